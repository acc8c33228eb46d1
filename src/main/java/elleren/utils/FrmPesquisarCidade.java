/*
 * A modal search for a city in the cidade table through DAO_CERES. getCidade shows the dialog and
 * blocks until it closes. It returns the chosen Cidade, or null after Cancel, closing the window,
 * or no selection. pesquisar fills the cidades array from the DAO and puts in a new
 * CidadeTableModel, which reads that array directly. selecionar maps the selected row straight to
 * an index in cidades.
 */
package elleren.utils;

import ceresonemodel.base.Cidade;
import ceresonemodel.dao.DAO_CERES;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import elleren.ElleRen;
import elleren.ParametrosCeres2;
import elleren.visao.MenuApp2;

/** Pesquisa de uma cidade do banco ceres (tabela cidade), opcionalmente só as do país informado. */
public class FrmPesquisarCidade extends javax.swing.JDialog {

    /**
     * The shared ElleRen.DAO_CERES_ when it is set; otherwise a new DAO for ElleRen.IP.
     */
    private DAO_CERES dao_ceres;
    /**
     * When null or blank, no country filter is applied.
     */
    private String pais;
    /**
     * Starts empty, so the table has no rows until the first search. The table model reads this
     * field on every call.
     */
    private Cidade[] cidades = new Cidade[0];
    /**
     * Null until a row is chosen, and set back to null by Cancel.
     */
    private Cidade resultado;

    public FrmPesquisarCidade(String pais) {
        super(MenuApp2.getInstance());
        this.pais = pais;
        this.dao_ceres = ElleRen.DAO_CERES_ != null ? ElleRen.DAO_CERES_ : new DAO_CERES(ElleRen.IP);
        setModal(true);
        initComponents();
        // Icons are set after initComponents, which is where the buttons are created.
        btPesquisa.setIcon(MenuApp2.ICON_PESQUISA);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        // The model has zero rows until pesquisar replaces the array.
        tbl.setModel(new CidadeTableModel());
    }

    public static Cidade getCidade(String pais) {
        FrmPesquisarCidade frm = new FrmPesquisarCidade(pais);
        // Blocks until the dialog closes, because the constructor made it modal.
        frm.setVisible(true);
        return frm.resultado;
    }

    private void pesquisar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A case-insensitive contains match (ilike with * wildcards). Only spaces are encoded,
            // so "sao paulo" becomes "cidade?nome=ilike.*sao%20paulo*".
            String query = "cidade?nome=ilike.*" + txtPesquisa.getText().trim().replace(" ", "%20") + "*";
            if (pais != null && !pais.trim().equals("")) {
                // With a country of "X", "&pais=eq.X" restricts the results to that country.
                query += "&pais=eq." + pais.trim();
            }
            // Results are sorted by city name, then state, and replace the previous array.
            cidades = dao_ceres.listObject(Cidade[].class, query + "&order=nome,estado");
            // A new model is set because the array was replaced.
            tbl.setModel(new CidadeTableModel());
            // The panel title shows how many cities were found.
            pnTable.setBorder(BorderFactory.createTitledBorder("Cidade(s): " + cidades.length));
        } catch (Exception e) {
            e.printStackTrace();
            // On error the message is shown and the previous list stays in place.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs in finally, so the wait cursor is removed even when the search fails.
            setCursor(null);
        }
    }

    private void selecionar() {
        // With no row selected, nothing happens. The table has no sorter, so the view row equals
        // the index in cidades.
        if (tbl.getSelectedRow() >= 0) {
            resultado = cidades[tbl.getSelectedRow()];
            setVisible(false);
            dispose();
        }
    }

    private void initComponents() {
        pnTable = new JPanel();
        jToolBar1 = new JToolBar();
        jLabel1 = new JLabel();
        txtPesquisa = new JTextField();
        btPesquisa = new JButton();
        btCancelar = new JButton();
        scroll = new JScrollPane();
        tbl = new JTable();

        // Closing from the title bar disposes the dialog and leaves resultado null.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Pesquisar cidade");

        pnTable.setBorder(BorderFactory.createTitledBorder("Cidade(s)"));
        pnTable.setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jLabel1.setText("Cidade: ");
        jToolBar1.add(jLabel1);

        txtPesquisa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                // Pressing Enter in the search field runs the search.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    pesquisar();
                }
            }
        });
        jToolBar1.add(txtPesquisa);

        btPesquisa.setText("Pesquisar");
        // The buttons don't take focus, so focus stays in the search field after a click.
        btPesquisa.setFocusable(false);
        btPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pesquisar();
            }
        });
        jToolBar1.add(btPesquisa);

        btCancelar.setText("Cancelar");
        btCancelar.setFocusable(false);
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel clears any result before closing, so getCidade returns null.
                resultado = null;
                setVisible(false);
                dispose();
            }
        });
        jToolBar1.add(btCancelar);

        pnTable.add(jToolBar1, BorderLayout.PAGE_START);

        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // A double click on a row selects that city and closes the dialog.
                if (evt.getClickCount() == 2) {
                    selecionar();
                }
            }
        });
        tbl.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                // Pressing Enter in the table also selects the current row.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    selecionar();
                }
            }
        });
        scroll.setViewportView(tbl);
        pnTable.add(scroll, BorderLayout.CENTER);

        getContentPane().add(pnTable, BorderLayout.CENTER);

        setSize(new Dimension(500, 500));
        setLocationRelativeTo(null);
    }

    /**
     * Each call reads the outer cidades field. Column 0 is the name, 1 the state, and any other
     * index the country.
     */
    private class CidadeTableModel extends AbstractTableModel {

        private final String[] colunas = {"Cidade", "Estado", "País"};

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Cidade c = cidades[rowIndex];
            return columnIndex == 0 ? c.getNome() : columnIndex == 1 ? c.getEstado() : c.getPais();
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        @Override
        public int getRowCount() {
            return cidades.length;
        }

        @Override
        public int getColumnCount() {
            // Fixed at three, matching the colunas headers.
            return 3;
        }
    }

    // Variables declaration - do not modify
    private JButton btCancelar;
    private JButton btPesquisa;
    private JLabel jLabel1;
    private JToolBar jToolBar1;
    private JPanel pnTable;
    private JScrollPane scroll;
    private JTable tbl;
    private JTextField txtPesquisa;
    // End of variables declaration
}
