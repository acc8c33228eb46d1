/*
 * Shows the laboratory's situation as a two-column table. Each entry of INDICADORES gives one row,
 * holding its label and the count DAO_LAB returns for its query. recarregar runs on construction
 * and on Atualizar, and Fechar calls MenuApp2's closeTab.
 */
package elleren.dashboard;

import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/**
 * Painel do laboratório: quantidade de pedidos, amostras e rotinas por situação.
 */
public class FrmDashboard extends JPanel {

    /**
     * Taken from the MenuApp2 instance when the panel is created, so that instance must already
     * exist at that point.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();

    /** Indicador e a consulta que o conta. */
    public static final String[][] INDICADORES = {
        {"Pedidos em aberto", "pedido?dtaprovacao=is.null&cancelamento=is.null"},
        {"Pedidos aprovados", "pedido?dtaprovacao=not.is.null&cancelamento=is.null"},
        {"Pedidos cancelados", "pedido?cancelamento=not.is.null"},
        {"Amostras aguardando aprovação", "amostra?data_aprovacao=is.null&cancelamento=is.null"},
        {"Amostras aprovadas", "amostra?data_aprovacao=not.is.null&cancelamento=is.null"},
        {"Rotinas em aberto", "rotina?data_aprovacao=is.null&cancelado=is.null"},
        {"Rotinas aprovadas", "rotina?data_aprovacao=not.is.null&cancelado=is.null"},
        {"Rotinas canceladas", "rotina?cancelado=not.is.null"}};

    public FrmDashboard() {
        initComponents();
        this.btAtualizar.setIcon(MenuApp2.ICON_ATUALIZAR);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        recarregar();
    }

    /**
     * Builds a fresh model, counting each indicator in array order, and installs it only after
     * every count has succeeded. If any count throws, the error is shown and the table keeps its
     * previous figures. With eight indicators, each refresh makes eight count calls.
     */
    private void recarregar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Counts are shown read-only.
            DefaultTableModel model = new DefaultTableModel(new Object[]{"Indicador", "Quantidade"}, 0) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            for (String[] indicador : INDICADORES) {
                // Each indicator is a {label, query} pair: index 0 is displayed and index 1 is
                // passed to count.
                model.addRow(new Object[]{indicador[0], dao.count(indicador[1])});
            }
            tbl.setModel(model);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MenuApp2.getInstance(), e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        scroll = new JScrollPane();
        tbl = new JTable();
        pnbt = new JPanel();
        btAtualizar = new JButton();
        btCancelar = new JButton();

        setLayout(new BorderLayout());

        scroll.setBorder(BorderFactory.createTitledBorder("Situação do laboratório"));
        scroll.setViewportView(tbl);
        add(scroll, BorderLayout.CENTER);

        pnbt.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btAtualizar.setText("Atualizar");
        btAtualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                recarregar();
            }
        });
        pnbt.add(btAtualizar);

        // The button field is named btCancelar but is labelled Fechar, and it closes through
        // MenuApp2 rather than through this panel.
        btCancelar.setText("Fechar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnbt.add(btCancelar);

        add(pnbt, BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btAtualizar;
    private JButton btCancelar;
    private JPanel pnbt;
    private JScrollPane scroll;
    private JTable tbl;
    // End of variables declaration//GEN-END:variables
}
