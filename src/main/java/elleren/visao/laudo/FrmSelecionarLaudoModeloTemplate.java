/*
 * Modal picker that lets the user choose a report template for one analysis and then saves the
 * Laudomodelo_elleren passed in by the caller. The constructor builds the layout, then
 * atualizaInterface fills a tree with four fixed format nodes plus .jasper objects listed from S3,
 * both public and per-client. Each selection in treeValueChanged writes the format and file into
 * the shared modelo and refreshes the preview panel through loadImagens. OK reads the format last
 * written there, or whatever the caller had set, adds format-specific default fields, assigns an
 * id from the DAO sequence, inserts the record and closes. Cancel only drops the reference, so
 * changes already made to modelo stay on the caller's object.
 */
package elleren.visao.laudo;

import ceresonemodel.analise.Analise;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.users.Cliente;
import ceresonemodel.utils.S3Aws;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.utils.LibreofficeUtil;
import elleren.utils.PDFViewer;
import elleren.utils.TempDir;
import elleren.visao.MenuApp2;

import org.jets3t.service.model.S3Object;

/**
 * An AWT Dialog that hosts Swing components; the constructor sizes and places it, so the pack and
 * centring done in initComponents are overridden.
 */
public class FrmSelecionarLaudoModeloTemplate extends java.awt.Dialog {

    //-----------------------------------------------------------------------------------------------------------
    private DAO_LAB dao;
    /**
     * Its description fills the title label, and its id is stored in the model when OK saves.
     */
    private Analise analise;
    /**
     * Shared mutable record: a selection writes tipo and arquivo, OK fills the remaining fields
     * and inserts it, and Cancel sets this field to null.
     */
    private Laudomodelo_elleren modelo;

