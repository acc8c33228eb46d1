/*
 * Edits the general fields of one analysis. The constructor builds a grid of text fields, spinners
 * and check boxes, then atualiza copies the analysis values into them. Saving runs the other way:
 * it copies every widget back into the same Analise instance, writes it through the lab DAO, and
 * asks the owning configuration form to refresh its tree and reload the analysis. The analysis
 * object is shared with that form, so its setters have already changed it before the remote update
 * is attempted.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import elleren.visao.MenuApp2;

/**
 * Dados gerais (nome, descrição e opções) da análise em configuração.
 */
public class SubDadosAnalise extends JPanel {

    /**
     * The analysis being edited. The save handler changes this same instance, which is the one the
     * owning form passed in.
     */
    private Analise analise;
    /**
     * The owning form, used after a successful save to redraw its tree root and reload the
     * analysis.
     */
    private FrmConfigurarAnalises frm;
    private DAO_LAB dao;

    /**
     * Order matters here: initComponents must create the widgets before the icon is set and before
     * atualiza fills them, or those calls would reach null fields.
     */
    public SubDadosAnalise(FrmConfigurarAnalises frm, Analise analise) throws Exception {
        this.frm = frm;
        this.analise = analise;
        this.dao = MenuApp2.getInstance().getDAO_LAB();

        initComponents();

        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        atualiza();
    }

    /**
     * Copies each property of the analysis into its widget. Any exception is shown in an error
     * dialog instead of being thrown, and the finally block restores the default cursor whether or
     * not loading failed.
     */
    private void atualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            txtNome.setText(analise.getNome());
            txtDescricao.setText(analise.getDescricao());
            txtNome.setText(analise.getNome());
            txtDescricao.setText(analise.getDescricao());
            ckAtivo.setSelected(analise.isAtivo());
            ckLocal.setSelected(analise.isLocal());
            ckLeiturasSemControle.setSelected(analise.isLeiturassemcontrole());
            ckConclusao.setSelected(analise.isConclusao());
            ckLaudoPorAmostra.setSelected(analise.isLaudoporamostra());
            // The spinners take their values straight from the analysis, and the save handler
            // later casts them back to Integer.
            txtQtdeCaixa.setValue(analise.getQtdecaixa());
            txtQtdePorCaixa.setValue(analise.getQtdeporcaixa());

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Builds one GridBagLayout panel: labelled rows 0 to 3, unlabelled check boxes in rows 4 to 8,
     * the save button right-aligned in row 9 and an empty label in row 10.
     */
    private void initComponents() {

        pnDados = new JPanel();
        jLabel1 = new JLabel();
        txtNome = new JFormattedTextField();
        jLabel2 = new JLabel();
        txtDescricao = new JFormattedTextField();
        jLabel3 = new JLabel();
        txtQtdeCaixa = new JSpinner();
        jLabel4 = new JLabel();
        txtQtdePorCaixa = new JSpinner();
        ckAtivo = new JCheckBox();
        ckLocal = new JCheckBox();
        ckLeiturasSemControle = new JCheckBox();
        ckConclusao = new JCheckBox();
        ckLaudoPorAmostra = new JCheckBox();
        btSalvar = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnDados.setLayout(new GridBagLayout());

        jLabel1.setText("Nome:");
        addLinha(jLabel1, txtNome, 0);

        jLabel2.setText("Descrição:");
        addLinha(jLabel2, txtDescricao, 1);

        jLabel3.setText("Qtde. de caixas:");
        addLinha(jLabel3, txtQtdeCaixa, 2);

        jLabel4.setText("Qtde. por caixa:");
        addLinha(jLabel4, txtQtdePorCaixa, 3);

        ckAtivo.setText("Ativo");
        addLinha(null, ckAtivo, 4);

        ckLocal.setText("Análise local (não sincroniza)");
        addLinha(null, ckLocal, 5);

        ckLeiturasSemControle.setText("Permitir leituras sem amostra controle");
        addLinha(null, ckLeiturasSemControle, 6);

        ckConclusao.setText("Exibir conclusão (níveis por grupo)");
        addLinha(null, ckConclusao, 7);

        ckLaudoPorAmostra.setText("Um laudo por amostra");
        addLinha(null, ckLaudoPorAmostra, 8);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(btSalvar, gridBagConstraints);

        // This empty label spans all columns and takes all extra vertical space (weighty 1.0), so
        // the rows above stay packed at the top when the panel grows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(jLabel6, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);
    }

    /**
     * Places one form row. When label is null, column 0 of that row stays empty and only the field
     * goes in column 1, which stretches horizontally because weightx is 1.0.
     */
    private void addLinha(JLabel label, java.awt.Component campo, int linha) {
        GridBagConstraints gridBagConstraints;
        if (label != null) {
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = linha;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            pnDados.add(label, gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = linha;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(campo, gridBagConstraints);
    }

    /**
     * Validates the name, copies every widget into the analysis, persists it and refreshes the
     * parent form. Any failure, including the validation one, ends in the error dialog.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Names of only whitespace count as empty: "   " trims to "" and is rejected before
            // anything on the analysis changes.
            if (txtNome.getText().trim().equals("")) {
                throw new Exception("Nome inválido!");
            }

            // Name and description are stored trimmed, so " Soil " is saved as "Soil".
            analise.setNome(txtNome.getText().trim());
            analise.setDescricao(txtDescricao.getText().trim());
            analise.setAtivo(ckAtivo.isSelected());
            analise.setLocal(ckLocal.isSelected());
            analise.setLeiturassemcontrole(ckLeiturasSemControle.isSelected());
            analise.setConclusao(ckConclusao.isSelected());
            analise.setLaudoporamostra(ckLaudoPorAmostra.isSelected());
            // These casts assume the spinner models hold Integer values. Any other number type
            // would raise ClassCastException, which the catch below reports.
            analise.setQtdecaixa((Integer) txtQtdeCaixa.getValue());
            analise.setQtdeporcaixa((Integer) txtQtdePorCaixa.getValue());

            // The update target selects the single row whose id equals this analysis's id.
            dao.updateObject(analise, "analise?id=eq." + analise.getId());

            // The tree model is told that its root node changed so the root is redrawn, and then
            // the form reloads the analysis.
            JTree tree = frm.getTree();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            model.nodeChanged((DefaultMutableTreeNode) model.getRoot());
            frm.atualizaAnalise();

            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    // Variables declaration - do not modify
    private JButton btSalvar;
    /**
     * Each check box mirrors one boolean flag of the analysis, read in atualiza and written back
     * on save.
     */
    private JCheckBox ckAtivo;
    private JCheckBox ckConclusao;
    private JCheckBox ckLaudoPorAmostra;
    private JCheckBox ckLeiturasSemControle;
    private JCheckBox ckLocal;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel pnDados;
    private JFormattedTextField txtDescricao;
    private JFormattedTextField txtNome;
    private JSpinner txtQtdeCaixa;
    private JSpinner txtQtdePorCaixa;
    // End of variables declaration
}
