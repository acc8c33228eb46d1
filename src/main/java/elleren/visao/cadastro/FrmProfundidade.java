/*
 * Shows a table of depth records loaded through DAO_LAB and filtered by a search text, with a side
 * form that edits one record at a time. pesquisar replaces the shared profundidades list and
 * rebuilds the table model. A row click hands that list element to editar, which makes it the
 * current record and copies its fields into the text boxes. Saving inserts the record when its id
 * is 0 and updates it by id otherwise. Deleting removes it on the server and then from the list.
 * The table model reads profundidades directly, so each path changes the list before it sets a
 * fresh model.
 */
package elleren.visao.cadastro;

import ceresonemodel.cadastro.Profundidade;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import elleren.ParametrosCeres2;
import elleren.utils.Ajuda;
import elleren.visao.MenuApp2;

/** Cadastro das profundidades de coleta (tabela profundidade): lista à esquerda, edição à direita. */
public class FrmProfundidade extends JPanel {

    /**
     * Shared DAO taken from the MenuApp2 singleton; field initializers run before the constructor
     * body, so that instance must already exist when this panel is built.
     */
    private DAO_LAB dao = MenuApp2.getInstance().getDAO_LAB();
    /**
     * Rows behind the table: ProfundidadeTableModel reads this list by index, so table row n is
     * element n; it stays empty until the first search.
     */
    private List<Profundidade> profundidades = new ArrayList<>();
    /**
     * Record bound to the form; an id of 0 marks one not yet stored, which decides insert versus
     * update on save and whether Excluir is enabled.
     */
    private Profundidade profundidade;