    //-----------------------------------------------------------------------------------------------------------    
    public FrmSelecionarLaudoModeloTemplate(Analise analise, Laudomodelo_elleren modelo) {
        // The main window is the owner, and true makes the dialog modal.
        super(MenuApp2.getInstance(), true);
        this.analise = analise;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.modelo = modelo;
        // A null or empty nivel_tipo is replaced by a fixed label before any UI exists; this
        // changes the caller's object even if the user later cancels.
        if (modelo.getNivel_tipo() == null || modelo.getNivel_tipo().equals("")) {
            modelo.setNivel_tipo("Nível desativado");
        }
        initComponents();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // The size comes from the screen: on 1920x1080 the dialog is 1880x1020, x = (1920 - 1880)
        // / 2 = 20 and y = 0, so it is centred horizontally and pinned to the top edge.
        super.setSize(screenSize.width - 40, screenSize.height - 60);
        int x = (screenSize.width - getWidth()) / 2;
        int y = 0;
        this.setLocation(x, y);
        this.btOK.setIcon(MenuApp2.ICON_OK);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // This renderer gives each node its icon and shows S3 leaves by file name only.
        this.tree.setCellRenderer(new LaudosTemplatesTreeCellRenderer(false));
        // Single selection guarantees that getLastSelectedPathComponent in treeValueChanged
        // returns the one chosen node.
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Hiding the root makes the six category nodes appear as the top level of the tree.
        this.tree.setRootVisible(false);
        this.tree.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                if (evt.getKeyCode()
                        == KeyEvent.VK_DELETE) {
                }
                if (evt.getKeyCode()
                        == KeyEvent.VK_ENTER) {
                }
            }
        });
        this.tree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    if (evt.getButton() == evt.BUTTON1) {
                    }
                }
            }
        });
        // Must run after initComponents, because it writes into lbTitulo and tree, which are
        // created there.
        atualizaInterface();
    }

    //-----------------------------------------------------------------------------------------------------------    
    private void atualizaInterface() {
        try {
            // The wait cursor covers the S3 calls; the finally block always resets it, even after
            // an error.
            setCursor(
                    new Cursor(Cursor.WAIT_CURSOR));
            Cliente cliente = MenuApp2.getInstance().getCliente();
            // Reads the analysis description, so analise must not be null when the dialog is
            // built.
            lbTitulo.setText("Template para: " + analise.getDescricao());
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Templates");
            DefaultMutableTreeNode xlsx = new DefaultMutableTreeNode("Excel xlsx");
            root.add(xlsx);
            DefaultMutableTreeNode csv = new DefaultMutableTreeNode("CSV");
            root.add(csv);
            DefaultMutableTreeNode txt = new DefaultMutableTreeNode("TXT");
            root.add(txt);
            DefaultMutableTreeNode docx = new DefaultMutableTreeNode("DOCX");
            root.add(docx);
            DefaultMutableTreeNode padroes = new DefaultMutableTreeNode("Templates Padrões");
            root.add(padroes);
            // The second folder is labelled with the logged-in client's name; its children come
            // from that client's own S3 prefix.
            DefaultMutableTreeNode lab = new DefaultMutableTreeNode("Templates "+ cliente.getNome());
            root.add(lab);
            //
            S3Object s3objects[] = S3Aws.listarArquivos("elleren", "templates/publicos/");
            // The per-laboratory prefix is built from cliente.nome4DiretorioS3(), so each client
            // sees only its own folder.
            S3Object s3objectsLab[] = S3Aws.listarArquivos("elleren", "templates/labs/" + cliente.nome4DiretorioS3() + "/");
            // Only keys ending in .jasper become leaves; other objects under the prefix are
            // skipped. The S3Object itself is the node's user object, which the renderer and the
            // selection handler both recognise by type.
            for (S3Object s3 : s3objects) {
                if (s3.getName().endsWith(".jasper")) {
                    DefaultMutableTreeNode noS3 = new DefaultMutableTreeNode(s3);
                    padroes.add(noS3);
                }
            }
            for (S3Object s3 : s3objectsLab) {
                if (s3.getName().endsWith(".jasper")) {
                     DefaultMutableTreeNode noS3 = new DefaultMutableTreeNode(s3);
                    lab.add(noS3);
                }
            }
            //
            DefaultTreeModel model = new DefaultTreeModel(root);
            tree.setModel(model);
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        pnDados = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        lbTitulo = new javax.swing.JLabel();
        pnbt = new javax.swing.JPanel();
        btOK = new javax.swing.JButton();
        btCancelar = new javax.swing.JButton();
        pnGrupo = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtDescricao = new javax.swing.JTextArea();
        scrollGrupo = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtDescricaoModelo = new javax.swing.JTextArea();
        pnSelecionado = new javax.swing.JPanel();
        pnPrincipal = new javax.swing.JPanel();
        //
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // With no title bar, the OK and Cancel buttons are the only built-in way to close the
        // dialog.
        setUndecorated(true);
        //
        pnDados.setBackground(new java.awt.Color(255, 255, 255));
        pnDados.setBorder(javax.swing.BorderFactory.createTitledBorder("Laudo Modelo Template\n"));
        pnDados.setPreferredSize(new java.awt.Dimension(600, 600));
        pnDados.setLayout(new java.awt.GridBagLayout());
        //
        jPanel7.setLayout(new java.awt.GridBagLayout());
        //
        lbTitulo.setFont(new java.awt.Font("Tahoma", 0, 18));
        lbTitulo.setText("Template para:");
        //
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel7.add(lbTitulo, gridBagConstraints);
        //
        pnbt.setLayout(new java.awt.GridLayout(1, 0));
        //
        btOK.setText("OK");
        btOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);
        //
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);
        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);
        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnDados.add(jPanel7, gridBagConstraints);
        //
        pnGrupo.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Dados:"));
        pnGrupo.setPreferredSize(new java.awt.Dimension(200, 33));
        pnGrupo.setLayout(new java.awt.GridBagLayout());
        //
        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder("Nome do modelo:"));
        jScrollPane1.setMinimumSize(new java.awt.Dimension(24, 60));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(242, 100));
        //
        txtDescricao.setColumns(20);
        txtDescricao.setLineWrap(true);
        txtDescricao.setRows(2);
        jScrollPane1.setViewportView(txtDescricao);
        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnGrupo.add(jScrollPane1, gridBagConstraints);
        //
        scrollGrupo.setBorder(javax.swing.BorderFactory.createTitledBorder("Selecione Template:"));
        //
        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollGrupo.setViewportView(tree);
        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnGrupo.add(scrollGrupo, gridBagConstraints);
        //
        jScrollPane2.setBorder(javax.swing.BorderFactory.createTitledBorder("Descrição do template selecionado:"));
        jScrollPane2.setMinimumSize(new java.awt.Dimension(24, 100));
        jScrollPane2.setPreferredSize(new java.awt.Dimension(242, 200));
        //
        txtDescricaoModelo.setColumns(20);
        txtDescricaoModelo.setLineWrap(true);
        txtDescricaoModelo.setRows(4);
        jScrollPane2.setViewportView(txtDescricaoModelo);
        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnGrupo.add(jScrollPane2, gridBagConstraints);
        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnGrupo, gridBagConstraints);
        //
        pnSelecionado.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pnSelecionado.setMinimumSize(new java.awt.Dimension(400, 23));
        pnSelecionado.setPreferredSize(new java.awt.Dimension(350, 23));
        pnSelecionado.setLayout(new java.awt.GridBagLayout());
        //
        pnPrincipal.setBorder(javax.swing.BorderFactory.createTitledBorder("Template:"));
        pnPrincipal.setLayout(new java.awt.BorderLayout());

        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        pnSelecionado.add(pnPrincipal, gridBagConstraints);
        //
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnSelecionado, gridBagConstraints);
        //
        add(pnDados, java.awt.BorderLayout.CENTER);

        //
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>                        

    //-----------------------------------------------------------------------------------------------------------
    private void btOKActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            setCursor(
                    new Cursor(Cursor.WAIT_CURSOR));
            //
            //Processar o modelo template
            if (modelo.getTipo().equals("JASPER") && modelo.getArquivo() != null && modelo.getArquivo().endsWith(".jasper")) {
                // Works from the S3 key stored at selection time, such as
                // templates/publicos/X.jasper; the file was already cached by add2Cache in
                // treeValueChanged.
                List<LaudoModelo_campo> campos = TempDir.processarSript(modelo.getArquivo(), modelo);
                modelo.setCampos(campos);
            }            
            else
            if (modelo.getTipo().equals("EXCEL")) {
                // Excel gets two fields: the xlsx file to upload, with no value yet, and the start
                // row, which defaults to 1.
                modelo.setNumero_amostras(1);
                List<LaudoModelo_campo> campos = new ArrayList<>();
                LaudoModelo_campo campo = new LaudoModelo_campo();
                campo.setGrupo("Configurações");
                campo.setLabel("Modelo xlsx");
                campo.setTipo("xlsx");                
                campos.add(campo);
                LaudoModelo_campo campo2 = new LaudoModelo_campo();
                campo2.setGrupo("Configurações");
                campo2.setLabel("Linha inicial");
                campo2.setTipo("numero");
                campo2.setValor("1");
                campo2.setValor_label("1");
                campos.add(campo2);                
                modelo.setCampos(campos);
            }
            else
            if (modelo.getTipo().equals("CSV")) {
                // CSV gets a single field, the column separator, which defaults to a comma.
                modelo.setNumero_amostras(1);
                List<LaudoModelo_campo> campos = new ArrayList<>();
                LaudoModelo_campo campo = new LaudoModelo_campo();
                campo.setGrupo("Configurações");
                campo.setLabel("Separador csv");
                campo.setTipo("csv separador");
                campo.setValor(",");
                campo.setValor_label(",");
                campos.add(campo);
                modelo.setCampos(campos);
            }
            else
            if (modelo.getTipo().equals("DOCX")) {
                // DOCX gets the docx file field and a sample-count field that starts at 1,
                // matching numero_amostras set on the model.
                modelo.setNumero_amostras(1);
                List<LaudoModelo_campo> campos = new ArrayList<>();
                LaudoModelo_campo campo = new LaudoModelo_campo();
                campo.setGrupo("Configurações");
                campo.setLabel("Modelo docx");
                campo.setTipo("docx");                
                campos.add(campo);
                LaudoModelo_campo campo2 = new LaudoModelo_campo();
                campo2.setGrupo("Configurações");
                campo2.setLabel("Número de amostras");
                campo2.setTipo("numero_amostras");
                campo2.setValor("1");
                campo2.setValor_label("1");
                campos.add(campo2);                
                modelo.setCampos(campos);
            }            
            else
            if (modelo.getTipo().equals("TXT")) {
                modelo.setNumero_amostras(1);
                modelo.setTxt_extensao("txt");
            }            
            else
            modelo.setParametros(null);
            // The description is the trimmed text of the name box, so an empty box saves an empty
            // description.
            modelo.setAnalise(analise.getId());
            modelo.setDescricao(txtDescricao.getText().trim());
            modelo.setAtivo(true);
            // The id is taken from the sequence just before the insert, so a failed insert still
            // uses up a sequence value.
            modelo.setId(dao.getSeq());
            // Written to the laudomodelo_elleren table; any error before this line leaves the
            // dialog open with modelo partly filled in.
            dao.includeObject(modelo, "laudomodelo_elleren");
            // The dialog is hidden first, so the confirmation, which has no parent, shows over the
            // main window.
            setVisible(false);
            JOptionPane.showMessageDialog(null, "Modelo incluído com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
            //
            if (modelo.getTipo().equals("DOCX")) {
                LibreofficeUtil.checkLibreOffice();
            }
            //
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
        
    }                                     

    //-----------------------------------------------------------------------------------------------------------
    private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Only this field is cleared; the caller's object keeps any tipo and arquivo already
        // written by tree selections.
        this.modelo = null;
        setVisible(false);
        dispose();
    }                                           

    //-----------------------------------------------------------------------------------------------------------    
    private void treeValueChanged(TreeSelectionEvent evt) {
        try {
            setCursor(
                    new Cursor(Cursor.WAIT_CURSOR));
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                //OBJETOS String
                if (String.class.isInstance(no.getUserObject())) {
                    // These texts must match the node labels created in atualizaInterface and
                    // checked by the renderer; renaming one in a single place breaks the match.
                    String x = (String) no.getUserObject();
                    if (x.equals("Excel xlsx")) {
                        txtDescricaoModelo.setText("Modelo Excel : "
                                + "gera um laudo em xlsx.");
                        modelo.setTipo("EXCEL");
                        modelo.setArquivo(null);
                        loadImagens(null);
                    }
                    else
                    if (x.equals("CSV")) {
                        txtDescricaoModelo.setText("Modelo CSV : "
                                + "gera um laudo em csv.");
                        modelo.setTipo("CSV");
                        modelo.setArquivo(null);
                        loadImagens(null);
                    }
                    else
                    if (x.equals("TXT")) {
                        txtDescricaoModelo.setText("Modelo TXT : "
                                + "gera um laudo em txt geralmente usado para exportações.");
                        modelo.setTipo("TXT");
                        modelo.setArquivo(null);
                        loadImagens(null);
                    }
                    else
                    if (x.equals("DOCX")) {
                        txtDescricaoModelo.setText("Modelo DOCX : "
                                + "gera um laudo em pdf a partir de um modelo docx com marcações ({campo}).");
                        modelo.setTipo("DOCX");
                        modelo.setArquivo(null);
                        loadImagens(null);
                    }                    
                } else //OBJETOS S3
                if (S3Object.class.isInstance(no.getUserObject())) {
                    S3Object x = (S3Object) no.getUserObject();
                    x.getName().replace("templates/publicos/", "").replace(".jasper", "");
                    // Runs before loadImagens, which builds its preview path under
                    // TempDir.getDirCache().
                    TempDir.add2Cache(x, true);
                    if (x.getName().endsWith(".jasper")) {
                        txtDescricaoModelo.setText("Modelo Ceres Configurável : "
                                + "gera um laudo em pdf.");
                        modelo.setTipo("JASPER");
                        // Keeps the full key, prefix included, for example
                        // templates/labs/<client>/X.jasper; OK and loadImagens both depend on this
                        // form.
                        modelo.setArquivo(x.getName());
                        loadImagens(x);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }    

    //-----------------------------------------------------------------------------------------------------------
    private class LaudosTemplatesTreeCellRenderer extends DefaultTreeCellRenderer {

        boolean selecionados;

        public LaudosTemplatesTreeCellRenderer(boolean selecionados) {
            this.selecionados = selecionados;
        }

        /**
         * Lets the default renderer set colours and selection state first, then replaces the text
         * and icon. Format nodes get their own icons by exact label. Folder labels keep the
         * default folder icon. An S3 leaf shows only what follows the last slash:
         * templates/publicos/Solo.jasper is shown as Solo.jasper. Nodes with a null user object
         * keep the default rendering.
         */
        public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // Set any default values for the Component;
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
            if (no.getUserObject() == null) {
                return this;
            }
            //Objetos String
            if (String.class.isInstance(no.getUserObject())) {
                String x = (String) no.getUserObject();
                this.setText(x);
                if (x.equals("Excel xlsx")) {
                    this.setIcon(MenuApp2.ICON_FILE_EXCEL);
                } else if (x.equals("CSV")) {
                    this.setIcon(MenuApp2.ICON_FILE_CSV);
                } else if (x.equals("TXT")) {
                    this.setIcon(MenuApp2.ICON_FILE_TXT);
                } else if (x.equals("DOCX")) {
                    this.setIcon(MenuApp2.ICON_FILE_DOCX);
                } 
            } 
            //Objetos S3
            else if (S3Object.class.isInstance(no.getUserObject())) {
                S3Object x = (S3Object) no.getUserObject();
                String nome = x.getName();
                nome = nome.substring(nome.lastIndexOf("/") + 1);
                this.setText(nome);
                if (x.getName().endsWith(".jasper")) {
                    this.setIcon(MenuApp2.ICON_FILE_JASPER);
                }                  
            }             
            return this;
        }
    }
    
    //-----------------------------------------------------------------------------------------------------------
    private void loadImagens(S3Object s3) {
        try {
            pnPrincipal.removeAll();
            if (s3 != null) {
                // Preview PDF stored in the cache next to the .jasper file
                String filePath = TempDir.getDirCache() + modelo.getArquivo().replace("jasper", "pdf");
                // This is true whenever the key contained "jasper" before the replacement, which
                // holds for every S3 leaf the tree adds.
                if (filePath.contains(".pdf")) {
                    PDFViewer viewer = new PDFViewer(filePath);
                    pnPrincipal.add(viewer);
                    pnPrincipal.revalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }     
    
    // Variables declaration - do not modify                     
    private javax.swing.JButton btCancelar;
    private javax.swing.JButton btOK;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel lbTitulo;
    private javax.swing.JPanel pnDados;
    private javax.swing.JPanel pnGrupo;
    private javax.swing.JPanel pnPrincipal;
    private javax.swing.JPanel pnSelecionado;
    private javax.swing.JPanel pnbt;
    private javax.swing.JScrollPane scrollGrupo;
    /**
     * Its model is replaced on each call to atualizaInterface, and its single selection drives
     * every change to modelo's type and file.
     */
    private javax.swing.JTree tree;
    /**
     * The trimmed text becomes the saved model's description when OK is pressed.
     */
    private javax.swing.JTextArea txtDescricao;
    /**
     * Filled only by treeValueChanged with a short explanation of the chosen format.
     */
    private javax.swing.JTextArea txtDescricaoModelo;
    // End of variables declaration     
    //-----------------------------------------------------------------------------------------------------------
    
}
