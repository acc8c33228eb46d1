/*
 * Swing panel that edits one interpretation chart of an analysis (size, scale, fonts, the four
 * colors, legend texts and which result parameters it plots) and stores it through DAO_LAB. The
 * constructor fills in defaults when no chart is given and builds the widgets. atualiza then
 * copies the chart into the widgets and loads the analysis's parameters into a multi-select list,
 * reselecting the ones already stored. Saving runs the other way: widget values go back into
 * grafico, the selected parameters are serialized to JSON, and the record is inserted or updated
 * while its node in the frame's tree is added or refreshed. The novo flag, shared by the
 * constructor and the save handler, chooses between insert and update.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.Laudomodelo_elleren_grafico;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.utils.GeradorGraficos;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * Gráfico de interpretação do laudo: aparência e parâmetros (resultados) exibidos.
 */
public class SubGrafico extends JPanel {

    /**
     * Chart being edited. It is built with defaults when the constructor receives null, and each
     * save changes it in place, so the tree node that holds it shows the new values.
     */
    private Laudomodelo_elleren_grafico grafico;
    private Analise analise;
    private FrmConfigurarAnalises frm;
    /**
     * True while the chart has no database row. Save inserts and then clears it, so later saves
     * from the same panel issue updates instead.
     */
    private boolean novo;
    private DAO_LAB dao;
    /**
     * Parameters of the analysis in list order. atualiza relies on these indices matching the list
     * model's indices when it restores the selection.
     */
    private List<MetodoParametro> parametros = new ArrayList<>();

    /**
     * A null grafico starts a new chart for the analysis; otherwise the given record is edited.
     * initComponents must run before atualiza, which writes into the widgets it creates.
     */
    public SubGrafico(FrmConfigurarAnalises frm, Analise analise, Laudomodelo_elleren_grafico grafico) throws Exception {
        this.frm = frm;
        this.analise = analise;
        this.novo = grafico == null;
        if (novo) {
            // Defaults for a new chart: horizontal bars, 500 by 300 at 100% scale, size 10 fonts,
            // gray columns, and red, green and orange for inferior, ideal and superior with the
            // legends Baixo, Ideal and Alto. Colors are kept as packed ints from Color.getRGB.
            grafico = new Laudomodelo_elleren_grafico();
            grafico.setAnalise(analise.getId());
            grafico.setTipo_grafico(GeradorGraficos.BARRAS_HORIZONTAIS);
            grafico.setLargura(500);
            grafico.setAltura(300);
            grafico.setEscala(100);
            grafico.setFonte_rotulo(10);
            grafico.setFolte_legenda(10);
            grafico.setCor_coluna(Color.GRAY.getRGB());
            grafico.setCor_inferior(Color.RED.getRGB());
            grafico.setCor_ideal(Color.GREEN.getRGB());
            grafico.setCor_superior(Color.ORANGE.getRGB());
            grafico.setLegenda_inferior("Baixo");
            grafico.setLegenda_ideal("Ideal");
            grafico.setLegenda_superior("Alto");
            grafico.setExibir_legenda(true);
        }
        this.grafico = grafico;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        atualiza();
    }

    /**
     * Copies grafico into the widgets, then reloads the parameter list. Any failure, including the
     * DAO query, is shown in an error dialog, and finally resets the wait cursor.
     */
    private void atualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            txtNome.setText(grafico.getNome());
            cbTipo.setSelectedItem(grafico.getTipo_grafico());
            txtLargura.setValue(grafico.getLargura());
            txtAltura.setValue(grafico.getAltura());
            txtEscala.setValue(grafico.getEscala());
            txtFonteRotulo.setValue(grafico.getFonte_rotulo());
            txtFonteLegenda.setValue(grafico.getFolte_legenda());
            txtLegendaInferior.setText(grafico.getLegenda_inferior());
            txtLegendaIdeal.setText(grafico.getLegenda_ideal());
            txtLegendaSuperior.setText(grafico.getLegenda_superior());
            ckExibirLegenda.setSelected(grafico.isExibir_legenda());
            // new Color(int) reads the packed value as RGB with full opacity. The buttons show the
            // stored color, and save reads it back from their background.
            btCorColuna.setBackground(new Color(grafico.getCor_coluna()));
            btCorInferior.setBackground(new Color(grafico.getCor_inferior()));
            btCorIdeal.setBackground(new Color(grafico.getCor_ideal()));
            btCorSuperior.setBackground(new Color(grafico.getCor_superior()));

