/*
 * Swing panel to search, create, edit and delete products. pesquisar loads the products whose name
 * contains the search text into produtos and the table. Selecting a row calls setProduto, which
 * copies that product into the form and looks up its grupo and subgrupo by id. The grupo and
 * subgrupo fields hold the user's picks until Salvar writes their ids into produto. After a save
 * or delete the list is reloaded, and the Lotes button opens SubLote for a saved product under lot
 * control.
 */
package elleren.visao.estoque;

import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.estoque.Grupo;
import ceresonemodel.estoque.Produto;
import ceresonemodel.estoque.SubGrupo;
import ceresonemodel.utils.FormatadorHTML;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

import elleren.utils.Ajuda;
import elleren.utils.FrmPesquisar;
import elleren.visao.MenuApp2;

/**
 * Produtos do estoque (tabela produto), com grupo, subgrupo e lotes.
 */
public class FrmProduto extends JPanel {

    /**
     * Data access object from the MenuApp2 singleton, used for every query and write here.
     */
    private DAO_LAB dao;
    /**
     * Products shown in the table. ProdutoTableModel reads this list by row index, so pesquisar
     * replaces it before setting a new model.
     */
    private List<Produto> produtos = new ArrayList<>();
    /**
     * Product in the form, with id 0 while new. setProduto never leaves it null.
     */
    private Produto produto;
    /**
     * Grupo and subgrupo picked or loaded for the form. Only their ids are copied into produto on
     * save.
     */
    private Grupo grupo;
    private SubGrupo subgrupo;

