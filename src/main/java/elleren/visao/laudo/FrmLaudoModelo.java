/*
 * Swing panel for browsing and editing report templates ("laudo" models) grouped under laboratory
 * analyses, writing every change straight back through the DAO. It starts with a two-level tree of
 * active analyses and their models. Opening a model through menuConfigurarModelo replaces that
 * tree with the model's groups and fields, fills the settings strip, shows a PDF preview on the
 * right and loads the parameter and chart lists the pickers need. The field `modelo` is the shared
 * state: most handlers change it, call updateObject on the row with its id, then refresh only the
 * affected node or rebuild part of the view. Which popup the tree offers is decided on each
 * selection change from the type of the selected node's user object and, for fields, from their
 * tipo string.
 */
package elleren.visao.laudo;

import ceresonemodel.analise.Analise;
import ceresonemodel.cadastro.Cultura;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.laudomodelo.Laudomodelo_elleren_grafico;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.ElleRen;
import elleren.impressoes.LaudoUtils;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.DOCXUtils;
import elleren.utils.FrmPesquisar;
import elleren.utils.LibreofficeUtil;
import elleren.utils.ManipulaArquivos;
import elleren.utils.PDFUtils;
import elleren.utils.PDFViewer;
import elleren.utils.PDFViewerEdicao;
import elleren.utils.Resources;
import elleren.utils.TempDir;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

import org.jets3t.service.model.S3Object;

/**
 * The panel owns one JTree whose model is replaced whole by carregaTree and carregaModeloTree, so
 * node references taken from an earlier view, such as noPai, are only meaningful until the next
 * rebuild.
 */
public class FrmLaudoModelo extends javax.swing.JPanel {

    private BarraDeProcesso barra;
    /**
     * Laboratory-side DAO; the saves in this panel go through it, mostly as updateObject on the
     * laudomodelo_elleren row whose id matches the open model.
     */
    private DAO_LAB dao;
    /**
     * Second DAO, only handed to LaudoModelo_campo_valor.getCampos when parameter lists are built.
     */
    private DAO_CERES dao_ceres;
    /**
     * Tree node that receives newly created model nodes; it is set just before each insertion by
     * the add handler and both duplicate handlers.
     */
    private DefaultMutableTreeNode noPai;
    /**
     * Model currently open for editing. It is set by menuConfigurarModelo and also by renaming and
     * by toggling active, so those two actions make the selected model current even from the
     * analysis view. Field handlers assume it is the model whose fields the tree shows.
     */
    private Laudomodelo_elleren modelo;
    /**
     * Choices offered by the parameter pickers and searched by menuUnidadesDecimais; rebuilt by
     * loadParametros and still null until a model has been opened.
     */
    private List<LaudoModelo_campo_valor> parametros;
    /**
     * Chart configurations of the open model's analysis, loaded by loadParametros;
     * selecionarGrafico warns and stops when this is null or empty.
     */
    private List<Laudomodelo_elleren_grafico> graficos;
    /**
     * Decided once in the constructor from the client's version string; it only controls whether
     * the digital-signature row is shown for JASPER models.
     */
    private boolean  ass_digital = false;