            // The query selects the analysis's parameters that are not flagged excluido, ordered
            // by ordem then nome, and that order becomes the list order.
            parametros = Arrays.asList(dao.listObject(MetodoParametro[].class, "view_metodoparametro?view_analise=eq." + analise.getId() + "&excluido=eq.false&order=ordem,nome"));
            DefaultListModel<MetodoParametro> model = new DefaultListModel<>();
            for (MetodoParametro mp : parametros) {
                model.addElement(mp);
            }
            lstParametros.setModel(model);
            // The selection is restored by key, not by object. Each stored campo's valor is
            // compared with the key that save would build for every parameter. Example: a
            // parameter whose campoconfiguracao is 7 matches a campo whose valor is
            // "amostra_resultados_1_7", so its index is selected. Stored campos that match no
            // current parameter select nothing.
            List<Integer> selecionados = new ArrayList<>();
            for (LaudoModelo_campo campo : grafico.getCampos()) {
                for (int i = 0; i < parametros.size(); i++) {
                    if (("amostra_resultados_1_" + parametros.get(i).getCampoconfiguracao()).equals(campo.getValor())) {
                        selecionados.add(i);
                    }
                }
            }
            lstParametros.setSelectedIndices(selecionados.stream().mapToInt(Integer::intValue).toArray());

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Opens the color chooser at the button's current color. Cancelling returns null and leaves
     * the color unchanged. The chosen color lives only in the button background until save reads
     * it.
     */
    private void escolherCor(JButton bt) {
        Color cor = JColorChooser.showDialog(this, "Cor", bt.getBackground());
        if (cor != null) {
            bt.setBackground(cor);
        }
    }