    /**
     * Builds the layout, wires the row selection, loads the initial list and shows a blank
     * product. Errors are shown in a dialog.
     */
    public FrmProduto() {
        try {
            dao = MenuApp2.getInstance().getDAO_LAB();
            initComponents();
            btPesquisar.setIcon(MenuApp2.ICON_PESQUISA);
            btIncluir.setIcon(MenuApp2.ICON_INCLUIR);
            btAjuda.setIcon(MenuApp2.ICON_AJUDA);
            btCancelar.setIcon(MenuApp2.ICON_CANCEL);
            btGrupo.setIcon(MenuApp2.ICON_PESQUISA);
            btSubgrupo.setIcon(MenuApp2.ICON_PESQUISA);
            btLotes.setIcon(MenuApp2.ICON_ITEM);
            btExcluir.setIcon(MenuApp2.ICON_EXCLUIR);
            btSalvar.setIcon(MenuApp2.ICON_SALVAR);
            tbl.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Selecting a row loads that product. Events with getValueIsAdjusting still true are
            // skipped, and so are events with no selected row, such as after clearSelection.
            tbl.getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> {
                if (!evt.getValueIsAdjusting() && tbl.getSelectedRow() >= 0) {
                    setProduto(produtos.get(tbl.getSelectedRow()));
                }
            });
            // The first list uses whatever is in the search box at construction.
            pesquisar();
            setProduto(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The search text is trimmed and URL-encoded, then used as a case-insensitive contains filter
     * on nome (ilike with * on both sides), sorted by nome. For example, typing " soro " queries
     * produto?nome=ilike.*soro*&order=nome.
     */
    private void pesquisar() throws Exception {
        String pesquisa = FormatadorHTML.urlEncode(txtPesquisa.getText().trim());
        produtos = new ArrayList<>(Arrays.asList((Produto[]) dao.listObject(Produto[].class, "produto?nome=ilike.*" + pesquisa + "*&order=nome")));
        tbl.setModel(new ProdutoTableModel());
        pnLista.setBorder(BorderFactory.createTitledBorder("Produto(s): " + produtos.size()));
    }

    /**
     * Null shows a new empty Produto. The grupo and subgrupo are fetched by id, and one not found
     * leaves its text blank and its field null. Errors are caught and shown here, so callers
     * continue after a failure.
     */
    private void setProduto(Produto p) {
        try {
            produto = p == null ? new Produto() : p;
            txtNome.setText(produto.getNome() == null ? "" : produto.getNome());
            txtDescricao.setText(produto.getDescricao() == null ? "" : produto.getDescricao());
            txtUnidade.setText(produto.getUnidade() == null ? "" : produto.getUnidade());
            ckLote.setSelected(produto.isControladolote());
            grupo = null;
            subgrupo = null;
            if (produto.getGrupo() != null) {
                Grupo[] g = (Grupo[]) dao.listObject(Grupo[].class, "grupo?id=eq." + produto.getGrupo());
                grupo = g.length == 0 ? null : g[0];
            }
            if (produto.getSubgrupo() != null) {
                SubGrupo[] s = (SubGrupo[]) dao.listObject(SubGrupo[].class, "subgrupo?id=eq." + produto.getSubgrupo());
                subgrupo = s.length == 0 ? null : s[0];
            }
            txtGrupo.setText(grupo == null ? "" : grupo.getNome());
            txtSubgrupo.setText(subgrupo == null ? "" : subgrupo.getNome());
            // Excluir needs a saved product. Lotes also needs lot control as stored in produto,
            // not the current checkbox state.
            btExcluir.setEnabled(produto.getId() != 0);
            btLotes.setEnabled(produto.getId() != 0 && produto.isControladolote());
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Constraints for column x, row y, spanning largura columns. A positive peso fills
     * horizontally and takes that share of extra width. Zero keeps the preferred size. Each cell
     * is left aligned with a 2-pixel margin.
     */
    private GridBagConstraints gbc(int x, int y, int largura, double peso) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = largura;
        gridBagConstraints.fill = peso > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = peso;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        return gridBagConstraints;
    }

    /**
     * Places the title and toolbar on the top row. Below them, a split pane takes all extra space,
     * with the product list on the left and the edit form on the right.
     */
    private void initComponents() {
        lbTitulo = new JLabel();
        pnBotoes = new JPanel();
        txtPesquisa = new JTextField();
        btPesquisar = new JButton();
        btIncluir = new JButton();
        btAjuda = new JButton();
        btCancelar = new JButton();
        split = new JSplitPane();
        pnLista = new JPanel();
        scroll = new JScrollPane();
        tbl = new JTable();
        pnDados = new JPanel();
        txtNome = new JTextField();
        txtDescricao = new JTextField();
        txtUnidade = new JTextField();
        txtGrupo = new JTextField();
        btGrupo = new JButton();
        txtSubgrupo = new JTextField();
        btSubgrupo = new JButton();
        ckLote = new JCheckBox();
        pnBotoesDados = new JPanel();
        btLotes = new JButton();
        btExcluir = new JButton();
        btSalvar = new JButton();

        setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));
        lbTitulo.setText("Produtos");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(lbTitulo, gridBagConstraints);

        pnBotoes.setLayout(new GridBagLayout());
        pnBotoes.add(new JLabel("Pesquisar por: "), gbc(0, 0, 1, 0));
        // Pressing Enter in the search box runs the same search as the button.
        txtPesquisa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btPesquisarActionPerformed(evt);
            }
        });
        pnBotoes.add(txtPesquisa, gbc(1, 0, 1, 1.0));
        btPesquisar.setText("Pesquisar");
        btPesquisar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btPesquisarActionPerformed(evt);
            }
        });
        pnBotoes.add(btPesquisar, gbc(2, 0, 1, 0));
        btIncluir.setText("Incluir");
        // Clears the table selection before showing a blank form. Clicking the same row afterwards
        // then changes the selection again and reloads that product.
        btIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbl.clearSelection();
                setProduto(null);
                txtNome.requestFocus();
            }
        });
        pnBotoes.add(btIncluir, gbc(3, 0, 1, 0));
        btAjuda.setText("Ajuda");
        btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
        btAjuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Ajuda.get(FrmProduto.this);
            }
        });
        pnBotoes.add(btAjuda, gbc(4, 0, 1, 0));
        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuApp2.getInstance().closeTab();
            }
        });
        pnBotoes.add(btCancelar, gbc(5, 0, 1, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(pnBotoes, gridBagConstraints);

        // The divider starts 400 pixels from the left and can be collapsed with one click.
        split.setDividerLocation(400);
        split.setDividerSize(8);
        split.setOneTouchExpandable(true);

        pnLista.setLayout(new BorderLayout());
        scroll.setViewportView(tbl);
        pnLista.add(scroll, BorderLayout.CENTER);
        split.setLeftComponent(pnLista);

        pnDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Dados:"));
        pnDados.setLayout(new GridBagLayout());
        pnDados.add(new JLabel("Nome:"), gbc(0, 0, 1, 0));
        pnDados.add(txtNome, gbc(1, 0, 2, 1.0));
        pnDados.add(new JLabel("Descrição:"), gbc(0, 1, 1, 0));
        pnDados.add(txtDescricao, gbc(1, 1, 2, 1.0));
        pnDados.add(new JLabel("Unidade:"), gbc(0, 2, 1, 0));
        pnDados.add(txtUnidade, gbc(1, 2, 2, 1.0));
        pnDados.add(new JLabel("Grupo:"), gbc(0, 3, 1, 0));
        txtGrupo.setEditable(false);
        pnDados.add(txtGrupo, gbc(1, 3, 1, 1.0));
        btGrupo.setPreferredSize(new Dimension(22, 22));
        btGrupo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btGrupoActionPerformed(evt);
            }
        });
        pnDados.add(btGrupo, gbc(2, 3, 1, 0));
        pnDados.add(new JLabel("Subgrupo:"), gbc(0, 4, 1, 0));
        txtSubgrupo.setEditable(false);
        pnDados.add(txtSubgrupo, gbc(1, 4, 1, 1.0));
        btSubgrupo.setPreferredSize(new Dimension(22, 22));
        btSubgrupo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSubgrupoActionPerformed(evt);
            }
        });
        pnDados.add(btSubgrupo, gbc(2, 4, 1, 0));
        ckLote.setText("Controlado por lote");
        pnDados.add(ckLote, gbc(1, 5, 2, 0));

        btLotes.setText("Lotes");
        btLotes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Opens the lot window for the product in the form. The button is enabled only as
                // decided in setProduto.
                new SubLote(produto).setVisible(true);
            }
        });
        pnBotoesDados.add(btLotes);
        btExcluir.setText("Excluir");
        btExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExcluirActionPerformed(evt);
            }
        });
        pnBotoesDados.add(btExcluir);
        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        pnBotoesDados.add(btSalvar);
        // With weighty 1, the button row takes the form's spare height. FIRST_LINE_END keeps the
        // buttons at its top right, and the fields stay packed at the top.
        gridBagConstraints = gbc(0, 6, 3, 0);
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.weighty = 1.0;
        pnDados.add(pnBotoesDados, gridBagConstraints);
        split.setRightComponent(pnDados);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(split, gridBagConstraints);
    }

    /**
     * Runs a new search and clears the form, with a wait cursor, an error dialog on failure and
     * the cursor reset in finally.
     */
    private void btPesquisarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            pesquisar();
            setProduto(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro ao Carregar dados!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * A new grupo discards the chosen subgrupo, since subgroups are looked up within a grupo.
     */
    private void btGrupoActionPerformed(ActionEvent evt) {
        try {
            Grupo g = FrmPesquisar.getGrupo();
            if (g != null) {
                grupo = g;
                subgrupo = null;
                txtGrupo.setText(g.getNome());
                txtSubgrupo.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The subgroup search is passed the current grupo, so a grupo must be chosen first.
     */
    private void btSubgrupoActionPerformed(ActionEvent evt) {
        try {
            if (grupo == null) {
                JOptionPane.showMessageDialog(null, "Selecione antes o grupo!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            SubGrupo s = FrmPesquisar.getSubgrupo(grupo);
            if (s != null) {
                subgrupo = s;
                txtSubgrupo.setText(s.getNome());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Requires a non-blank name, then copies the form fields into produto. It inserts with an id
     * from getSeq when new, or updates by id otherwise. The return for a blank name still passes
     * through finally, which resets the cursor.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (txtNome.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(null, "Informe o nome do produto!", "Atenção!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            produto.setNome(txtNome.getText().trim());
            produto.setDescricao(txtDescricao.getText().trim());
            produto.setUnidade(txtUnidade.getText().trim());
            produto.setGrupo(grupo == null ? null : grupo.getId());
            produto.setSubgrupo(subgrupo == null ? null : subgrupo.getId());
            produto.setControladolote(ckLote.isSelected());
            if (produto.getId() == 0) {
                produto.setId(dao.getSeq());
                // If the insert fails, the id goes back to 0 so the product stays new and a retry
                // takes a fresh id.
                try {
                    dao.includeObject(produto, "produto");
                } catch (Exception e) {
                    produto.setId(0);
                    throw e;
                }
            } else {
                dao.updateObject(produto, "produto?id=eq." + produto.getId());
            }
            Produto salvo = produto;
            pesquisar();
            // setProduto re-reads the grupo and subgrupo names and enables Excluir and Lotes, now
            // that the product has an id.
            setProduto(salvo);
            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Asks for confirmation using the product name. After deletion the list is reloaded and the
     * form cleared. Unlike Salvar, no wait cursor is set.
     */
    private void btExcluirActionPerformed(ActionEvent evt) {
        try {
            if (JOptionPane.showConfirmDialog(null, "Deseja excluir o produto " + produto.getNome() + "?", "Excluir",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            dao.excludeObject(produto, "produto?id=eq." + produto.getId());
            pesquisar();
            setProduto(null);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows name and unit, then Sim or Não for lot control. Any column index other than 0 and 1
     * gives that third value.
     */
    private class ProdutoTableModel extends AbstractTableModel {

        private final String[] colunas = {"Produto", "Unidade", "Lote"};

        public Object getValueAt(int rowIndex, int columnIndex) {
            Produto p = produtos.get(rowIndex);
            return columnIndex == 0 ? p.getNome() : columnIndex == 1 ? p.getUnidade() : (p.isControladolote() ? "Sim" : "Não");
        }

        public int getRowCount() {
            return produtos.size();
        }

        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }
    }

    // Variables declaration - do not modify
    private JButton btAjuda;
    private JButton btCancelar;
    private JButton btExcluir;
    private JButton btGrupo;
    private JButton btIncluir;
    private JButton btLotes;
    private JButton btPesquisar;
    private JButton btSalvar;
    private JButton btSubgrupo;
    private JCheckBox ckLote;
    private JLabel lbTitulo;
    private JPanel pnBotoes;
    private JPanel pnBotoesDados;
    private JPanel pnDados;
    private JPanel pnLista;
    private JScrollPane scroll;
    private JSplitPane split;
    private JTable tbl;
    private JTextField txtDescricao;
    private JTextField txtGrupo;
    private JTextField txtNome;
    private JTextField txtPesquisa;
    private JTextField txtSubgrupo;
    private JTextField txtUnidade;
    // End of variables declaration
}