    public FrmProfundidade() {
        initComponents();
        btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
        btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
        btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        btAjuda.setIcon(MenuApp2.ICON_AJUDA);
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);
        btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
        // With auto-creation off, each later setModel keeps the custom column model (headers and
        // minimum widths) instead of rebuilding default columns from the table model.
        tbl.setAutoCreateColumnsFromModel(false);
        tbl.setRowHeight(ParametrosCeres2.getRowHeight());
        tbl.setColumnModel(new ProfundidadesColumnModel());
        tbl.setModel(new ProfundidadeTableModel());
        // Opens the form in new-record mode with empty fields and Excluir disabled.
        editar(new Profundidade());
    }

    /**
     * Asks the server for records whose profundidade contains the search text, matched with ilike
     * and ordered by profundidade, then shows them. The list is only reassigned after listObject
     * returns, so on an error the previous rows and count stay on screen and only a dialog
     * appears.
     */
    private void pesquisar() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The text is put into the request path, so spaces are encoded by hand, for example "0
            // a 20" becomes "0%20a%2020"; other characters are passed as typed.
            String pesquisa = txtPesquisa.getText().trim().replace(" ", "%20");
            profundidades = new ArrayList<>(Arrays.asList(dao.listObject(Profundidade[].class,
                    "profundidade?profundidade=ilike.*" + pesquisa + "*&order=profundidade")));
            // The border title carries the row count, for example "Profundidade(s): 3" after three
            // matches.
            pnTable.setBorder(BorderFactory.createTitledBorder("Profundidade(s): " + profundidades.size()));
            // A new model instance makes the table read the replaced list; the fixed column model
            // keeps the headers unchanged.
            tbl.setModel(new ProfundidadeTableModel());
            tbl.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Setting a null cursor restores the inherited one, and it runs on both success and
            // error.
            setCursor(null);
        }
    }

    /**
     * Makes p the current record and copies its text into the form. When p comes from the table it
     * is the same object held in profundidades, so a later save changes that list element in
     * place. The title and the Excluir state follow p's id.
     */
    private void editar(Profundidade p) {
        profundidade = p;
        txtProfundidade.setText(p.getProfundidade());
        txtDescricao.setText(p.getDescricao());
        btExcluir.setEnabled(p.getId() != 0);
        pnEditar.setBorder(BorderFactory.createTitledBorder(p.getId() == 0 ? "Nova Profundidade" : "Editar Profundidade"));
    }

    /**
     * Builds the layout: a title and toolbar row spanning two columns on top, the result table in
     * the stretching left cell below it, and the edit form in the right cell.
     */
    private void initComponents() {
        jPanel7 = new JPanel();
        jLabel5 = new JLabel();
        pnbt = new JPanel();
        jLabel1 = new JLabel();
        txtPesquisa = new JTextField();
        btPesquisar = new JButton();
        jSeparator1 = new JSeparator();
        btIncluir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        pnTable = new JPanel();
        scroll = new JScrollPane();
        tbl = new MyTable();
        pnEditar = new JPanel();
        jLabel2 = new JLabel();
        txtProfundidade = new JTextField();
        jLabel3 = new JLabel();
        txtDescricao = new JTextField();
        btSalvar = new JButton();
        btExcluir = new JButton();

        setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());

        jLabel5.setFont(new Font("Tahoma", 0, 18));
        jLabel5.setText("Consulta de Profundidade");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(jLabel5, gridBagConstraints);

        pnbt.setLayout(new GridBagLayout());

        jLabel1.setText("Pesquisar por: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jLabel1, gridBagConstraints);

        // Pressing Enter in the search field runs the same search as the Pesquisar button.
        txtPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pesquisar();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(txtPesquisa, gridBagConstraints);

        btPesquisar.setText("Pesquisar");
        btPesquisar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pesquisar();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btPesquisar, gridBagConstraints);

        jSeparator1.setOrientation(JSeparator.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(jSeparator1, gridBagConstraints);

        btIncluir.setText("Incluir");
        btIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only resets the form to a blank record; the table selection and the list are
                // left as they are.
                editar(new Profundidade());
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btIncluir, gridBagConstraints);

        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Ajuda.get(FrmProfundidade.this);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btAjuda, gridBagConstraints);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Closes the hosting tab; text typed but not yet saved is lost, because it is only
                // copied into the record by Salvar.
                MenuApp2.getInstance().closeTab();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnbt.add(btCancelar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(jPanel7, gridBagConstraints);

        pnTable.setBorder(BorderFactory.createTitledBorder("Profundidade(s)"));
        pnTable.setLayout(new BorderLayout());
        // A click on a row loads that row's record into the form through tblMouseClicked.
        tbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblMouseClicked(evt);
            }
        });
        scroll.setViewportView(tbl);
        pnTable.add(scroll, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnTable, gridBagConstraints);

        // The preferred size together with weightx 0 in the outer grid keeps the form about 350
        // pixels wide while the table takes the extra width.
        pnEditar.setPreferredSize(new Dimension(350, 200));
        pnEditar.setLayout(new GridBagLayout());

        jLabel2.setText("Profundidade:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(txtProfundidade, gridBagConstraints);

        jLabel3.setText("Descrição:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(txtDescricao, gridBagConstraints);

        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Excluir sits in column 1 with weightx 1, which pushes it right against Salvar in column
        // 2. weighty 1 and FIRST_LINE_END keep both buttons at the top of the leftover height.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(btExcluir, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnEditar.add(btSalvar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        add(pnEditar, gridBagConstraints);
    }

    /**
     * No row sorter is set on tbl, so the selected view row equals the list index; a click outside
     * any row leaves the selection at -1 and changes nothing.
     */
    private void tblMouseClicked(MouseEvent evt) {
        if (tbl.getSelectedRow() >= 0) {
            editar(profundidades.get(tbl.getSelectedRow()));
        }
    }

    /**
     * Validates the depth text, copies both fields into the current record, then inserts or
     * updates it. On any failure the message is shown and the cursor is reset in finally.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A blank depth is rejected before any field is copied, so the record is left
            // untouched; the return still runs the finally block.
            if (txtProfundidade.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(null, "Profundidade inválida!", "Atenção!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            profundidade.setProfundidade(txtProfundidade.getText().trim());
            profundidade.setDescricao(txtDescricao.getText().trim());
            if (profundidade.getId() == 0) {
                // A new id is taken from the sequence before the insert. If the insert fails, the
                // id goes back to a fresh Profundidade's default so the record still counts as new
                // and a retry draws another id.
                profundidade.setId(dao.getSeq());
                try {
                    dao.includeObject(profundidade, "profundidade");
                } catch (Exception e) {
                    profundidade.setId(new Profundidade().getId());
                    throw e;
                }
                // Only new records are appended, at the end and unsorted until the next search;
                // edited ones are already in the list as the same object.
                profundidades.add(profundidade);
            } else {
                dao.updateObject(profundidade, "profundidade?id=eq." + profundidade.getId());
            }
            // Calling editar again retitles the form to edit mode and enables Excluir now that the
            // id is set.
            editar(profundidade);
            tbl.setModel(new ProfundidadeTableModel());
            JOptionPane.showMessageDialog(null, "Registro salvo com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(null);
        }
    }

    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            // The prompt embeds the record's string form, and answering anything but Yes leaves
            // everything unchanged.
            if (JOptionPane.showConfirmDialog(null, "Excluir a profundidade " + profundidade + "?", "Atenção!",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // The server delete runs first, so the local list and table change only if it throws
            // nothing.
            dao.excludeObject(profundidade, "profundidade?id=eq." + profundidade.getId());
            profundidades.remove(profundidade);
            tbl.setModel(new ProfundidadeTableModel());
            // After deletion the form falls back to a blank new record.
            editar(new Profundidade());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Column 0 returns the depth text and any other index returns the description. Headers come
     * from ProfundidadesColumnModel, because this model does not override getColumnName.
     */
    private class ProfundidadeTableModel extends AbstractTableModel {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Profundidade p = profundidades.get(rowIndex);
            return columnIndex == 0 ? p.getProfundidade() : p.getDescricao();
        }

        @Override
        public int getRowCount() {
            return profundidades.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }
    }

    /**
     * Fixed two-column layout installed once; minimum widths of 120 and 200 pixels let the columns
     * grow but not shrink below them.
     */
    private class ProfundidadesColumnModel extends DefaultTableColumnModel {

        public ProfundidadesColumnModel() {
            addColumn(criaColuna(0, "Profundidade", 120));
            addColumn(criaColuna(1, "Descrição", 200));
        }

        private TableColumn criaColuna(int columnIndex, String titulo, int largura) {
            TableColumn col = new TableColumn(columnIndex);
            col.setHeaderValue(titulo);
            col.setMinWidth(largura);
            return col;
        }
    }

    /**
     * Stripes rows: even rows white, odd rows light gray (245, 245, 245). Cells the renderer
     * already painted with the selection background keep it, so the selected row stays visible.
     */
    private class MyTable extends JTable {

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            if (!c.getBackground().equals(getSelectionBackground())) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : new Color(245, 245, 245));
            }
            return c;
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btExcluir;
    private JButton btIncluir;
    private JButton btPesquisar;
    private JButton btSalvar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private JPanel pnEditar;
    private JPanel pnTable;
    private JPanel pnbt;
    private JScrollPane scroll;
    /**
     * Declared as JTable but holds the MyTable instance created in initComponents.
     */
    private JTable tbl;
    private JTextField txtDescricao;
    private JTextField txtPesquisa;
    private JTextField txtProfundidade;
    // End of variables declaration
}