    /**
     * Builds the form as a GridBag grid: rows 0 to 10 through addLinha, the parameter list at row
     * 11 taking the spare space, and the save button at row 12. The four color buttons sit in
     * column 2 of the Tipo row and the three legend rows.
     */
    private void initComponents() {

        pnGrafico = new JPanel();
        txtNome = new JFormattedTextField();
        cbTipo = new JComboBox<>(new String[]{GeradorGraficos.BARRAS_HORIZONTAIS, GeradorGraficos.COLUNAS});
        txtLargura = new JSpinner();
        txtAltura = new JSpinner();
        txtEscala = new JSpinner();
        txtFonteRotulo = new JSpinner();
        txtFonteLegenda = new JSpinner();
        txtLegendaInferior = new JFormattedTextField();
        txtLegendaIdeal = new JFormattedTextField();
        txtLegendaSuperior = new JFormattedTextField();
        btCorColuna = new JButton("Cor");
        btCorInferior = new JButton("Cor");
        btCorIdeal = new JButton("Cor");
        btCorSuperior = new JButton("Cor");
        ckExibirLegenda = new JCheckBox("Exibir legenda");
        lstParametros = new JList<>();
        scrollParametros = new JScrollPane();
        btSalvar = new JButton();

        setLayout(new BorderLayout());
        pnGrafico.setLayout(new GridBagLayout());

        addLinha("Nome:", txtNome, null, 0);
        addLinha("Tipo:", cbTipo, btCorColuna, 1);
        addLinha("Largura:", txtLargura, null, 2);
        addLinha("Altura:", txtAltura, null, 3);
        addLinha("Escala (%):", txtEscala, null, 4);
        addLinha("Fonte rótulo:", txtFonteRotulo, null, 5);
        addLinha("Fonte legenda:", txtFonteLegenda, null, 6);
        addLinha("Legenda inferior:", txtLegendaInferior, btCorInferior, 7);
        addLinha("Legenda ideal:", txtLegendaIdeal, btCorIdeal, 8);
        addLinha("Legenda superior:", txtLegendaSuperior, btCorSuperior, 9);
        addLinha("", ckExibirLegenda, null, 10);

        // Each lambda captures its own loop variable bt, so every button opens the chooser for
        // itself.
        for (JButton bt : new JButton[]{btCorColuna, btCorInferior, btCorIdeal, btCorSuperior}) {
            bt.addActionListener((ActionEvent evt) -> escolherCor(bt));
        }

        // Multiple-interval selection lets the user pick any set of parameters with Ctrl+click, as
        // the border title says.
        lstParametros.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The renderer shows MetodoParametro.label() instead of toString. The cast assumes the
        // list model holds only MetodoParametro, which is what atualiza puts into it.
        lstParametros.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setText(((MetodoParametro) value).label());
                return this;
            }
        });
        scrollParametros.setViewportView(lstParametros);
        scrollParametros.setBorder(BorderFactory.createTitledBorder("Parâmetros do gráfico (Ctrl + clique)"));
        // weighty 1.0 gives the list all the extra vertical space, so the form rows above keep
        // their preferred height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnGrafico.add(scrollParametros, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener((ActionEvent evt) -> btSalvarActionPerformed(evt));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnGrafico.add(btSalvar, gridBagConstraints);

        add(pnGrafico, BorderLayout.CENTER);
    }

    /**
     * Places one form row: the label in column 0, the field in column 1 stretched to take the
     * extra width, and the optional extra component, when not null, in column 2.
     */
    private void addLinha(String titulo, Component campo, Component extra, int linha) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnGrafico.add(new JLabel(titulo), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnGrafico.add(campo, gridBagConstraints);

        if (extra != null) {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = linha;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnGrafico.add(extra, gridBagConstraints);
        }
    }

    /**
     * Validates the name, copies every widget into grafico, encodes the selected parameters, then
     * inserts or updates and syncs the tree. Any exception, including the failed name check, ends
     * in an error dialog.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // A blank or whitespace-only name stops the save before grafico is changed.
            if (txtNome.getText().trim().equals("")) {
                throw new Exception("Nome inválido!");
            }

            grafico.setNome(txtNome.getText().trim());
            grafico.setTipo_grafico((String) cbTipo.getSelectedItem());
            // These casts rely on the default JSpinner number model, which holds Integer values.
            grafico.setLargura((Integer) txtLargura.getValue());
            grafico.setAltura((Integer) txtAltura.getValue());
            grafico.setEscala((Integer) txtEscala.getValue());
            grafico.setFonte_rotulo((Integer) txtFonteRotulo.getValue());
            grafico.setFolte_legenda((Integer) txtFonteLegenda.getValue());
            grafico.setLegenda_inferior(txtLegendaInferior.getText().trim());
            grafico.setLegenda_ideal(txtLegendaIdeal.getText().trim());
            grafico.setLegenda_superior(txtLegendaSuperior.getText().trim());
            grafico.setExibir_legenda(ckExibirLegenda.isSelected());
            grafico.setCor_coluna(btCorColuna.getBackground().getRGB());
            grafico.setCor_inferior(btCorInferior.getBackground().getRGB());
            grafico.setCor_ideal(btCorIdeal.getBackground().getRGB());
            grafico.setCor_superior(btCorSuperior.getBackground().getRGB());

            // Each selected parameter becomes a campo in the Resultados group whose valor is the
            // key atualiza matches on. An empty selection serializes as an empty JSON array.
            List<LaudoModelo_campo> campos = new ArrayList<>();
            for (MetodoParametro mp : lstParametros.getSelectedValuesList()) {
                LaudoModelo_campo campo = new LaudoModelo_campo();
                campo.setLabel(mp.getNome());
                campo.setGrupo("Resultados");
                campo.setTipo(mp.getView_campoconfiguracao_tipo());
                campo.setValor("amostra_resultados_1_" + mp.getCampoconfiguracao());
                campos.add(campo);
            }
            // Jackson writes the list as a JSON array string into parametros.
            grafico.setParametros(new ObjectMapper().writeValueAsString(campos));

            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            // For a new chart the id comes from dao.getSeq before the include, so the inserted row
            // and the new tree node carry the same id, and the node is appended under the Gráficos
            // node. An existing chart is updated by id and its node refreshed.
            if (novo) {
                DefaultMutableTreeNode no = TreeUtils.findUserObject(tree, "Gráficos");
                grafico.setId(dao.getSeq());
                dao.includeObject(grafico, "laudomodelo_elleren_grafico");
                model.insertNodeInto(new DefaultMutableTreeNode(grafico), no, no.getChildCount());
                model.nodeChanged(no);
                // Cleared only after the insert and the tree change succeed, so if the insert
                // fails the next save tries to insert again.
                novo = false;
            } else {
                dao.updateObject(grafico, "laudomodelo_elleren_grafico?id=eq." + grafico.getId());
                model.nodeChanged(TreeUtils.findUserObject(tree, grafico));
            }

            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    // Variables declaration - do not modify
    private JButton btCorColuna;
    private JButton btCorIdeal;
    private JButton btCorInferior;
    private JButton btCorSuperior;
    private JButton btSalvar;
    private JComboBox<String> cbTipo;
    private JCheckBox ckExibirLegenda;
    private JList<MetodoParametro> lstParametros;
    private JPanel pnGrafico;
    private JScrollPane scrollParametros;
    private JSpinner txtAltura;
    private JSpinner txtEscala;
    private JSpinner txtFonteLegenda;
    private JSpinner txtFonteRotulo;
    private JSpinner txtLargura;
    private JFormattedTextField txtLegendaIdeal;
    private JFormattedTextField txtLegendaInferior;
    private JFormattedTextField txtLegendaSuperior;
    private JFormattedTextField txtNome;
    // End of variables declaration
}
