/*
 * Links one analysis to an analysis on the DataCeres side and to one of its integration models.
 * atualiza fills two combo boxes: the first from the DataCeres DAO, the second from the lab DAO
 * filtered by this analysis. It preselects the entries whose ids the analysis already stores. The
 * save handler writes the chosen ids back into the shared Analise and updates it through the lab
 * DAO; the grouped-package panel refuses to load until the DataCeres id set here is present.
 */
package elleren.visao.analise;

import ceresonemodel.analise.Analise;
import ceresonemodel.analise.integracoes.IntegracaoModelo;
import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import elleren.ElleRen;
import elleren.visao.MenuApp2;

/**
 * Ligação da análise com o DataCeres: análise do DataCeres e modelo de integração que envia os resultados.
 */
public class SubDataCeres extends JPanel {

    /**
     * Shared with the owning form, so saving changes its DataCeres fields in place.
     */
    private Analise analise;
    private FrmConfigurarAnalises frm;
    private DAO_LAB dao;
    /**
     * A second data source, used here only to list the DataCeres analyses by name.
     */
    private DAO_DATACERES dao_dataceres;

    /**
     * The widgets must exist before atualiza adds items to the combo boxes.
     */
    public SubDataCeres(FrmConfigurarAnalises frm, Analise analise) throws Exception {
        this.frm = frm;
        this.analise = analise;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        this.dao_dataceres = ElleRen.DAO_DATACERES_;

        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        atualiza();
    }

    /**
     * Each combo box starts with a null entry so that no link can be chosen. An entry is
     * preselected when its id matches the stored one; with no match the selection stays null.
     */
    @SuppressWarnings("unchecked")
    private void atualiza() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            cbAnaliseDataCeres.addItem(null);
            for (ceresonemodel.dataceres.Analise x : dao_dataceres.listObject(ceresonemodel.dataceres.Analise[].class, "analise?order=nome")) {
                cbAnaliseDataCeres.addItem(x);
                // Compared with equals, so a stored DataCeres id of null matches no entry and
                // nothing is preselected.
                if (x.getId().equals(analise.getDataceres_id())) {
                    cbAnaliseDataCeres.setSelectedItem(x);
                }
            }
            cbIntegracao.addItem(null);
            // Only integration models whose analise column equals this analysis's id are offered,
            // sorted by name.
            for (IntegracaoModelo x : dao.listObject(IntegracaoModelo[].class, "integracaomodelo?analise=eq." + analise.getId() + "&order=nome")) {
                cbIntegracao.addItem(x);
                // The null check keeps an analysis with no stored integration from matching any
                // model.
                if (analise.getDataceres_configuracao_integracao() != null && analise.getDataceres_configuracao_integracao() == x.getId()) {
                    cbIntegracao.setSelectedItem(x);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Layout: label and combo box in rows 0 and 1, save button right-aligned in row 2, and an
     * empty label in row 3 that takes the extra space so the controls stay at the top.
     */
    @SuppressWarnings({"rawtypes"})
    private void initComponents() {

        pnDados = new JPanel();
        jLabel1 = new JLabel();
        cbAnaliseDataCeres = new JComboBox();
        jLabel2 = new JLabel();
        cbIntegracao = new JComboBox();
        btSalvar = new JButton();
        jLabel6 = new JLabel();

        setLayout(new BorderLayout());

        pnDados.setLayout(new GridBagLayout());

        jLabel1.setText("Análise no DataCeres:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(cbAnaliseDataCeres, gridBagConstraints);

        jLabel2.setText("Integração (resultados):");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(cbIntegracao, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnDados.add(btSalvar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(jLabel6, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);
    }

    /**
     * The selections are cast back to their element types. The leading null entry yields null,
     * which clears the DataCeres id, its type and the integration id together.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            ceresonemodel.dataceres.Analise dc = (ceresonemodel.dataceres.Analise) cbAnaliseDataCeres.getSelectedItem();
            IntegracaoModelo integracao = (IntegracaoModelo) cbIntegracao.getSelectedItem();

            analise.setDataceres_id(dc == null ? null : dc.getId());
            // The DataCeres type is copied from the chosen analysis along with its id, so both
            // change in one save.
            analise.setTipo_dataceres(dc == null ? null : dc.getTipo_dataceres());
            analise.setDataceres_configuracao_integracao(integracao == null ? null : integracao.getId());

            // Only this analysis's row is updated. Unlike the general-data panel, this handler
            // does not refresh the form's tree.
            dao.updateObject(analise, "analise?id=eq." + analise.getId());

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
    @SuppressWarnings("rawtypes")
    private JComboBox cbAnaliseDataCeres;
    @SuppressWarnings("rawtypes")
    private JComboBox cbIntegracao;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel pnDados;
    // End of variables declaration
}
