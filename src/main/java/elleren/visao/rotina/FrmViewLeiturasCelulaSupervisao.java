/*
 * Shows, in a modal dialog, the readings recorded behind one supervision cell, with columns for
 * date, value, user, repetition flag and log. The constructor copies the readings and sorts them
 * with CampoSupervisao's comparator before building the table. The renderer highlights the last
 * row with the icon colour as the reading that counts, and it paints rows whose log marks an error
 * in red.
 */
package elleren.visao.rotina;

import ceresonemodel.analise.Amostra;
import ceresonemodel.campos.CampoSupervisao;
import ceresonemodel.utils.CampoDataHora;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/**
 * Leituras (lançamentos e repetições) que estão por trás de uma célula da supervisão; a última é a que vale.
 */
public class FrmViewLeiturasCelulaSupervisao extends javax.swing.JDialog {

    private List<CampoSupervisao> leituras;

    public FrmViewLeiturasCelulaSupervisao(Amostra amostra, List<CampoSupervisao> leituras) {
        super(MenuApp2.getInstance());
        // Sorts a copy, so the caller's list keeps its own order.
        this.leituras = new ArrayList<>(leituras);
        Collections.sort(this.leituras, CampoSupervisao.getComparador());
        initComponents();
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        // Uses the first reading in the title; an empty list throws IndexOutOfBoundsException
        // here, so the caller must pass at least one reading.
        pnTable.setBorder(BorderFactory.createTitledBorder(null, "Amostra: " + amostra + " - " + this.leituras.get(0),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", 1, 12)));
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        tbl.setModel(new LeiturasTableModel());
    }

    private class LeiturasTableModel extends AbstractTableModel {

        private final String[] colunas = {"Data", "Valor", "Usuário", "Repetição", "Log"};

        @Override
        public int getRowCount() {
            return leituras.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            CampoSupervisao c = leituras.get(row);
            switch (column) {
                case 0:
                    return CampoDataHora.dataHoraToString(c.getData());
                case 1:
                    return c.getValor();
                case 2:
                    return c.getUsuario();
                case 3:
                    // Shows "Sim" when the reading has a repetition reference and an empty string
                    // otherwise.
                    return c.getRepeticao_elleren() == null ? "" : "Sim";
                default:
                    return c.getLog();
            }
        }
    }

    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            // Only rows that are not selected get the alternating white and light-grey background.
            if (!c.getBackground().equals(getSelectionBackground())) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
            }
            // Red for an error log takes precedence over the highlight. For example, with three
            // readings, row 2 is drawn in the icon colour unless its log is an error.
            c.setForeground(leituras.get(row).isLog_erro() ? Color.RED : row == leituras.size() - 1 ? MenuApp2.COR_ICONES : Color.BLACK);
            return c;
        }
    }

    private void initComponents() {
        pnDados = new JPanel();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        pnBotoes = new JPanel();
        lbInfo = new JLabel();
        jPanel2 = new JPanel();
        btCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setUndecorated(true);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnDados.setLayout(new BorderLayout());

        pnTable.setBackground(new Color(255, 255, 255));
        pnTable.setLayout(new GridBagLayout());

        scroll.setViewportView(tbl);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTable.add(scroll, gridBagConstraints);

        pnBotoes.setLayout(new GridBagLayout());
        // The label states the rule the renderer shows: the last row in the sorted order is the
        // one that is used.
        lbInfo.setText("A última leitura (em destaque) é a considerada no resultado.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnBotoes.add(lbInfo, gridBagConstraints);

        jPanel2.setLayout(new GridLayout(1, 0));
        btCancelar.setText("Fechar");
        btCancelar.setFocusable(false);
        btCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        jPanel2.add(btCancelar);
        // Default constraints place the close button to the right of the stretching info label.
        pnBotoes.add(jPanel2, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnTable.add(pnBotoes, gridBagConstraints);

        pnDados.add(pnTable, BorderLayout.CENTER);
        getContentPane().add(pnDados, BorderLayout.CENTER);

        setSize(new Dimension(700, 400));
        setLocationRelativeTo(null);
    }

    /**
     * Closes without changing any reading.
     */
    private void btCancelarActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify
    private JButton btCancelar;
    private JPanel jPanel2;
    private JLabel lbInfo;
    private JPanel pnBotoes;
    private JPanel pnDados;
    private JPanel pnTable;
    private JScrollPane scroll;
    private JTable tbl;
    // End of variables declaration
}