    /**
     * Builds the panel for the current client: takes both DAOs, decides whether digital signature
     * may be offered, creates the components, sets icons, wires Enter and left double-click on the
     * tree to visualizaEdicao and finally shows the analysis view.
     */
    @SuppressWarnings("unchecked")
    public FrmLaudoModelo() {
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_ceres = ElleRen.DAO_CERES_;
        // getCeres2_versao() must return a non-null string here because equals is called on it;
        // any value other than the one tested leaves the signature option hidden.
        this.ass_digital = MenuApp2.getInstance().getCliente().getCeres2_versao().equals("Plus");
        // initComponents has to run before the icon calls below, since they dereference the menu
        // items and buttons it creates.
        initComponents();
        this.menuAddLaudoModelo.setIcon(MenuApp2.ICON_INCLUIR);
        this.menuConfigurarModelo.setIcon(MenuApp2.ICON_EDITAR);
        this.menuColunasExcel.setIcon(MenuApp2.ICON_TABELA);
        this.menuModeloExcel.setIcon(MenuApp2.ICON_FILE_EXCEL);
        this.menuExcluirExcel.setIcon(MenuApp2.ICON_EXCLUIR);
        this.menuEditarFigura.setIcon(MenuApp2.ICON_IMAGEM);
        this.menuExcluirFigura.setIcon(MenuApp2.ICON_EXCLUIR);
        this.menuAddQRCODE.setIcon(MenuApp2.ICON_QRCODE);
        this.menuImagemParametro.setIcon(MenuApp2.ICON_QRCODE);
        this.menuTextoEstatico.setIcon(MenuApp2.ICON_CAMPO_TEXTO);
        this.menuParametro.setIcon(MenuApp2.ICON_ITEM);
        this.menuExcluirParametro.setIcon(MenuApp2.ICON_EXCLUIR);
        this.menuNumerico.setIcon(MenuApp2.ICON_CAMPO_NUMERICO);
        this.menuDuplicarModelo.setIcon(MenuApp2.ICON_DUPLICAR);
        this.menuDuplicarModelo2OutraAnalise.setIcon(MenuApp2.ICON_DUPLICAR);
        this.menuCopiarAmostra1.setIcon(MenuApp2.ICON_COLAR);
        this.menuAddGrafico.setIcon(MenuApp2.ICON_GRAFICO);
        this.menuSeparadorCSV.setIcon(MenuApp2.ICON_EDITAR);
        this.menuCabecalho.setIcon(MenuApp2.ICON_ETIQUETA);
        this.menuUnidadesDecimais.setIcon(MenuApp2.ICON_CONFIGURACAO);
        this.menuAddAssResponsavel.setIcon(MenuApp2.ICON_FUNCIONARIO);
        this.menuAlterarNomeModelo.setIcon(MenuApp2.ICON_EDITAR);
        this.menuAddLinhasDinamicas.setIcon(MenuApp2.ICON_INCLUIR);
        this.menuDellGrupoDinamico.setIcon(MenuApp2.ICON_EXCLUIR);
        this.menuBaixoGrupoDinamico.setIcon(MenuApp2.ICON_BAIXO);
        this.menuCimaGrupoDinamico.setIcon(MenuApp2.ICON_CIMA);
        this.menuAddLinhaSemResultados.setIcon(MenuApp2.ICON_CANCEL);
        this.menuDellGrupoDinamicoSemResultado.setIcon(MenuApp2.ICON_EXCLUIR);
        this.btAnexoPdfView.setIcon(MenuApp2.ICON_FILE_PDF);
        this.menuIncluirCampoTXT.setIcon(MenuApp2.ICON_INCLUIR);
        this.menuExcluirCampo.setIcon(MenuApp2.ICON_EXCLUIR);
        this.menuModeloDOCX.setIcon(MenuApp2.ICON_FILE_DOCX);
        this.menuIncluirImagemDOCX.setIcon(MenuApp2.ICON_FILE_PDF);
        this.menuNumeroAmostras.setIcon(MenuApp2.ICON_EDITAR);
        this.menuBaixarModeloDOCX.setIcon(MenuApp2.ICON_DOWNLOAD);
        this.menuConfigurarImagem.setIcon(MenuApp2.ICON_CONFIGURACAO);
        this.menuRemoverCampoImagem.setIcon(MenuApp2.ICON_EXCLUIR);
        this.btVoltar.setIcon(MenuApp2.ICON_ESQUERDA);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        this.btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        // The custom renderer supplies names, icons and colours per node type; without it each
        // node would show its user object's toString().
        this.tree.setCellRenderer(new TreeCellRenderer());
        // With single selection, getLastSelectedPathComponent is the one node every handler acts
        // on.
        this.tree.getSelectionModel().setSelectionMode
                (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is only a container (an empty node in the analysis view, the model itself in
        // the model view), so it is hidden and its children appear as top-level rows.
        this.tree.setRootVisible(false);
        tree.addKeyListener(new KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    visualizaEdicao();
                }
            }
        });
        tree.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {

                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    visualizaEdicao();
                }
            }
        });
        // A check over DOCX-based models runs once here, before the first tree load.
        LibreofficeUtil.verificarLaudosModelosDOCX();
        carregaTree();
    }

    /**
     * Rebuilds the top-level view: one node per active analysis in name order, each holding the
     * models whose analise id matches. Models are matched with a nested loop over both lists, so a
     * model whose analysis is inactive or absent does not appear, and an analysis without models
     * still shows as a leaf. The settings strip is hidden because no model is open. On failure a
     * dialog shows the message and the previous tree model stays.
     */
    private void carregaTree() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            pnRotulo.setVisible(false);
            // Both requests use field=operator.value filter strings; only analyses with ativo true
            // are listed, ordered by nome.
            List<Analise> analises = Arrays.asList((Analise[]) dao.listObject(Analise[].class, "analise?ativo=eq.true&order=nome"));
            List<Laudomodelo_elleren> modelos = Arrays.asList((Laudomodelo_elleren[]) dao.listObject(Laudomodelo_elleren[].class, "view_laudomodelo_elleren?order=descricao"));
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            for (Analise analise : analises) {
                DefaultMutableTreeNode noAnalise = new DefaultMutableTreeNode(analise);
                for (Laudomodelo_elleren modelo : modelos) {
                    // getAnalise() returns a boxed number, so longValue() makes this a numeric
                    // comparison rather than a reference check; a model without an analysis would
                    // throw here.
                    if (modelo.getAnalise().longValue() == analise.getId()) {
                        DefaultMutableTreeNode noModelo = new DefaultMutableTreeNode(modelo);
                        noAnalise.add(noModelo);
                    }
                }
                root.add(noAnalise);
            }
            DefaultTreeModel model = new DefaultTreeModel(root);
            tree.setModel(model);
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Resetting the cursor in finally keeps a failed load from leaving the wait cursor on
            // screen; the same pattern is used by the handlers below.
            setCursor(null);
        }
    }

    /**
     * Switches the tree to the open model: shows the settings strip, fills it from modelo, decides
     * per report type which settings rows are visible and which fixed groups exist, then adds one
     * root child per group with that group's fields as leaves. Groups starting with "Dinâmico" are
     * left out and replaced by a single empty "Dinâmico" node that carregaModeloTreeNoDinamico
     * fills, so that call has to follow this one.
     */
    private void carregaModeloTree() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            pnRotulo.setVisible(true);
            String lb = modelo.getDescricao();
            // The sample count is appended only when positive, e.g. descricao "Solo" with 3
            // samples gives "Solo - N. Amostra(s): 3".
            lb += (modelo.getNumero_amostras()>0?" - N. Amostra(s): "+modelo.getNumero_amostras():"");
            lbRotulo.setText(lb);
            txtNivelLaudo.setText(modelo.getNivel_tipo());
            // The culture row only applies to the fixed-culture level type, so its label, field
            // and button share one visibility test; btNivelLaudoActionPerformed repeats the same
            // test after a change.
            lbCultrua.setVisible(modelo.getNivel_tipo().equals("Nível por cultura fixa"));
            txtNivelLaudoCultura.setVisible(modelo.getNivel_tipo().equals("Nível por cultura fixa"));
            btNivelLaudoCultura.setVisible(modelo.getNivel_tipo().equals("Nível por cultura fixa"));
            txtNivelLaudoCultura.setText(modelo.getView_cultura_nome());
            txtNS.setText(modelo.getNao_solicitado_texto());
            txtSimbolo_repeticao.setText(modelo.getSimbolo_repeticao());
            txtExtensaoTXT.setText(modelo.getTxt_extensao());
            txtAnexoPdf.setText(modelo.jasper_pdf_anexo_label());
            ckAssDigital.setSelected(modelo.isAssinatura_digital());
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(modelo);
            List<LaudoModelo_campo> campos = modelo.getCampos();
            // Distinct group names in order of first appearance; the literal string "null" marks a
            // field without a group and never becomes a group name.
            List<String> grupos = new ArrayList<String>();
            for (LaudoModelo_campo campo : campos) {
                if (!campo.getGrupo().equals("null") && !grupos.contains(campo.getGrupo())) {
                    grupos.add(campo.getGrupo());
                }
            }
            // Type-specific rows start hidden, and each branch below shows only the rows its
            // report type uses.
            txtExtensaoTXT.setVisible(false);
            lbExtensaoTXT.setVisible(false);
            btTxtExtensao.setVisible(false);
            lbAssDigital.setVisible(false);
            txtAnexoPdf.setVisible(false);
            btAnexoPdf.setVisible(false);
            btAnexoPdfView.setVisible(false);
            // JASPER models get the "Outros" group for ungrouped fields plus the not-requested
            // text and PDF attachment rows; the signature label is first made visible and then set
            // from ass_digital, so that flag decides.
            if (modelo.getTipo().equals("JASPER")) {
                grupos.add("Outros");
                txtNS.setVisible(true);
                lbNs.setVisible(true);
                btNS.setVisible(true);
                lbAssDigital.setVisible(true);
                txtAnexoPdf.setVisible(true);
                btAnexoPdf.setVisible(true);
                btAnexoPdfView.setVisible(true);
                ckAssDigital.setVisible(ass_digital);
                lbAssDigital.setVisible(ass_digital);
            }
            else if (modelo.getTipo().equals("EXCEL") || modelo.getTipo().equals("CSV")) {
                if (!grupos.contains("Colunas")) {
                    grupos.add("Colunas");
                }
                txtNS.setVisible(false);
                lbNs.setVisible(false);
                btNS.setVisible(false);
                ckAssDigital.setVisible(false);
                lbAssDigital.setVisible(false);
            }
            else if (modelo.getTipo().equals("TXT")) {
                if (!grupos.contains("TXT Campos")) {
                    grupos.add("TXT Campos");
                }
                grupos.add("TXT Cabeçalho");
                grupos.add("TXT Corpo");
                txtNS.setVisible(false);
                lbNs.setVisible(false);
                btNS.setVisible(false);
                txtExtensaoTXT.setVisible(true);
                lbExtensaoTXT.setVisible(true);
                btTxtExtensao.setVisible(true);
            }
            else if (modelo.getTipo().equals("DOCX")) {
                if (!grupos.contains("DOCX Imagens")) {
                    grupos.add("DOCX Imagens");
                }
            }
            // Node order follows grupos: groups found on fields first, then the fixed ones
            // appended above.
            for (String grupo : grupos) {
                if (grupo.startsWith("Dinâmico")) {
                    continue;
                }
                DefaultMutableTreeNode noGrupo = new DefaultMutableTreeNode(grupo);
                for (LaudoModelo_campo campo : campos) {
                    // For "Outros" the fields whose group is the string "null" are collected;
                    // fields whose group really is "Outros" also land here through the second
                    // branch.
                    if (grupo.equals("Outros") && campo.getGrupo().equals("null")) {
                        DefaultMutableTreeNode noCampo = new DefaultMutableTreeNode(campo);
                        noGrupo.add(noCampo);
                    } else if (campo.getGrupo().equals(grupo)) {
                        DefaultMutableTreeNode noCampo = new DefaultMutableTreeNode(campo);
                        noGrupo.add(noCampo);
                    }
                }
                // For the file-based types every group is kept even when empty, because its popup
                // is how content gets added; for JASPER an empty group offers nothing to edit and
                // is dropped.
                if (modelo.getTipo().equals("EXCEL") || modelo.getTipo().equals("CSV") || modelo.getTipo().equals("TXT")
                        || modelo.getTipo().equals("DOCX")) {
                    root.add(noGrupo);
                }
                else if (!noGrupo.isLeaf()) {
                    root.add(noGrupo);
                }
            }
            // Only an empty placeholder is added here; its children come from getCamposDinamicos
            // in carregaModeloTreeNoDinamico.
            if(modelo.isDinamico()){
                DefaultMutableTreeNode noDinamico = new DefaultMutableTreeNode("Dinâmico");
                root.add(noDinamico);                
            }
            DefaultTreeModel model = new DefaultTreeModel(root);
            tree.setModel(model);
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }
    /**
     * Refills the "Dinâmico" node in place from getCamposDinamicos: one child per distinct group,
     * such as Linha_1 or Linha_2, each holding that group's fields. The node is looked up by its
     * user object, so carregaModeloTree must already have built it. nodeStructureChanged tells the
     * tree that only this subtree changed, leaving the rest of the view as it was. Non-dynamic
     * models return at once.
     */
    private void carregaModeloTreeNoDinamico() {
        try {
            if(!modelo.isDinamico()){
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultMutableTreeNode noDinamico = TreeUtils.findUserObject(tree, "Dinâmico");
            // Existing children are cleared first so repeated calls after add, remove or move do
            // not stack duplicate groups.
            noDinamico.removeAllChildren();            
            List<LaudoModelo_campo> campos = modelo.getCamposDinamicos();
            List<String> grupos = new ArrayList<String>();
            for (LaudoModelo_campo campo : campos) {
                if (!campo.getGrupo().equals("null") && !grupos.contains(campo.getGrupo())) {
                    grupos.add(campo.getGrupo());
                }
            }
            for (String grupo : grupos) {
                DefaultMutableTreeNode noGrupo = new DefaultMutableTreeNode(grupo);
                noDinamico.add(noGrupo);
                for (LaudoModelo_campo campo : campos) {
                     if (campo.getGrupo().equals(grupo)) {
                        DefaultMutableTreeNode noCampo = new DefaultMutableTreeNode(campo);
                        noGrupo.add(noCampo);
                    }
                }
            }
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
            model.nodeStructureChanged(noDinamico);
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Rebuilds the preview on the right. Only JASPER and DOCX models get a viewer: the model file
     * is fetched into the local cache and the PDF next to it is shown, its path formed by
     * replacing "jasper" or "docx" in the stored name with "pdf", e.g. "modelos/laudo.docx"
     * becomes "modelos/laudo.pdf" under TempDir.getDirCache(). Other types, and models without a
     * file, leave the panel empty.
     */
    private void loadImagens() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            pnPrincipal.removeAll();
            if (modelo.getArquivo() == null) {
                pnPrincipal.repaint();
                return;
            }
            if (modelo.getTipo().equals("JASPER") || modelo.getTipo().equals("DOCX")) {
                try {
                    // A failed cache fetch is only printed, so the viewer can still try whatever
                    // PDF the cache already holds.
                    TempDir.get2Cache(modelo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String filePath =TempDir.getDirCache() + modelo.getArquivo().replace("jasper", "pdf").replace("docx", "pdf");
                // DOCX previews get their overlay images painted onto the PDF before it is opened,
                // so the viewer shows them in place.
                if(modelo.getTipo().equals("DOCX")) {
                    paintImagensSobrepostas(filePath);
                }
                if(filePath.contains(".pdf")){
                    // DOCX uses the editing viewer, which menuConfigurarImagem needs to draw a
                    // rectangle; JASPER gets the read-only viewer.
                    if(modelo.getTipo().equals("DOCX")){
                        PDFViewerEdicao tmp = new PDFViewerEdicao(filePath);
                        pnPrincipal.add(tmp);
                    }else{
                        PDFViewer tmp = new PDFViewer(filePath);
                        pnPrincipal.add(tmp);                    
                    }
                    // revalidate after adding a child makes the BorderLayout lay out the new
                    // viewer; repaint alone would not.
                    pnPrincipal.revalidate();
                } 
            }
            pnPrincipal.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void paintImagensSobrepostas(String filePath) {
        try {
            List<LaudoModelo_campo> campos = modelo.getCampos();
            for (LaudoModelo_campo campo : campos) {
                if (campo.getTipo().equals("imagem_sobreposta")) {
                    if(campo.getValor()==null || campo.getValor().equals("") || campo.getValor().equals("null")){
                        continue;
                    }
                    String pathImagem = null;
                    if(campo.getValor().equals("QRCODE")) {
                        pathImagem = Resources.getResource("resources/qrcode.jpeg").getPath();
                    } else if(campo.getValor().equals("@ASS_RESPONSAVEL@")) {
                        pathImagem = Resources.getResource("resources/assinatura.png").getPath();
                    } else if(campo.getValor().startsWith("@GRAFICO@")) {
                        pathImagem = Resources.getResource("resources/grafico.jpeg").getPath();
                    }
                    else{
                        File f = TempDir.get2Cache(campo.getValor());
                        pathImagem = f.getPath();
                    }
                    // Placement is kept in the decimais property as "x;y;altura;largura"; e.g.
                    // "40;60;30;120" gives x 40, y 60, height 30 and width 120. The paint call
                    // takes width before height. An unset value paints at 0,0 with size 0, and a
                    // value with fewer than four parts throws and ends the loop.
                    String ff = campo.getDecimais();
                    int x = 0;
                    int y = 0;
                    int altura = 0;
                    int largura = 0;
                    if(ff != null && !ff.equals("") && !ff.equals("null")) {
                        String[] v = ff.split(";");
                        x = Integer.parseInt(v[0]);
                        y = Integer.parseInt(v[1]);
                        altura = Integer.parseInt(v[2]);
                        largura = Integer.parseInt(v[3]);                    
                    }
                    PDFUtils.paintImageOnPdf(filePath, pathImagem, x, y, largura, altura);
                }
            }      
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }    
    }
    
    /**
     * Replaces the right panel with the TXT editor for the given section; null only clears the
     * panel, which is how selecting the field-list group removes a previous editor.
     */
    private void editarCampoTXT(String tipo) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            pnPrincipal.removeAll();
            if (tipo != null) {
                SubEditarCamposLaudoTXT sub = new SubEditarCamposLaudoTXT(tipo, modelo);
                pnPrincipal.add(sub);
            }
            pnPrincipal.revalidate();
            pnPrincipal.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }
        
    /**
     * Reloads the two lookup lists used by the pickers for the open model. parametros becomes a
     * fresh ArrayList holding what getCampos returned; graficos is a fixed-size list backed by the
     * DAO's array, filtered by the model's analysis. If a step fails the fields keep whatever had
     * been assigned before the exception.
     */
    private void loadParametros() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            this.parametros = new ArrayList<LaudoModelo_campo_valor>();
            this.parametros.addAll(LaudoModelo_campo_valor.getCampos(modelo, dao, dao_ceres));
            this.graficos = Arrays.asList((Laudomodelo_elleren_grafico[]) dao.listObject(Laudomodelo_elleren_grafico[].class, "laudomodelo_elleren_grafico?analise=eq."+modelo.getAnalise()));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void visualizaEdicao() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Creates every menu item, popup, button and field, wires each to its handler and lays out the
     * panel: a title with the help and cancel buttons on top and, below, a split pane with tree
     * and settings strip on the left and the preview panel on the right. Popups are only created
     * here; treeValueChanged attaches the right one to the tree on each selection.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        popAnalise = new JPopupMenu();
        menuAddLaudoModelo = new JMenuItem();
        popModelo = new JPopupMenu();
        menuConfigurarModelo = new JMenuItem();
        menuAlterarNomeModelo = new JMenuItem();
        menuDuplicarModelo = new JMenuItem();
        menuDuplicarModelo2OutraAnalise = new JMenuItem();
        menuAtivo = new JCheckBoxMenuItem();
        popColunasExcel = new JPopupMenu();
        menuColunasExcel = new JMenuItem();
        popModeloExcel = new JPopupMenu();
        menuModeloExcel = new JMenuItem();
        menuExcluirExcel = new JMenuItem();
        popFigura = new JPopupMenu();
        menuEditarFigura = new JMenuItem();
        menuAddQRCODE = new JMenuItem();
        menuImagemParametro = new JMenuItem();
        menuAddGrafico = new JMenuItem();
        menuAddAssResponsavel = new JMenuItem();
        menuConfigurarImagem = new JMenuItem();
        menuExcluirFigura = new JMenuItem();
        menuRemoverCampoImagem = new JMenuItem();
        popParametro = new JPopupMenu();
        menuCabecalho = new JMenuItem();
        menuParametro = new JMenuItem();
        menuUnidadesDecimais = new JMenuItem();
        menuTextoEstatico = new JMenuItem();
        menuExcluirParametro = new JMenuItem();
        menuExcluirCampo = new JMenuItem();
        popNumerico = new JPopupMenu();
        menuNumerico = new JMenuItem();
        popAmostra1 = new JPopupMenu();
        menuCopiarAmostra1 = new JMenuItem();
        popSepadadorCSV = new JPopupMenu();
        menuSeparadorCSV = new JMenuItem();
        popLinasDinamicas = new JPopupMenu();
        menuAddLinhasDinamicas = new JMenuItem();
        menuAddLinhaSemResultados = new JMenuItem();
        popGrupoDinamico = new JPopupMenu();
        menuDellGrupoDinamico = new JMenuItem();
        menuBaixoGrupoDinamico = new JMenuItem();
        menuCimaGrupoDinamico = new JMenuItem();
        popCamposTXT = new JPopupMenu();
        menuIncluirCampoTXT = new JMenuItem();
        popGrupoDinamicoSemResultados = new JPopupMenu();
        menuDellGrupoDinamicoSemResultado = new JMenuItem();
        popModeloDOCX = new JPopupMenu();
        menuModeloDOCX = new JMenuItem();
        menuBaixarModeloDOCX = new JMenuItem();
        popNumeroAmostras = new JPopupMenu();
        menuNumeroAmostras = new JMenuItem();
        popImagensDOCX = new JPopupMenu();
        menuIncluirImagemDOCX = new JMenuItem();
        lbPedido = new JLabel();
        jPanel7 = new JPanel();
        btAjuda = new JButton();
        btCancelar = new JButton();
        jPanel1 = new JPanel();
        pnEdicao = new JPanel();
        jSplitPane1 = new JSplitPane();
        pnTree = new JPanel();
        pnRotulo = new JPanel();
        btVoltar = new JButton();
        lbRotulo = new JLabel();
        pnConfigNivel = new JPanel();
        lbNivelTipo = new JLabel();
        txtNivelLaudo = new JFormattedTextField();
        btNivelLaudo = new JButton();
        lbCultrua = new JLabel();
        txtNivelLaudoCultura = new JFormattedTextField();
        btNivelLaudoCultura = new JButton();
        lbExtensaoTXT = new JLabel();
        txtNS = new JFormattedTextField();
        btNS = new JButton();
        lbNs = new JLabel();
        txtSimbolo_repeticao = new JFormattedTextField();
        btSimbolorepeticao = new JButton();
        lbSimbolo_repeticao = new JLabel();
        txtExtensaoTXT = new JFormattedTextField();
        btTxtExtensao = new JButton();
        lbAssDigital = new JLabel();
        txtAnexoPdf = new JFormattedTextField();
        btAnexoPdfView = new JButton();
        btAnexoPdf = new JButton();
        lbAnexoPdf1 = new JLabel();
        ckAssDigital = new JCheckBox();
        scrollEdicao = new JScrollPane();
        tree = new JTree();
        pnPrincipal = new JPanel();

        menuAddLaudoModelo.setText("Incluir modelo de laudo");
        menuAddLaudoModelo.setToolTipText("");
        menuAddLaudoModelo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAddLaudoModeloActionPerformed(evt);
            }
        });
        popAnalise.add(menuAddLaudoModelo);

        menuConfigurarModelo.setText("Editar / Configurar Modelo");
        menuConfigurarModelo.setToolTipText("");
        menuConfigurarModelo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuConfigurarModeloActionPerformed(evt);
            }
        });
        popModelo.add(menuConfigurarModelo);

        menuAlterarNomeModelo.setText("Alterar nome do Modelo");
        menuAlterarNomeModelo.setToolTipText("");
        menuAlterarNomeModelo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAlterarNomeModeloActionPerformed(evt);
            }
        });
        popModelo.add(menuAlterarNomeModelo);

        menuDuplicarModelo.setText("Duplicar Modelo");
        menuDuplicarModelo.setToolTipText("");
        menuDuplicarModelo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuDuplicarModeloActionPerformed(evt);
            }
        });
        popModelo.add(menuDuplicarModelo);

        menuDuplicarModelo2OutraAnalise.setText("Duplicar Modelo para outra Análise");
        menuDuplicarModelo2OutraAnalise.setToolTipText("");
        menuDuplicarModelo2OutraAnalise.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuDuplicarModelo2OutraAnaliseActionPerformed(evt);
            }
        });
        popModelo.add(menuDuplicarModelo2OutraAnalise);

        // Starts checked; treeValueChanged resets it to the selected model's ativo flag, and the
        // handler toggles the model's flag rather than reading this item's state.
        menuAtivo.setSelected(true);
        menuAtivo.setText("Modelo ativo");
        menuAtivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAtivoActionPerformed(evt);
            }
        });
        popModelo.add(menuAtivo);

        menuColunasExcel.setText("Editar quantidade de colunas");
        menuColunasExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuColunasExcelActionPerformed(evt);
            }
        });
        popColunasExcel.add(menuColunasExcel);

        menuModeloExcel.setText("Editar modelo Excel");
        menuModeloExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuModeloExcelActionPerformed(evt);
            }
        });
        popModeloExcel.add(menuModeloExcel);

        menuExcluirExcel.setText("Excluir modelo Excel");
        menuExcluirExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuExcluirExcelActionPerformed(evt);
            }
        });
        popModeloExcel.add(menuExcluirExcel);

        menuEditarFigura.setText("Editar imagem");
        menuEditarFigura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuEditarFiguraActionPerformed(evt);
            }
        });
        popFigura.add(menuEditarFigura);

        menuAddQRCODE.setText("Utilizar QRCODE validação");
        menuAddQRCODE.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAddQRCODEActionPerformed(evt);
            }
        });
        popFigura.add(menuAddQRCODE);

        menuImagemParametro.setText("Utilizar parâmetro");
        menuImagemParametro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuImagemParametroActionPerformed(evt);
            }
        });
        popFigura.add(menuImagemParametro);

        menuAddGrafico.setText("Utilizar Gráfico");
        menuAddGrafico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAddGraficoActionPerformed(evt);
            }
        });
        popFigura.add(menuAddGrafico);

        menuAddAssResponsavel.setText("Utilizar Assinatura Responsável");
        menuAddAssResponsavel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAddAssResponsavelActionPerformed(evt);
            }
        });
        popFigura.add(menuAddAssResponsavel);

        menuConfigurarImagem.setText("Configurar imagem");
        menuConfigurarImagem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuConfigurarImagemActionPerformed(evt);
            }
        });
        popFigura.add(menuConfigurarImagem);

        menuExcluirFigura.setText("Desvincular imagem configurada");
        menuExcluirFigura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuExcluirFiguraActionPerformed(evt);
            }
        });
        popFigura.add(menuExcluirFigura);

        menuRemoverCampoImagem.setText("Excluir campo de imagem");
        menuRemoverCampoImagem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuRemoverCampoImagemActionPerformed(evt);
            }
        });
        popFigura.add(menuRemoverCampoImagem);

        menuCabecalho.setText("Editar cabeçalho da coluna");
        menuCabecalho.setToolTipText("");
        menuCabecalho.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuCabecalhoActionPerformed(evt);
            }
        });
        popParametro.add(menuCabecalho);

        menuParametro.setText("Editar parâmetro");
        menuParametro.setToolTipText("");
        menuParametro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuParametroActionPerformed(evt);
            }
        });
        popParametro.add(menuParametro);

        menuUnidadesDecimais.setText("Editar unidade e casas decimais");
        menuUnidadesDecimais.setToolTipText("");
        menuUnidadesDecimais.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuUnidadesDecimaisActionPerformed(evt);
            }
        });
        popParametro.add(menuUnidadesDecimais);

        menuTextoEstatico.setText("Texto Estático");
        menuTextoEstatico.setToolTipText("");
        menuTextoEstatico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuTextoEstaticoActionPerformed(evt);
            }
        });
        popParametro.add(menuTextoEstatico);

        menuExcluirParametro.setText("Excluir parâmetro");
        menuExcluirParametro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuExcluirParametroActionPerformed(evt);
            }
        });
        popParametro.add(menuExcluirParametro);

        menuExcluirCampo.setText("Excluir campo");
        menuExcluirCampo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuExcluirCampoActionPerformed(evt);
            }
        });
        popParametro.add(menuExcluirCampo);

        menuNumerico.setText("Editar valor");
        menuNumerico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuNumericoActionPerformed(evt);
            }
        });
        popNumerico.add(menuNumerico);

        menuCopiarAmostra1.setText("Copiar configurações para outras amostras");
        menuCopiarAmostra1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuCopiarAmostra1ActionPerformed(evt);
            }
        });
        popAmostra1.add(menuCopiarAmostra1);

        menuSeparadorCSV.setText("Editar valor");
        menuSeparadorCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuSeparadorCSVActionPerformed(evt);
            }
        });
        popSepadadorCSV.add(menuSeparadorCSV);

        menuAddLinhasDinamicas.setText("Incluir linha");
        menuAddLinhasDinamicas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAddLinhasDinamicasActionPerformed(evt);
            }
        });
        popLinasDinamicas.add(menuAddLinhasDinamicas);

        menuAddLinhaSemResultados.setText("Incluir linha para \"Sem Resultados\"");
        menuAddLinhaSemResultados.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuAddLinhaSemResultadosActionPerformed(evt);
            }
        });
        popLinasDinamicas.add(menuAddLinhaSemResultados);

        menuDellGrupoDinamico.setText("Excluir linha");
        menuDellGrupoDinamico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuDellGrupoDinamicoActionPerformed(evt);
            }
        });
        popGrupoDinamico.add(menuDellGrupoDinamico);

        menuBaixoGrupoDinamico.setText("Mover para baixo");
        menuBaixoGrupoDinamico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuBaixoGrupoDinamicoActionPerformed(evt);
            }
        });
        popGrupoDinamico.add(menuBaixoGrupoDinamico);

        menuCimaGrupoDinamico.setText("Mover para cima");
        menuCimaGrupoDinamico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuCimaGrupoDinamicoActionPerformed(evt);
            }
        });
        popGrupoDinamico.add(menuCimaGrupoDinamico);

        menuIncluirCampoTXT.setText("Incluir campo");
        menuIncluirCampoTXT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirCampoTXTActionPerformed(evt);
            }
        });
        popCamposTXT.add(menuIncluirCampoTXT);

        menuDellGrupoDinamicoSemResultado.setText("Excluir");
        menuDellGrupoDinamicoSemResultado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuDellGrupoDinamicoSemResultadoActionPerformed(evt);
            }
        });
        popGrupoDinamicoSemResultados.add(menuDellGrupoDinamicoSemResultado);

        menuModeloDOCX.setText("Editar modelo DOCX");
        menuModeloDOCX.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuModeloDOCXActionPerformed(evt);
            }
        });
        popModeloDOCX.add(menuModeloDOCX);

        menuBaixarModeloDOCX.setText("Baixar modelo DOCX");
        menuBaixarModeloDOCX.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuBaixarModeloDOCXActionPerformed(evt);
            }
        });
        popModeloDOCX.add(menuBaixarModeloDOCX);

        menuNumeroAmostras.setText("Editar número de amostras");
        menuNumeroAmostras.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuNumeroAmostrasActionPerformed(evt);
            }
        });
        popNumeroAmostras.add(menuNumeroAmostras);

        menuIncluirImagemDOCX.setText("Incluir imagem");
        menuIncluirImagemDOCX.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuIncluirImagemDOCXActionPerformed(evt);
            }
        });
        popImagensDOCX.add(menuIncluirImagemDOCX);

        setLayout(new GridBagLayout());

        lbPedido.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        lbPedido.setText("Laudos Modelos");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(lbPedido, gridBagConstraints);

        jPanel7.setLayout(new GridLayout(1, 0));

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAjudaActionPerformed(evt);
            }
        });
        jPanel7.add(btAjuda);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel7.add(btCancelar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        jPanel1.setLayout(new BorderLayout());

        pnEdicao.setLayout(new BorderLayout());

        // The divider starts 450 pixels from the left, giving the tree and settings strip that
        // width before the preview.
        jSplitPane1.setDividerLocation(450);
        jSplitPane1.setDividerSize(20);
        jSplitPane1.setAutoscrolls(true);
        jSplitPane1.setLastDividerLocation(450);
        jSplitPane1.setOneTouchExpandable(true);

        pnTree.setMinimumSize(new Dimension(200, 16));
        pnTree.setPreferredSize(new Dimension(200, 100));
        pnTree.setLayout(new GridBagLayout());

        pnRotulo.setLayout(new GridBagLayout());

        btVoltar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btVoltarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnRotulo.add(btVoltar, gridBagConstraints);

        lbRotulo.setText("Laudos");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnRotulo.add(lbRotulo, gridBagConstraints);

        // Settings grid rows: 0 level type, 1 culture, 2 not-requested text, 3 repetition symbol,
        // 4 TXT extension, 5 PDF attachment, 6 digital signature; column 3 holds the "..." button
        // that edits each row.
        pnConfigNivel.setLayout(new GridBagLayout());

        lbNivelTipo.setText("Configuração nível ideial: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(lbNivelTipo, gridBagConstraints);

        // The text fields of this grid are display only; edits go through the buttons so each
        // change is saved at once.
        txtNivelLaudo.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(txtNivelLaudo, gridBagConstraints);

        btNivelLaudo.setText("...");
        btNivelLaudo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btNivelLaudoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnConfigNivel.add(btNivelLaudo, gridBagConstraints);

        lbCultrua.setText("Cultura:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(lbCultrua, gridBagConstraints);

        txtNivelLaudoCultura.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(txtNivelLaudoCultura, gridBagConstraints);

        btNivelLaudoCultura.setText("...");
        btNivelLaudoCultura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btNivelLaudoCulturaActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnConfigNivel.add(btNivelLaudoCultura, gridBagConstraints);

        lbExtensaoTXT.setText("Extensão do arquivo do laudo:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(lbExtensaoTXT, gridBagConstraints);

        txtNS.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(txtNS, gridBagConstraints);

        btNS.setText("...");
        btNS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btNSActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnConfigNivel.add(btNS, gridBagConstraints);

        lbNs.setText("Texto para Não Solicitado:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(lbNs, gridBagConstraints);

        txtSimbolo_repeticao.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(txtSimbolo_repeticao, gridBagConstraints);

        btSimbolorepeticao.setText("...");
        btSimbolorepeticao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSimbolorepeticaoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnConfigNivel.add(btSimbolorepeticao, gridBagConstraints);

        lbSimbolo_repeticao.setText("Simbolo para amostras com repetições:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(lbSimbolo_repeticao, gridBagConstraints);

        txtExtensaoTXT.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(txtExtensaoTXT, gridBagConstraints);

        btTxtExtensao.setText("...");
        btTxtExtensao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btTxtExtensaoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnConfigNivel.add(btTxtExtensao, gridBagConstraints);

        lbAssDigital.setText("Assinar laudo digitalmente:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(lbAssDigital, gridBagConstraints);

        txtAnexoPdf.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(txtAnexoPdf, gridBagConstraints);

        btAnexoPdfView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAnexoPdfViewActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnConfigNivel.add(btAnexoPdfView, gridBagConstraints);

        btAnexoPdf.setText("...");
        btAnexoPdf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAnexoPdfActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        pnConfigNivel.add(btAnexoPdf, gridBagConstraints);

        lbAnexoPdf1.setText("Anexo pdf (incuido após ultima página):");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(lbAnexoPdf1, gridBagConstraints);

        ckAssDigital.setText("(requer certificado digital)");
        // A mouse listener is used, so the handler runs after the click has toggled the box and
        // reads the new state.
        ckAssDigital.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ckAssDigitalMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnConfigNivel.add(ckAssDigital, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        // The settings grid sits to the right of the back button, below the model title label.
        pnRotulo.add(pnConfigNivel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTree.add(pnRotulo, gridBagConstraints);

        // Selection changes drive popup choice and, for TXT sections, the right-hand editor; see
        // treeValueChanged.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollEdicao.setViewportView(tree);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnTree.add(scrollEdicao, gridBagConstraints);

        jSplitPane1.setLeftComponent(pnTree);

        pnPrincipal.setLayout(new BorderLayout());
        jSplitPane1.setRightComponent(pnPrincipal);

        pnEdicao.add(jSplitPane1, BorderLayout.CENTER);

        jPanel1.add(pnEdicao, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jPanel1, gridBagConstraints);
    }

    /**
     * Closes this tab through the main window; each edit has already been written when it was
     * made.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        MenuApp2.getInstance().closeTab();
    }

    /**
     * Chooses the tree's popup, and for some group nodes the right-hand editor, from the selected
     * node. Analysis and model nodes get their own menus, string nodes are group names matched
     * exactly or by prefix, and field nodes are matched by tipo. The unit and decimals entry is
     * disabled first and enabled again only for a text field that already has decimais, so it
     * never stays enabled from an earlier selection.
     */
    private void treeValueChanged(TreeSelectionEvent evt) {
        menuUnidadesDecimais.setEnabled(false);
        if (!tree.isSelectionEmpty()) {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (Analise.class.isInstance(no.getUserObject())) {
                tree.setComponentPopupMenu(popAnalise);
            } else if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                Laudomodelo_elleren x = (Laudomodelo_elleren) no.getUserObject();
                tree.setComponentPopupMenu(popModelo);
                // The active check item mirrors the selected model every time its menu is about to
                // be offered.
                menuAtivo.setSelected(x.isAtivo());
            } else if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();
                if(x.equals("Colunas")) {
                    tree.setComponentPopupMenu(popColunasExcel);
                } else if(x.equals("Amostra_1")) {
                    tree.setComponentPopupMenu(popAmostra1);
                } else if(x.equals("Dinâmico")) {
                    tree.setComponentPopupMenu(popLinasDinamicas);
                } else if(x.startsWith("Linha_")) {
                    tree.setComponentPopupMenu(popGrupoDinamico);
                } else if(x.startsWith("Sem Resultados")) {
                    tree.setComponentPopupMenu(popGrupoDinamicoSemResultados);
                } else if(x.startsWith("TXT Cabeçalho")) {
                    // TXT header and body open their editor right on selection and have no popup.
                    tree.setComponentPopupMenu(null);
                    editarCampoTXT("TXT Cabeçalho");
                } else if(x.startsWith("TXT Corpo")) {
                    tree.setComponentPopupMenu(null);
                    editarCampoTXT("TXT Corpo");
                } else if(x.startsWith("TXT Campos")) {
                    tree.setComponentPopupMenu(popCamposTXT);
                    editarCampoTXT(null);
                }else if(x.startsWith("DOCX Imagens")) {
                    tree.setComponentPopupMenu(popImagensDOCX);
                } else {
                    tree.setComponentPopupMenu(null);
                }
            } else if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                LaudoModelo_campo x = (LaudoModelo_campo) no.getUserObject();
                if (x.getTipo().equals("imagem")) {
                    tree.setComponentPopupMenu(popFigura);
                    // Plain image fields hide the position and delete entries, which only apply to
                    // overlay images of DOCX models.
                    menuConfigurarImagem.setVisible(false);
                    menuRemoverCampoImagem.setVisible(false);
                } else if (x.getTipo().equals("imagem_sobreposta")) {
                    tree.setComponentPopupMenu(popFigura);
                    menuConfigurarImagem.setVisible(true);
                    menuRemoverCampoImagem.setVisible(true);
                } else if (x.getTipo().equals("texto")) {
                    tree.setComponentPopupMenu(popParametro);
                    // Column or field name editing applies only to file-type exports; for TXT the
                    // caption changes because the label is a field name there.
                    menuCabecalho.setVisible(modelo.getTipo().equals("EXCEL") || modelo.getTipo().equals("CSV")
                            || modelo.getTipo().equals("TXT"));
                    menuCabecalho.setText(modelo.getTipo().equals("TXT") ? "Editar nome do campo" : "Editar cabeçalho da coluna");
                    menuExcluirCampo.setVisible(modelo.getTipo().equals("TXT"));
                    // Enabled only when the field already has formatting, i.e. decimais is neither
                    // null nor the string "null".
                    menuUnidadesDecimais.setEnabled(x.getDecimais()!=null && !x.getDecimais().equals("null"));
                } else if (x.getTipo().equals("xlsx")) {
                    tree.setComponentPopupMenu(popModeloExcel);
                } else if (x.getTipo().equals("numero")) {
                    tree.setComponentPopupMenu(popNumerico);
                } else if (x.getTipo().equals("numero_amostras")) {
                    tree.setComponentPopupMenu(popNumeroAmostras);
                } else if (x.getTipo().equals("csv separador")) {
                    tree.setComponentPopupMenu(popSepadadorCSV);
                } else if (x.getTipo().equals("docx")) {
                    tree.setComponentPopupMenu(popModeloDOCX);
                }
            } else {
                tree.setComponentPopupMenu(null);
            }
        }
    }

    /**
     * Creates a model under the selected analysis. The template dialog fills in the empty
     * Laudomodelo_elleren passed to it; a nonzero id afterwards is taken as the sign that it was
     * saved, and only then is a node added. add followed by insertNodeInto at the last index
     * leaves the node in once and makes the model fire the insertion event the JTree needs to show
     * it.
     */
    private void menuAddLaudoModeloActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                noPai = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                // The cast holds because this popup is only attached to analysis nodes.
                Analise analise = (Analise)noPai.getUserObject();
                Laudomodelo_elleren novo = new Laudomodelo_elleren();
                FrmSelecionarLaudoModeloTemplate frm = new FrmSelecionarLaudoModeloTemplate(analise, novo);
                frm.setVisible(true);
                if(novo.getId()!=0){                   
                    DefaultMutableTreeNode noNovo = new DefaultMutableTreeNode(novo);
                    noPai.add(noNovo);
                    model.insertNodeInto(noNovo, noPai, noPai.getChildCount() - 1);
                    tree.repaint();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Opens the selected model. The four loads run in this order because the dynamic subtree needs
     * the node carregaModeloTree creates, and the pickers rely on parametros and graficos from
     * loadParametros.
     */
    private void menuConfigurarModeloActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                    this.modelo = (Laudomodelo_elleren) no.getUserObject();
                    carregaModeloTree();         
                    carregaModeloTreeNoDinamico();     
                    loadImagens();     
                    loadParametros();     
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Returns to the analysis view; modelo keeps pointing at the last opened model.
     */
    private void btVoltarActionPerformed(ActionEvent evt) {
        carregaTree();
    }

    /**
     * Grows or shrinks the column list to the count the user types, after confirming the
     * difference. Columns are the fields past the fixed ones, e.g. an EXCEL model with 5 fields
     * has 3 columns; typing 5 adds 2 columns named by LaudoUtils.nomearColunaExcel(4) and (5), and
     * typing 1 removes the last 2 fields of the list. A non-number or a cancelled dialog makes
     * parseInt throw and ends as "Valor inválido!".
     */
    private void menuColunasExcelActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int campos_size = (modelo.getTipo().equals("EXCEL") ? 2 : 1); // campos fixos que não são colunas: 2 no Excel, 1 no CSV
            List<LaudoModelo_campo> campos = modelo.getCampos();
            String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(), "Digite a quantidade de coluna(s)?", "1");
            try {
                int quantidade = Integer.parseInt(tmp);
                int dif = 0;
                if (campos.size() - campos_size < quantidade) {
                    dif = quantidade - (campos.size() - campos_size);
                    if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                            "Deseja incluir " + dif + " coluna(s)?", "Confirmar",
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    int indice = (campos.size() - campos_size);
                    for (int x = 1; x <= dif; x++) {
                        LaudoModelo_campo campo = new LaudoModelo_campo();
                        campo.setGrupo("Colunas");
                        campo.setLabel(LaudoUtils.nomearColunaExcel(indice + x));
                        campo.setTipo("texto");
                        campos.add(campo);
                    }
                    modelo.setCampos(campos);
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    carregaModeloTree();
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), dif + " Coluna(s) incluidas!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                } else if (campos.size() - campos_size <= quantidade) {
                    return;
                } else {
                    dif = campos.size() - campos_size - quantidade;
                    if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                            "Deseja exluir " + dif + " coluna(s)?", "Confirmar",
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    // Removal takes fields from the end of the list, which relies on column fields
                    // being the last entries of campos.
                    for (int x = 0; x < dif; x++) {
                        campos.remove(campos.size() - 1);
                    }
                    modelo.setCampos(campos);
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    carregaModeloTree();
                    JOptionPane.showMessageDialog(MenuApp2.getInstance(), dif + " Coluna(s) exluidas!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (Exception xx) {
                // Every failure inside this block, including the save and the reload, surfaces
                // with this one message.
                throw new Exception("Valor inválido!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Links an .xlsx attachment to the template field: the stored object name becomes the value
     * and the text after its last "/" the label, e.g. "anexos/m.xlsx" gives "m.xlsx".
     * updateCampoValorEmParametro pushes the field change into the model before the whole model is
     * saved, and nodeChanged redraws only this node.
     */
    private void menuModeloExcelActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("xlsx")) {
                        S3Object ob = FrmSelecionarAnexo.getAnexoLaudo(new String[]{"xlsx"});
                        if (ob != null) {
                            campo.setValor(ob.getName());
                            campo.setValor_label(ob.getName().substring(ob.getName().lastIndexOf("/")+1, ob.getName().length()));
                            modelo.updateCampoValorEmParametro(campo);
                            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                            model.nodeChanged(no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * The unlink entries for Excel files, figures and parameters all share limparValor.
     */
    private void menuExcluirExcelActionPerformed(ActionEvent evt) {
        limparValor();
    }

    private void menuEditarFiguraActionPerformed(ActionEvent evt) {
        selecionarImagem();
    }

    private void menuExcluirFiguraActionPerformed(ActionEvent evt) {
        limparValor();
    }

    private void menuAddQRCODEActionPerformed(ActionEvent evt) {
        selecionarQRCode();
    }

    /**
     * Binds a text field to a parameter chosen from parametros, using the dynamic picker for
     * dynamic fields; the second argument of the normal picker is false only for EXCEL models. The
     * label joins group, label, chosen unit and decimals, e.g. group "Solo", label "pH", unit
     * "cmolc" and decimals "2" give "Solo pH cmolc (2)". Cancelling the picker leaves the field
     * unchanged.
     */
    private void menuParametroActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("texto")) {
                        LaudoModelo_campo_valor valor = null;
                        if(!campo.isDinamico()) {
                            valor = FrmSelecionarLaudoModeloValores.getParametro(parametros, !modelo.getTipo().equals("EXCEL"));
                        }
                        else {
                            valor = FrmSelecionarLaudoModeloValores.getParametroDinamico(parametros);
                        }
                        if (valor != null) {
                            String unidade = valor.getUnidade();
                            String unidade_selecionada = valor.getUnidades_selecionada();
                            campo.setValor(valor.getValor());
                            campo.setConversao(null);
                            campo.setValor_label(valor.getGrupo() + " " + valor.getLabel()
                                    + (unidade_selecionada == null ? "" : " " + unidade_selecionada)
                                    + (valor.getDecimais() == null ? "" : " (" + valor.getDecimais() + ")"));
                            // A conversion is stored only when both units are known and differ,
                            // e.g. "g/kg->%"; otherwise it stays cleared from the line above.
                            if (unidade != null && unidade_selecionada != null && !unidade.equals(unidade_selecionada)) {
                                campo.setConversao(unidade + "->" + unidade_selecionada);
                            }
                            campo.setDecimais(valor.getDecimais());
                            modelo.updateCampoValorEmParametro(campo);
                            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                            model.nodeChanged(no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void menuExcluirParametroActionPerformed(ActionEvent evt) {
        limparValor();
    }

    private void menuTextoEstaticoActionPerformed(ActionEvent evt) {
        textoEstatico();
    }

    /**
     * Stores a positive whole number as both value and label. "0", negatives, non-numeric text and
     * a cancelled dialog all end as "Valor inválido!", since the inner catch rethrows every
     * failure with that text.
     */
    private void menuNumericoActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("numero")) {
                        String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                                "Digite um valor numérico)?", "1");
                        try {
                            int quantidade = Integer.parseInt(tmp);
                            if (quantidade <= 0) {
                                throw new Exception("Valor inválido!");
                            }
                            campo.setValor(tmp);
                            campo.setValor_label(tmp);
                            modelo.updateCampoValorEmParametro(campo);
                            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                            model.nodeChanged(no);
                        } catch (Exception xx) {
                            throw new Exception("Valor inválido!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Copies the selected model into a new row under the same analysis with a name the user types.
     * The id comes from dao.getSeq() before includeObject, the name is trimmed and the copy is
     * always active. File, type, parameters, dynamic parameters, sample count, not-requested text,
     * level settings, dynamic flag and repetition symbol are carried over. An empty or cancelled
     * name stops with "Nome invalido!" before anything is written.
     */
    private void menuDuplicarModeloActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                    Laudomodelo_elleren origem = (Laudomodelo_elleren) no.getUserObject();
                    String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                            "Digite um nome para o modelo?", "");
                    if (tmp == null || tmp.equals("")) {
                        throw new Exception("Nome invalido!");
                    }
                    Laudomodelo_elleren clone = new Laudomodelo_elleren();
                    clone.setAnalise(origem.getAnalise());
                    clone.setArquivo(origem.getArquivo());
                    clone.setAtivo(origem.isAtivo());
                    clone.setTipo(origem.getTipo());
                    clone.setParametros(origem.getParametros());
                    clone.setParametros_dinamico(origem.getParametros_dinamico());
                    clone.setNumero_amostras(origem.getNumero_amostras());
                    clone.setId(dao.getSeq());
                    clone.setDescricao(tmp.trim());
                    clone.setAtivo(true);
                    clone.setNao_solicitado_texto(origem.getNao_solicitado_texto());
                    clone.setNivel_tipo(origem.getNivel_tipo());
                    clone.setNivel_cultura(origem.getNivel_cultura());
                    clone.setDinamico(origem.isDinamico());
                    clone.setSimbolo_repeticao(origem.getSimbolo_repeticao());
                    dao.includeObject(clone, "laudomodelo_elleren");
                    // The new node goes under the source's parent, i.e. the same analysis node.
                    noPai = (DefaultMutableTreeNode) no.getParent();
                    DefaultMutableTreeNode noNovo = new DefaultMutableTreeNode(clone);
                    noPai.add(noNovo);
                    model.insertNodeInto(noNovo, noPai, noPai.getChildCount() - 1);
                    tree.repaint();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Copies the settings of sample 1 to samples 2 through numero_amostras. Fields of group
     * Amostra_x are paired in list order with those of Amostra_1, so the i-th field of sample 3
     * takes the i-th field of sample 1. Sample references in the value are renumbered, e.g.
     * "amostra_field_1" becomes "amostra_field_3", and "Amostra 1" in the label becomes "Amostra
     * 3"; conversion and decimals are copied as they are. A sample group with more fields than
     * Amostra_1 makes get(indice) throw and stops the copy.
     */
    private void menuCopiarAmostra1ActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                    "Deseja copiar as congurações para as demias amostras?", "Confirmar",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            List<LaudoModelo_campo> campos = modelo.getCampos();
            List<LaudoModelo_campo> campos_am1 = new ArrayList<LaudoModelo_campo>();
            for(LaudoModelo_campo campo:campos){
                if(campo.getGrupo().equals("Amostra_1")){
                    campos_am1.add(campo);
                }
            }
            // With numero_amostras of 1 or less the loop does not run and only the reload and
            // message follow.
            for(int x = 2; x<=modelo.getNumero_amostras(); x++){
                int indice = 0;   
                for (LaudoModelo_campo campo : campos) {
                    if (campo.getGrupo().equals("Amostra_"+x)) {
                        LaudoModelo_campo copiar = campos_am1.get(indice);
                        String valor = copiar.getValor();
                        valor = valor.replace("amostra_field_1", "amostra_field_"+x);
                        valor = valor.replace("amostra_parametro_1", "amostra_parametro_"+x);
                        valor = valor.replace("amostra_resultados_1", "amostra_resultados_"+x);
                        valor = valor.replace("amostra_relacoes_1", "amostra_relacoes_"+x);
                        String valor_label = copiar.getValor_label();
                        valor_label = valor_label.replace("Amostra 1", "Amostra "+x);                        
                        campo.setValor(valor);
                        campo.setValor_label(valor_label);
                        campo.setConversao(copiar.getConversao());
                        campo.setDecimais(copiar.getDecimais());
                        modelo.updateCampoValorEmParametro(campo);
                        // The model is saved after each field, so an error partway leaves the
                        // earlier samples already updated.
                        dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                        indice++;
                    }
                }
            }
            carregaModeloTree();
            JOptionPane.showMessageDialog(null, "Informações copiadas com sucesso!", "OK", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void menuAddGraficoActionPerformed(ActionEvent evt) {
        selecionarGrafico();
    }

    /**
     * Lets the user pick the level type from the options Laudomodelo_elleren.getNivel gives for
     * the model's analysis, with the current value preselected. Cancelling returns null and
     * changes nothing; a choice is saved, toggles the culture row and reloads the preview.
     */
    private void btNivelLaudoActionPerformed(ActionEvent evt) {
        try {
            Analise analise  = Analise.carregaAnalise(modelo.getAnalise(), dao);
            String  n = (String) JOptionPane.showInputDialog(MenuApp2.getInstance(),
                    "Selecio configuração nível ideial: ", "Nível", JOptionPane.QUESTION_MESSAGE, null, Laudomodelo_elleren.getNivel(analise), modelo.getNivel_tipo());
            // The wait cursor is set only after the modal dialog has closed.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (n != null) {
                txtNivelLaudo.setText(n);
                modelo.setNivel_tipo(n);
                dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                lbCultrua.setVisible(modelo.getNivel_tipo().equals("Nível por cultura fixa"));
                txtNivelLaudoCultura.setVisible(modelo.getNivel_tipo().equals("Nível por cultura fixa"));
                btNivelLaudoCultura.setVisible(modelo.getNivel_tipo().equals("Nível por cultura fixa"));
                loadImagens();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Saves the text printed for parameters that were not requested. The result is trimmed, and a
     * cancelled dialog returns null, which is saved as an empty string.
     */
    private void btNSActionPerformed(ActionEvent evt) {
        try {
            String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                    "Digite um texto para valores não solicitado?", txtNS.getText().trim());
            tmp = (tmp == null ? "" : tmp.trim());
            modelo.setNao_solicitado_texto(tmp);
            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
            txtNS.setText(tmp);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sets the fixed culture used by the "Nível por cultura fixa" level type, storing its id and
     * its name for display. Errors are only printed, with no dialog.
     */
    private void btNivelLaudoCulturaActionPerformed(ActionEvent evt) {
        try {
            Cultura cultura = FrmPesquisar.getCultura();
            if (cultura != null) {
                txtNivelLaudoCultura.setText(cultura.getNome());
                modelo.setNivel_cultura(cultura.getId());
                modelo.setView_cultura_nome(cultura.getNome());
                dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers three separators and stores the chosen one: the returned index maps opcoes to
     * opcoes_real, e.g. index 1 stores ";" with the label "; ponto e vírgula".
     */
    private void menuSeparadorCSVActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                return;
            }
            LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
            if (!campo.getTipo().equals("csv separador")) {
                return;
            }
            String[] opcoes = {", vírgula", "; ponto e vírgula", "tab tabulação"};
            String[] opcoes_real = {",", ";", "\t"};
            int escolha = JOptionPane.showOptionDialog(MenuApp2.getInstance(),
                    "Selecione uma opção:", "Separador csv", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            // Closing the dialog returns CLOSED_OPTION (-1); skipping the save here avoids
            // indexing the arrays with it.
            if (escolha != JOptionPane.CLOSED_OPTION) {
                String tmp = opcoes_real[escolha];
                campo.setValor(tmp);
                campo.setValor_label(opcoes[escolha]);
                modelo.updateCampoValorEmParametro(campo);
                dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                model.nodeChanged(no);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Renames the column or TXT field label of the selected field. Empty or cancelled input is
     * refused, "¬" and "§" are stripped, and a name equal to any existing field label is refused,
     * including the field's own current one. modelo.updateValorLabel applies the change before the
     * model is saved.
     */
    private void menuCabecalhoActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    String valor = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                            "Digite um valor numérico)?", campo.getLabel());
                    if (valor == null || valor.equals("")) {
                        JOptionPane.showMessageDialog(null, "Texto inválido!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    valor = valor.replace("¬", "");
                    valor = valor.replace("§", "");
                    List<LaudoModelo_campo> campos = modelo.getCampos();
                    for (LaudoModelo_campo c : campos) {
                        if (c.getLabel().equals(valor)) {
                            JOptionPane.showMessageDialog(MenuApp2.getInstance(),
                                    "Já existe um campo com esse nome!",
                                    "Ação cancelada!", JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    modelo.updateValorLabel(campo, valor);
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    model.nodeChanged(no);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Reopens the formatting dialog for the parameter bound to a text field. The parameter is
     * found in parametros by equal value, the last match winning if several share it, and label
     * and conversion are then rebuilt as in menuParametroActionPerformed. With no match valor
     * stays null and nothing is saved. parametros must already be loaded, which holds once a model
     * has been opened.
     */
    private void menuUnidadesDecimaisActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("texto")) {
                        LaudoModelo_campo_valor valor = null;
                        for (LaudoModelo_campo_valor pr : parametros) {
                            if(pr.getValor().equals(campo.getValor())) {
                                valor = pr;
                            }
                        }
                        FrmSelecionarFormatacaoNumerico.formata(valor, !this.modelo.getTipo().equals("EXCEL"));
                        if (valor != null) {
                            String unidade = valor.getUnidade();
                            String unidade_selecionada = valor.getUnidades_selecionada();
                            campo.setValor(valor.getValor());
                            campo.setConversao(null);
                            campo.setValor_label(valor.getGrupo() + " " + valor.getLabel()
                                    + (unidade_selecionada == null ? "" : " " + unidade_selecionada)
                                    + (valor.getDecimais() == null ? "" : " (" + valor.getDecimais() + ")"));
                            if (unidade != null && unidade_selecionada != null && !unidade.equals(unidade_selecionada)) {
                                campo.setConversao(unidade + "->" + unidade_selecionada);
                            }
                            campo.setDecimais(valor.getDecimais());
                            modelo.updateCampoValorEmParametro(campo);
                            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                            model.nodeChanged(no);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Saves the symbol appended to readings that had repetitions; the text is trimmed and a
     * cancelled dialog saves an empty string.
     */
    private void btSimbolorepeticaoActionPerformed(ActionEvent evt) {
        try {
            String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                    "Digite o texto para simbolo para amostras com repetições.\nEsse simbolo aparece após leituras que tenham alguma repetição.", txtSimbolo_repeticao.getText().trim());
            tmp = (tmp == null ? "" : tmp.trim());
            modelo.setSimbolo_repeticao(tmp);
            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
            txtSimbolo_repeticao.setText(tmp);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void menuAddAssResponsavelActionPerformed(ActionEvent evt) {
        selecionarAssResponsavel();
    }

    /**
     * Renames the selected model and makes it the current modelo. The input is trimmed; a
     * cancelled dialog yields null, stored as an empty description.
     */
    private void menuAlterarNomeModeloActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                    this.modelo = (Laudomodelo_elleren) no.getUserObject();
                    String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                            "Digite o nome para o modelo.\nEssa anão vai aferar laudos já gerados.", modelo.getDescricao());
                    tmp = (tmp == null ? "" : tmp.trim());
                    modelo.setDescricao(tmp);
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    model.nodeChanged(no);
                    loadImagens();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Adds a dynamic line numbered one past the count of Linha_ nodes found under the Dinâmico
     * node, e.g. with Linha_1 and Linha_2 present the new line is 3.
     * modelo.addLinhaCamposDinamicos makes the change with the DAO, then the subtree is rebuilt
     * and the Dinâmico node selected again.
     */
    private void menuAddLinhasDinamicasActionPerformed(ActionEvent evt) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Dinâmico")) {
                        int q = 0;
                        List<DefaultMutableTreeNode> ns = TreeUtils.getAllNodes(no);
                        for(DefaultMutableTreeNode n:ns){
                            if (String.class.isInstance(n.getUserObject())) {
                                String ss = (String) n.getUserObject();
                                if(ss.startsWith("Linha_")){
                                    q++;
                                }
                            }
                        }
                        q++;
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        modelo.addLinhaCamposDinamicos(q, dao);
                        carregaModeloTreeNoDinamico();
                        TreeUtils.selectNodeByUserObject(tree, x);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }        
    }

    /**
     * Removes the selected Linha_ group through the model, rebuilds the dynamic subtree and then
     * selects whichever node now carries the same name, if any.
     */
    private void menuDellGrupoDinamicoActionPerformed(ActionEvent evt) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.startsWith("Linha_")) {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        modelo.removeLinhaCamposDinamicos(x, dao);
                        carregaModeloTreeNoDinamico();
                        TreeUtils.selectNodeByUserObject(tree, x);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }        
    }

    /**
     * Moves a dynamic line down by swapping group names with the next line: for Linha_2, fields of
     * Linha_2 become Linha_3 and those of Linha_3 become Linha_2. The swap only happens when a
     * Linha_ node one number higher exists, but the model is saved and the subtree rebuilt either
     * way. Reselecting by the old name selects the position, which now holds the line that moved
     * up.
     */
    private void menuBaixoGrupoDinamicoActionPerformed(ActionEvent evt) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.startsWith("Linha_")) {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // The number is whatever follows "Linha_", e.g. "Linha_12" gives 12.
                        int linha = Integer.parseInt(x.replace("Linha_", ""));
                        DefaultMutableTreeNode noProximo = TreeUtils.findUserObject(tree, "Linha_"+(linha+1));
                        int linha_proxima = linha+1;
                        List<LaudoModelo_campo> campos = modelo.getCamposDinamicos();
                        if(noProximo!=null){
                            for (LaudoModelo_campo original : campos) {
                                if (original.getGrupo().equals("Linha_"+linha)) {
                                    original.setGrupo("Linha_"+linha_proxima);
                                } else if (original.getGrupo().equals("Linha_"+linha_proxima)) {
                                    original.setGrupo("Linha_"+linha);
                                }
                            }
                        }
                        modelo.setCamposDinamicos(campos);
                        dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());                        
                        carregaModeloTreeNoDinamico();
                        TreeUtils.selectNodeByUserObject(tree, x);                    
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }        
    }

    /**
     * Mirror of the move-down handler: swaps group names with the line one number lower, only when
     * that node exists, and reselects the old name's position.
     */
    private void menuCimaGrupoDinamicoActionPerformed(ActionEvent evt) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.startsWith("Linha_")) {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        int linha = Integer.parseInt(x.replace("Linha_", ""));
                        DefaultMutableTreeNode noProximo = TreeUtils.findUserObject(tree, "Linha_"+(linha-1));
                        int linha_anterior = linha-1;
                        List<LaudoModelo_campo> campos = modelo.getCamposDinamicos();
                        if(noProximo!=null){
                            for (LaudoModelo_campo original : campos) {
                                if (original.getGrupo().equals("Linha_"+linha)) {
                                    original.setGrupo("Linha_"+linha_anterior);
                                } else if (original.getGrupo().equals("Linha_"+linha_anterior)) {
                                    original.setGrupo("Linha_"+linha);
                                }
                            }
                        }
                        modelo.setCamposDinamicos(campos);
                        dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());                        
                        carregaModeloTreeNoDinamico();
                        TreeUtils.selectNodeByUserObject(tree, x);                    
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }         
    }

    /**
     * Copies the selected model to another analysis, chosen from all analyses except the source's,
     * ordered by descricao. Static-text values and plain image fields are kept; any other field
     * whose value is not among the parameters available to the target analysis is reset to the
     * string "null", so it no longer names a parameter absent there. The new node is added under
     * the target analysis, selected and confirmed. With no other analysis the method ends without
     * a message.
     */
    private void menuDuplicarModelo2OutraAnaliseActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                return;
            }
            Laudomodelo_elleren origem = (Laudomodelo_elleren) no.getUserObject();
            List<Analise> analises = Arrays.asList((Analise[]) dao.listObject(Analise[].class, "analise?id=neq."+origem.getAnalise()+"&order=descricao"));
            if(!analises.isEmpty()){
                Analise analise = (Analise) JOptionPane.showInputDialog(MenuApp2.getInstance(), 
                        "Escolha para qual Análise será realizada a cópia?\nSerão cópiados apenas as configurações que são comuns a todas as análises"
                      + "\nExemplo: numero pedido, datas, etc...", 
                        "Incluir Análise", JOptionPane.QUESTION_MESSAGE, 
                        MenuApp2.ICON_ANALISE, analises.toArray(), 
                        analises.get(0));                
                    if (analise == null) {
                        return;
                    }
                    String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                            "Digite um nome para o modelo?", "");
                    if (tmp == null || tmp.equals("")) {
                        throw new Exception("Nome invalido!");
                    }
                    Laudomodelo_elleren clone = new Laudomodelo_elleren();
                    clone.setAnalise(analise.getId());
                    clone.setArquivo(origem.getArquivo());
                    clone.setAtivo(origem.isAtivo());
                    clone.setTipo(origem.getTipo());
                    clone.setNumero_amostras(origem.getNumero_amostras());
                    clone.setId(dao.getSeq());
                    clone.setDescricao(tmp.trim());
                    clone.setAtivo(true);
                    clone.setNao_solicitado_texto(origem.getNao_solicitado_texto());
                    clone.setNivel_tipo(origem.getNivel_tipo());
                    clone.setNivel_cultura(origem.getNivel_cultura());
                    clone.setParametros(origem.getParametros());
                    clone.setDinamico(origem.isDinamico());
                    clone.setSimbolo_repeticao(origem.getSimbolo_repeticao());
                    List<LaudoModelo_campo> campos = clone.getCampos();
                    // Parameters are computed for the clone, whose analise is already the target,
                    // so matching is against the target's parameter set.
                    List<LaudoModelo_campo_valor> prs = LaudoModelo_campo_valor.getCampos(clone, dao, dao_ceres);
                    for (LaudoModelo_campo campo:campos) {                        
                        if(!campo.getValor().startsWith("@estatico@") && !campo.getTipo().equals("imagem")){     
                            boolean encontrado = false;
                            for(LaudoModelo_campo_valor pr:prs){
                                if(campo.getValor().equals(pr.getValor())){
                                    encontrado = true;
                                    break;
                                }                                
                            }
                            if(!encontrado){
                                campo.setValor("null");
                                campo.setValor_label("null");
                                clone.updateCampoValorEmParametro(campo);
                            }
                        }
                    }
                    dao.includeObject(clone, "laudomodelo_elleren");
                    // This popup only appears on model nodes of the analysis view, where the
                    // target analysis node exists to be found.
                    noPai = TreeUtils.findUserObject(tree, analise);
                    DefaultMutableTreeNode noNovo = new DefaultMutableTreeNode(clone);
                    noPai.add(noNovo);
                    model.insertNodeInto(noNovo, noPai, noPai.getChildCount() - 1);
                    tree.repaint();     
                    TreeUtils.selectNodeByUserObject(tree, clone);
                    JOptionPane.showMessageDialog(null, "Laudo copiado!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }         
    }

    /**
     * Appends a text field to "TXT Campos" with a suggested name one past the field count, e.g. 4
     * existing fields suggest "Campo_5". A cancelled dialog ends as "Valor inválido!". The tree is
     * rebuilt with a new model afterwards, so its expansion starts over.
     */
    private void menuIncluirCampoTXTActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {        
                List<LaudoModelo_campo> campos = modelo.getCampos();
                String n = (campos!=null?"Campo_"+(campos.size()+1):"Campo_1");
                String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(), 
                        "Digite um nome para o campo?", n);
                if (tmp == null) {
                    throw new Exception("Valor inválido!");
                }
                LaudoModelo_campo campo = new LaudoModelo_campo();
                campo.setGrupo("TXT Campos");
                campo.setLabel(tmp);
                campo.setTipo("texto");
                campos.add(campo);
                modelo.setCampos(campos);
                dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                carregaModeloTree();
                JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Campo incluido!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception xx) {
                throw new Exception("Valor inválido!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }             
    }

    /**
     * Removes the selected field from the model's list, saves, and removes only its node so the
     * rest of the tree keeps its state. campos.remove needs the node's object to be found in the
     * list getCampos returns.
     */
    private void menuExcluirCampoActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    List<LaudoModelo_campo> campos = modelo.getCampos();
                    campos.remove(campo);
                    modelo.setCampos(campos);
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    model.removeNodeFromParent(no);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }               
    }

    /**
     * Saves the file extension for TXT reports with every dot removed, e.g. ".csv" is stored as
     * "csv"; a cancelled dialog stores an empty string.
     */
    private void btTxtExtensaoActionPerformed(ActionEvent evt) {
        try {
            String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                    "Digite a extensão para o arquivo do laudo (sem ponto).\nEsse simbolo aparece após leituras que tenham alguma repetição.", txtExtensaoTXT.getText().trim());
            tmp = (tmp == null ? "" : tmp.trim().replace(".", ""));
            modelo.setTxt_extensao(tmp);
            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
            txtExtensaoTXT.setText(tmp);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }        
    }

    private void btAjudaActionPerformed(ActionEvent evt) {
        Ajuda.get(this);
    }

    /**
     * Opens the model's PDF attachment by fetching it into the cache and passing the local path to
     * ManipulaArquivos.abrirArquivo; names not ending in "pdf" are ignored.
     */
    private void btAnexoPdfViewActionPerformed(ActionEvent evt) {
        try {
            String arquivo = modelo.getJasper_pdf_anexo();
            if (arquivo == null || arquivo.equals("")) {
                return;
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if(arquivo.endsWith("pdf")){                
                File f = TempDir.get2Cache(arquivo);
                if(f!=null){
                    ManipulaArquivos.abrirArquivo(f.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }         
    }

    /**
     * Chooses a PDF from the attachment store and saves its object name as the model's attachment;
     * the field then shows jasper_pdf_anexo_label().
     */
    private void btAnexoPdfActionPerformed(ActionEvent evt) {
        try {
            S3Object ob = FrmSelecionarAnexo.getAnexoLaudo(new String[]{"pdf"});
            if (ob != null) {
                modelo.setJasper_pdf_anexo(ob.getName());
                dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                txtAnexoPdf.setText(modelo.jasper_pdf_anexo_label());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }              
    }

    /**
     * Adds the no-results line through the model, rebuilds the dynamic subtree and selects the
     * Dinâmico node again.
     */
    private void menuAddLinhaSemResultadosActionPerformed(ActionEvent evt) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.equals("Dinâmico")) {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        modelo.addLinhaSemResultado(dao);
                        carregaModeloTreeNoDinamico();
                        TreeUtils.selectNodeByUserObject(tree, x);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }                
    }

    /**
     * Removes the no-results line through the model and rebuilds the dynamic subtree.
     */
    private void menuDellGrupoDinamicoSemResultadoActionPerformed(ActionEvent evt) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (String.class.isInstance(no.getUserObject())) {
                    String x = (String) no.getUserObject();
                    if (x.startsWith("Sem Resultados")) {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        modelo.removeLinhaSemResultados(dao);
                        carregaModeloTreeNoDinamico();
                        TreeUtils.selectNodeByUserObject(tree, x);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }                
    }

    /**
     * Binds an image field to an image parameter; dynamic fields get no picker, so nothing happens
     * for them. The parameter's tipo is kept in the conversion slot and its decimals in decimais,
     * and for overlay images decimais also holds the placement, so binding a parameter replaces
     * any position set by menuConfigurarImagem.
     */
    private void menuImagemParametroActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("imagem") || campo.getTipo().equals("imagem_sobreposta")) {
                        LaudoModelo_campo_valor valor = null;
                        if(!campo.isDinamico()) {
                            valor = FrmSelecionarLaudoModeloValores.getParametroImagem(parametros);
                        }
                        if (valor != null) {
                            campo.setValor(valor.getValor());
                            campo.setConversao(valor.getTipo());
                            campo.setValor_label(valor.getGrupo() + " " + valor.getLabel());
                            campo.setDecimais(valor.getDecimais());
                            modelo.updateCampoValorEmParametro(campo);
                            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                            model.nodeChanged(no);
                            loadImagens();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Replaces the DOCX template after confirmation. The chosen object name becomes both the field
     * value and the model's arquivo, then reconfiguraCamposPDF rebuilds the field list from the
     * tags of the new file.
     */
    private void menuModeloDOCXActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                return;
            }
            LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
            if (!campo.getTipo().equals("docx")) {
                return;
            }
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                    "Você deseja alterar essa opção?\nIsso pode desconfigurar o modelo.\nEssa ação não pode ser desfeita.", "Confirmar",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                S3Object ob = FrmSelecionarAnexo.getAnexoLaudo(new String[]{"docx"});
                if (ob != null) {
                    campo.setValor(ob.getName());
                    campo.setValor_label(ob.getName().substring(ob.getName().lastIndexOf("/") + 1, ob.getName().length()));
                    modelo.updateCampoValorEmParametro(campo);
                    modelo.setArquivo(campo.getValor());
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    reconfiguraCamposPDF();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Sets the number of samples after confirmation and a positive-integer check, storing it in
     * the field and in numero_amostras, then reloads tree, dynamic subtree, preview and parameters
     * in the same order as opening a model.
     */
    private void menuNumeroAmostrasActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                return;
            }
            LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
            if (!campo.getTipo().equals("numero_amostras")) {
                return;
            }
            if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
                    "Você deseja alterar essa opção?\nIsso pode desconfigurar o modelo.\nEssa ação não pode ser desfeita.", "Confirmar",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                String tmp = JOptionPane.showInputDialog(MenuApp2.getInstance(),
                            "Digite um valor numérico?", campo.getValor());
                try {
                    int quantidade = Integer.parseInt(tmp);
                    if (quantidade <= 0) {
                        throw new Exception("Valor inválido!");
                    }
                    campo.setValor(tmp);
                    campo.setValor_label(tmp);
                    modelo.updateCampoValorEmParametro(campo);
                    modelo.setNumero_amostras(quantidade);
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    carregaModeloTree();
                    carregaModeloTreeNoDinamico();
                    loadImagens();     
                    loadParametros();     
                } catch (Exception xx) {
                    throw new Exception("Valor inválido!");
                }                
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Adds an overlay image field to "DOCX Imagens" named from the group's child count plus one,
     * e.g. two existing images give "Imagen_3". It starts with no value and no position; the
     * popFigura entries configure it.
     */
    private void menuIncluirImagemDOCXActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            try {     
                if (!tree.isSelectionEmpty()) {
                    DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                    if (no.getUserObject().equals("DOCX Imagens")) {
                        List<LaudoModelo_campo> campos = modelo.getCampos();
                        String n = "Imagen_"+(no.getChildCount()+1);
                        LaudoModelo_campo campo = new LaudoModelo_campo();
                        campo.setGrupo("DOCX Imagens");
                        campo.setLabel(n);
                        campo.setTipo("imagem_sobreposta");
                        campos.add(campo);
                        modelo.setCampos(campos);
                        dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                        carregaModeloTree();
                        JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Campo incluido!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    }
                }                
            } catch (Exception xx) {
                throw new Exception("Valor inválido!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }                  
    }

    /**
     * Lets the user draw the overlay's rectangle on the first page of the DOCX preview, which
     * works only when the preview panel holds a PDFViewerEdicao as loadImagens adds for DOCX
     * models. The callback stores the rectangle as "x;y;altura;largura", e.g. a 120 by 30 box at
     * (40,60) is saved as "40;60;30;120", which paintImagensSobrepostas reads back. Parameters and
     * preview are then reloaded so the image shows in its new place.
     */
    private void menuConfigurarImagemActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("imagem_sobreposta")) {
                        if (pnPrincipal.getComponentCount() > 0 && pnPrincipal.getComponent(0) instanceof PDFViewerEdicao) {
                            PDFViewerEdicao pdfViewer = (PDFViewerEdicao) pnPrincipal.getComponent(0);
                            pdfViewer.iniciarSelecao(0, retangulo -> {
                                try {
                                    // Rectangle values are doubles and are truncated to int for
                                    // storage.
                                    int x = (int) retangulo.getX();
                                    int y = (int) retangulo.getY();
                                    int largura = (int) retangulo.getWidth();
                                    int altura = (int) retangulo.getHeight();                                    
                                    String decimal = x+";"+y+";"+altura+";"+largura;
                                    campo.setDecimais(decimal);
                                    modelo.updateCampoValorEmParametro(campo);
                                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                                    model.nodeChanged(no);
                                    loadParametros();
                                    loadImagens();
                                    JOptionPane.showMessageDialog(null, "Figura formatada com sucesso!", "Sucesso", JOptionPane.INFORMATION_MESSAGE);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    JOptionPane.showMessageDialog(null, "Erro ao formatar a figura: " + e1.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
                                } finally {
                                    setCursor(null);
                                }
                            });
                        } else {
                            JOptionPane.showMessageDialog(null, "PDFViewer não encontrado em pnPrincipal.", "Erro!", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Deletes the selected overlay image field from the model, saves and repaints the preview
     * without it.
     */
    private void menuRemoverCampoImagemActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("imagem_sobreposta")) {
                        List<LaudoModelo_campo> campos = modelo.getCampos();
                        campos.remove(campo);
                        modelo.setCampos(campos);
                        dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                        loadImagens();
                        JOptionPane.showMessageDialog(MenuApp2.getInstance(), "Campo excluído!", "OK!", JOptionPane.INFORMATION_MESSAGE);     
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Fetches the model's DOCX into the cache and hands its path to
     * ManipulaArquivos.copiarArquivo; a cached file not ending in .docx, in any letter case, is
     * reported as unreadable.
     */
    private void menuBaixarModeloDOCXActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("docx")) {
                        File f = TempDir.get2Cache(modelo);
                        String arquivo = f.getPath();
                        if (arquivo == null || !arquivo.toLowerCase().endsWith(".docx")) {
                            throw new Exception("Erro ao ler aquivo :" + arquivo);
                        }
                        ManipulaArquivos.copiarArquivo(arquivo);
                        JOptionPane.showMessageDialog(null, "Arquivo copiado!", "OK!", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Saves the signature flag straight from the checkbox; it only affects the open model.
     */
    private void ckAssDigitalMouseClicked(MouseEvent evt) {
        try {
            modelo.setAssinatura_digital(ckAssDigital.isSelected());
            dao.updateObject(modelo, "laudomodelo_elleren?id=eq."+modelo.getId());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } 
    }

    /**
     * Flips the selected model's ativo flag, makes it the current model and saves it; the renderer
     * then draws it grey when inactive. The flag is toggled on the model, not read from the menu
     * item, and the item is synced again on the next selection.
     */
    private void menuAtivoActionPerformed(ActionEvent evt) {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                    modelo = (Laudomodelo_elleren) no.getUserObject();
                    modelo.setAtivo(!modelo.isAtivo());
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    model.nodeChanged(no);                    
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }    
    }

    /**
     * Links a JPG or PNG from the attachment store to an image field; the label is the name after
     * its last "/", e.g. "img/logo.png" gives "logo.png". The preview is reloaded so an overlay
     * shows at once.
     */
    private void selecionarImagem() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("imagem") || campo.getTipo().equals("imagem_sobreposta")) {
                        S3Object ob = FrmSelecionarAnexo.getAnexoLaudo(new String[]{"jpg", "png"});
                        if (ob != null) {
                            campo.setValor(ob.getName());
                            campo.setValor_label(ob.getName().substring(ob.getName().lastIndexOf("/")+1, ob.getName().length()));
                            modelo.updateCampoValorEmParametro(campo);
                            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                            model.nodeChanged(no);
                            loadImagens();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Marks an image field with the QRCODE value, which paintImagensSobrepostas draws as a bundled
     * placeholder image in the preview.
     */
    private void selecionarQRCode() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("imagem") || campo.getTipo().equals("imagem_sobreposta")) {
                        campo.setValor("QRCODE");
                        campo.setValor_label("QRCODE");
                        modelo.updateCampoValorEmParametro(campo);
                        dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                        model.nodeChanged(no);
                        loadImagens();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void selecionarGrafico() {
        try {
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (tree.isSelectionEmpty()) {
                return;
            } 
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                return;
            }
            LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
            if (!campo.getTipo().equals("imagem") && !campo.getTipo().equals("imagem_sobreposta")) {
                return;
            }
            if (graficos == null || graficos.size()==0 ) {
                JOptionPane.showMessageDialog(MenuApp2.getInstance(),
                    "Não existem gráficos configurados"
                        + "para essa análise.",
                    "Atenção!", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            Laudomodelo_elleren_grafico grafico= (Laudomodelo_elleren_grafico) JOptionPane.showInputDialog(MenuApp2.getInstance(),
                    "Selecione modelo de gráfico:", "Gráfico", JOptionPane.QUESTION_MESSAGE, 
                    null, graficos.toArray(), graficos.get(0));
            if(grafico != null) {
                campo.setValor("@GRAFICO@"+grafico.getId());
                campo.setValor_label("Gráfico: "+grafico.getNome());
                modelo.updateCampoValorEmParametro(campo);
                dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                model.nodeChanged(no);
                loadImagens();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void selecionarAssResponsavel() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    if (campo.getTipo().equals("imagem") || campo.getTipo().equals("imagem_sobreposta")) {
                        campo.setValor("@ASS_RESPONSAVEL@");
                        campo.setValor_label("Responsável Assinatura");
                        modelo.updateCampoValorEmParametro(campo);
                        dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                        model.nodeChanged(no);
                        loadImagens();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    /**
     * Unlinks the selected field by writing the string "null" to value and label, the form the
     * readers here treat as unset: the renderer shows the bare label and the overlay painter skips
     * it.
     */
    private void limparValor() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                    LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
                    campo.setValor("null");
                    campo.setValor_label("null");
                    modelo.updateCampoValorEmParametro(campo);
                    dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
                    model.nodeChanged(no);
                    loadImagens();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void textoEstatico() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            if (tree.isSelectionEmpty()) {
                return;
            }
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (!LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                return;
            }
            LaudoModelo_campo campo = (LaudoModelo_campo) no.getUserObject();
            String valor = FrmTextoEstatico.getTexto(campo);
            if (valor == null || valor.equals("")) {
                JOptionPane.showMessageDialog(null, "Texto inválido!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The same two characters are stripped as in menuCabecalhoActionPerformed before the
            // text is stored.
            valor = valor.replace("¬", "");
            valor = valor.replace("§", "");
            campo.setValor("@estatico@"+valor);
            campo.setValor_label(valor.length()>20 ? valor.substring(0,20)+"...":valor);
            campo.setConversao(null);
            campo.setDecimais(null);
            modelo.updateCampoValorEmParametro(campo);
            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
            model.nodeChanged(no);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }
    
    /**
     * Rebuilds the field list after a DOCX template change. Fields in "Configurações" and "DOCX
     * Imagens" are kept; then each tag returned by DOCXUtils.extraiTextoEntreChaves is matched by
     * label against the old fields, reusing the first match with its settings or creating a new
     * unbound text field. Old fields whose label is no longer a tag are dropped. The model is
     * saved and the whole editor reloaded.
     */
    private void reconfiguraCamposPDF() {
        try {
            File f = TempDir.get2Cache(modelo);
            String arquivo = f.getPath();
            if (arquivo == null || !arquivo.toLowerCase().endsWith(".docx")) {
                throw new Exception("Erro ao ler aquivo :" + arquivo);
            }
            List<LaudoModelo_campo> campos_old = modelo.getCampos();
            List<LaudoModelo_campo> campos_new = new ArrayList<LaudoModelo_campo>();
            for(LaudoModelo_campo campo:campos_old){
                if(campo.getGrupo().equals("Configurações") || campo.getGrupo().equals("DOCX Imagens")){
                    campos_new.add(campo);
                }
            }
            List<String> tags = DOCXUtils.extraiTextoEntreChaves(arquivo);
            for(String tag: tags){
                boolean encontrado = false;
                for(LaudoModelo_campo campo:campos_old){
                    if(campo.getLabel().equals(tag)){
                        campos_new.add(campo);
                        encontrado = true;
                        break;
                    }
                }
                if(!encontrado){
                    LaudoModelo_campo novo = new LaudoModelo_campo();
                    novo.setDinamico(false);
                    // A dotted tag goes to the sample group named by the digits before its first
                    // dot, e.g. "am2.ph" goes to "Amostra_2" and a prefix with no digits gives
                    // "Amostra_"; a tag without a dot goes to "DOCX Campos".
                    if(tag.contains(".")) {
                        String n = tag.substring(0, tag.indexOf(".")).replaceAll("[^0-9]", "");
                        novo.setGrupo("Amostra_"+n);                        
                    } else {
                        novo.setGrupo("DOCX Campos");
                    }
                    novo.setTipo("texto");
                    novo.setLabel(tag);
                    campos_new.add(novo);
                }
            }
            modelo.setCampos(campos_new);
            dao.updateObject(modelo, "laudomodelo_elleren?id=eq." + modelo.getId());
            carregaModeloTree();
            carregaModeloTreeNoDinamico();
            loadImagens();
            loadParametros();
        } catch (Exception e) {
            e.printStackTrace();
            // The cursor is reset here because this method has no finally block.
            this.setCursor(null);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }  

    /**
     * Sets text, icon and colour per node type on top of the default rendering. Analysis nodes
     * show their name; model nodes show the icon of their type and are greyed and disabled when
     * inactive; field nodes show the label, plus ": " and the value label when linked; group-name
     * strings get icons, and "Colunas" shows its column count.
     */
    private class TreeCellRenderer extends DefaultTreeCellRenderer {

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            if (no.getUserObject() == null) {
                return this;
            }
            if (Analise.class.isInstance(no.getUserObject())) {
                Analise x = (Analise) no.getUserObject();
                setText(x.getNome());
                setIcon(MenuApp2.ICON_ANALISE);
            } else if (Laudomodelo_elleren.class.isInstance(no.getUserObject())) {
                Laudomodelo_elleren x = (Laudomodelo_elleren) no.getUserObject();
                setEnabled(x.isAtivo());
                setForeground(x.isAtivo()?Color.BLACK:Color.LIGHT_GRAY);
                if(x.getTipo().equals("EXCEL")) {
                    setIcon(MenuApp2.ICON_FILE_EXCEL);
                }
                else if(x.getTipo().equals("JASPER")) {
                    setIcon(MenuApp2.ICON_FILE_JASPER);
                }
                else if(x.getTipo().equals("CSV")) {
                    setIcon(MenuApp2.ICON_FILE_CSV);
                }
                else if(x.getTipo().equals("TXT")) {
                    setIcon(MenuApp2.ICON_FILE_TXT);
                }
                else if(x.getTipo().equals("DOCX")) {
                    setIcon(MenuApp2.ICON_FILE_DOCX);
                }
            } else if (LaudoModelo_campo.class.isInstance(no.getUserObject())) {
                LaudoModelo_campo x = (LaudoModelo_campo) no.getUserObject();
                // Dynamic fields show only the part before the first "_", e.g. "pH_Linha_2" shows
                // "pH"; such labels must contain an underscore or substring throws.
                String label = x.isDinamico()? x.getLabel().substring(0, x.getLabel().indexOf("_")) : x.getLabel();
                // The string "null" marks an unlinked field, drawn black with just its label;
                // linked fields use COR_ICONES.
                if (x.getValor().equals("null")) {
                    setForeground(Color.BLACK);
                    setText(label);
                } else {
                    setForeground(MenuApp2.COR_ICONES);
                    setText(label + ": " + x.getValor_label());
                }
                if (x.getTipo().equals("texto")) {
                    setIcon(MenuApp2.ICON_CAMPO_TEXTO);
                } else if (x.getTipo().equals("xlsx")) {
                    setIcon(MenuApp2.ICON_FILE_EXCEL);
                } else if (x.getTipo().equals("imagem")) {
                    setIcon(MenuApp2.ICON_IMAGEM);
                } else if (x.getTipo().equals("numero")) {
                    setIcon(MenuApp2.ICON_CAMPO_NUMERICO);
                } else if (x.getTipo().equals("csv separador")) {
                    setIcon(MenuApp2.ICON_CONFIGURACAO);
                } else if (x.getTipo().equals("docx")) {
                    setIcon(MenuApp2.ICON_FILE_PDF);
                } else if (x.getTipo().equals("imagem_sobreposta")) {
                    setIcon(MenuApp2.ICON_IMAGEM);
                } else if (x.getTipo().equals("numero_amostras")) {
                    setIcon(MenuApp2.ICON_CAMPO_NUMERICO);
                }
            } else if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();
                setText(x);
                if(x.equals("Colunas")) {
                    // Column counts subtract the fixed fields, 2 for EXCEL and 1 for CSV as in
                    // menuColunasExcelActionPerformed, e.g. 6 EXCEL fields show "Colunas (4)".
                    // This reads the open modelo, so it only applies in the model view.
                    if(modelo.getTipo().equals("EXCEL")) {
                        setText(x+" ("+(modelo.getCampos().size()-2)+")");
                    }
                    else if(modelo.getTipo().equals("CSV")) {
                        setText(x+" ("+(modelo.getCampos().size()-1)+")");
                    }
                    setIcon(MenuApp2.ICON_LINHAS);
                }else if(x.equals("Dinâmico")) {
                    setIcon(MenuApp2.ICON_LINHAS);
                }else if(x.equals("TXT Cabeçalho")) {
                    setIcon(MenuApp2.ICON_FILE_TXT);
                }else if(x.equals("TXT Corpo")) {
                    setIcon(MenuApp2.ICON_FILE_TXT);
                }else if(x.equals("TXT Campos")) {
                    setIcon(MenuApp2.ICON_LINHAS);
                }
            }
            return this;
        }
    }
    
    // Variables declaration - do not modify
    private JMenuItem menuAddAssResponsavel;
    private JMenuItem menuAddGrafico;
    private JMenuItem menuAddLaudoModelo;
    private JMenuItem menuAddLinhaSemResultados;
    private JMenuItem menuAddLinhasDinamicas;
    private JMenuItem menuAddQRCODE;
    private JMenuItem menuAlterarNomeModelo;
    private JCheckBoxMenuItem menuAtivo;
    private JMenuItem menuBaixarModeloDOCX;
    private JMenuItem menuBaixoGrupoDinamico;
    private JMenuItem menuCabecalho;
    private JMenuItem menuCimaGrupoDinamico;
    private JMenuItem menuColunasExcel;
    private JMenuItem menuConfigurarImagem;
    private JMenuItem menuConfigurarModelo;
    private JMenuItem menuCopiarAmostra1;
    private JMenuItem menuDellGrupoDinamico;
    private JMenuItem menuDellGrupoDinamicoSemResultado;
    private JMenuItem menuDuplicarModelo;
    private JMenuItem menuDuplicarModelo2OutraAnalise;
    private JMenuItem menuEditarFigura;
    private JMenuItem menuExcluirCampo;
    private JMenuItem menuExcluirExcel;
    private JMenuItem menuExcluirFigura;
    private JMenuItem menuExcluirParametro;
    private JMenuItem menuImagemParametro;
    private JMenuItem menuIncluirCampoTXT;
    private JMenuItem menuIncluirImagemDOCX;
    private JMenuItem menuModeloDOCX;
    private JMenuItem menuModeloExcel;
    private JMenuItem menuNumerico;
    private JMenuItem menuNumeroAmostras;
    private JMenuItem menuParametro;
    private JMenuItem menuRemoverCampoImagem;
    private JMenuItem menuSeparadorCSV;
    private JMenuItem menuTextoEstatico;
    private JMenuItem menuUnidadesDecimais;
    /**
     * The popups below are attached to the tree one at a time by treeValueChanged, never to
     * individual nodes.
     */
    private JPopupMenu popAmostra1;
    private JPopupMenu popAnalise;
    private JPopupMenu popCamposTXT;
    private JPopupMenu popColunasExcel;
    private JPopupMenu popFigura;
    private JPopupMenu popGrupoDinamico;
    private JPopupMenu popGrupoDinamicoSemResultados;
    private JPopupMenu popImagensDOCX;
    private JPopupMenu popLinasDinamicas;
    private JPopupMenu popModelo;
    private JPopupMenu popModeloDOCX;
    private JPopupMenu popModeloExcel;
    private JPopupMenu popNumerico;
    private JPopupMenu popNumeroAmostras;
    private JPopupMenu popParametro;
    private JPopupMenu popSepadadorCSV;
    private JButton btAjuda;
    private JButton btAnexoPdf;
    private JButton btAnexoPdfView;
    private JButton btCancelar;
    private JButton btNS;
    private JButton btNivelLaudo;
    private JButton btNivelLaudoCultura;
    private JButton btSimbolorepeticao;
    private JButton btTxtExtensao;
    private JButton btVoltar;
    private JCheckBox ckAssDigital;
    private JPanel jPanel1;
    private JPanel jPanel7;
    private JSplitPane jSplitPane1;
    private JLabel lbAnexoPdf1;
    private JLabel lbAssDigital;
    private JLabel lbCultrua;
    private JLabel lbExtensaoTXT;
    private JLabel lbNivelTipo;
    private JLabel lbNs;
    private JLabel lbPedido;
    private JLabel lbRotulo;
    private JLabel lbSimbolo_repeticao;
    private JPanel pnConfigNivel;
    private JPanel pnEdicao;
    /**
     * Right side of the split pane; holds the PDF viewer from loadImagens or the TXT editor from
     * editarCampoTXT, and menuConfigurarImagem looks for the viewer as its first child.
     */
    private JPanel pnPrincipal;
    private JPanel pnRotulo;
    private JPanel pnTree;
    private JScrollPane scrollEdicao;
    /**
     * Shows either the analysis view or the model view; its model is replaced on each switch.
     */
    private JTree tree;
    /**
     * Display fields of the settings grid, all disabled; carregaModeloTree and the row buttons
     * fill them.
     */
    private JFormattedTextField txtAnexoPdf;
    private JFormattedTextField txtExtensaoTXT;
    private JFormattedTextField txtNS;
    private JFormattedTextField txtNivelLaudo;
    private JFormattedTextField txtNivelLaudoCultura;
    private JFormattedTextField txtSimbolo_repeticao;
    // End of variables declaration
}
