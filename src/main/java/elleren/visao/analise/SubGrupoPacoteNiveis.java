/*
 * A Swing panel for editing one GrupoPacote. It shows the group's description as read-only text
 * and lets the user edit its norm and conclusion texts. It also shows a tree with one
 * GrupoPacoteNivel for each scope-1 method parameter that the DAO returns for the group. The
 * constructor builds the widgets and configures the tree, then inicia fills the fields and calls
 * carregaTree. carregaTree fills the niveis field through configNivel, which reuses a stored level
 * or inserts a new one, so just opening the panel can write rows. The save button writes the group
 * and every level in niveis back through the same DAO.
 */
package elleren.visao.analise;

import ceresonemodel.analise.GrupoPacote;
import ceresonemodel.analise.GrupoPacoteNivel;
import ceresonemodel.analise.PacotePreco;
import ceresonemodel.campos.AnaliseParametro;
import ceresonemodel.campos.MetodoParametro;
import ceresonemodel.dao.DAO_LAB;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.visao.MenuApp2;

public class SubGrupoPacoteNiveis extends JPanel {

    private GrupoPacote grupo;
    private FrmConfigurarAnalises frm;
    private DAO_LAB dao;
    /**
     * The levels currently shown in the tree, in tree order. carregaTree replaces this list on
     * each load, and btSalvarActionPerformed saves each entry, so it must stay in step with the
     * tree's nodes.
     */
    List<GrupoPacoteNivel> niveis = new ArrayList<>();

    /**
     * Creates new form SubGrupoPacoteNiveis
     */
    public SubGrupoPacoteNiveis(FrmConfigurarAnalises frm, GrupoPacote grupo) throws Exception {
        this.frm = frm;
        this.grupo = grupo;
        this.dao = MenuApp2.getInstance().getDAO_LAB();
        initComponents();
        btSalvar.setIcon(MenuApp2.ICON_SALVAR);

        // inicia a arvore
        DefaultTreeModel model;
        // An empty placeholder model so the tree has a model before carregaTree installs the real
        // one.
        model = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree.setModel(model);
        tree.setCellRenderer(new GrupoPacoteNivelRender());
        // The editor only takes effect because initComponents also calls tree.setEditable(true).
        tree.setCellEditor(new GrupoPacoteNivelEditor(tree));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root only carries the label "Métodos", so hiding it shows each level as a top-level
        // row.
        tree.setRootVisible(false);
        inicia();
    }

    private void inicia() {
        try {
            // The wait cursor is cleared in finally. On an error, the dialog appears and the
            // fields set before the failure stay filled.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            txtDescricao.setText(grupo.getDescricao());
            txtNorma.setText(grupo.getNorma());
            txtConclusao.setText(grupo.getConclusao());
            txtConclusao_falha.setText(grupo.getConclusao_falha());
            carregaTree();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    private void carregaTree() {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultMutableTreeNode no;
            DefaultMutableTreeNode noTmp;
            GrupoPacoteNivel nivel;

            // A new root is built on every load, so calling this again replaces the whole tree
            // instead of adding to it.
            no = new DefaultMutableTreeNode("Métodos");
            this.niveis = new ArrayList<>();
            // This local list shadows the field. It holds the levels already stored for this
            // group, filtered by the group's id, and is used only for lookups in configNivel.
            List<GrupoPacoteNivel> niveis = Arrays.asList((GrupoPacoteNivel[]) dao.listObject(GrupoPacoteNivel[].class, "grupopacotenivel?grupopacote=eq." + grupo.getId()));

            List<MetodoParametro> metodoParametros = dao.fnc_metodoparametro_do_grupopacote(grupo.getId());
            for (MetodoParametro metodoParametro1 : metodoParametros) {
                // Only parameters with scope 1 get a level and a node. Any other scope is skipped,
                // and no row is created for it.
                if (metodoParametro1.getEscopo() == 1) {
                    // A null analiseParametro makes configNivel take the configuration field from
                    // the method parameter.
                    nivel = configNivel(niveis, metodoParametro1, null);
                    // The node wraps the same object that is added to niveis, so a change to a
                    // node's level object is what the save button later writes.
                    noTmp = new DefaultMutableTreeNode(nivel);
                    no.add(noTmp);
                    this.niveis.add(nivel);
                }
            }

            DefaultTreeModel model;
            model = new DefaultTreeModel(no);
            tree.setModel(model);
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * Finds the stored level whose configuration field matches the given parameter, or inserts a
     * new one. Either way, it attaches the parameter objects to the level before returning it.
     */
    private GrupoPacoteNivel configNivel(List<GrupoPacoteNivel> niveis, MetodoParametro metodoParametro, AnaliseParametro analiseParametro) throws Exception {
        // At least one of the two parameters must be non-null. A non-null method parameter takes
        // precedence, and if both are null this line throws NullPointerException.
        long campoConfiguracao = metodoParametro != null ? metodoParametro.getCampoconfiguracao() : analiseParametro.getCampoconfiguracao();
        GrupoPacoteNivel nivel = null;
        for (GrupoPacoteNivel n : niveis) {
            // The stored value is unboxed, so every stored level needs a non-null configuration
            // field. With duplicate matches, the first one in list order wins. For example, a
            // parameter with field 7 picks the first stored level whose field is 7.
            if (n.getCampoconfiguracao().longValue() == campoConfiguracao) {
                nivel = n;
                break;
            }
        }
        // If no match is found, a level is inserted right away with a new sequence id and empty
        // min/max strings. This happens during loading, before the user saves anything.
        if (nivel == null) {
            nivel = new GrupoPacoteNivel();
            nivel.setGrupopacote(grupo.getId());
            nivel.setCampoconfiguracao(campoConfiguracao);
            nivel.setId(dao.getSeq());
            nivel.setMaximo("");
            nivel.setMinimo("");
            dao.includeObject(nivel, "grupopacotenivel");
        }
        // Both links are set on found and new levels alike, which replaces any parameter objects
        // attached earlier.
        nivel.setAnaliseParametro(analiseParametro);
        nivel.setMetodoParametro(metodoParametro);
        return nivel;
    }


    /**
     * Builds the widget tree. The outer grid puts the label and description in row 0 and the
     * tabbed pane in row 1, spanning both columns and taking all spare space. The save button sits
     * in row 3, aligned to the line end. The tabs are "Níveis" with the level tree, and "Conclusão
     * / Norma" with three stacked text areas.
     */
    private void initComponents() {

        pnMetodoParametro = new JPanel();
        jLabel2 = new JLabel();
        btSalvar = new JButton();
        txtDescricao = new JFormattedTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        pnGrupo = new JPanel();
        scrollGrupo = new JScrollPane();
        tree = new JTree();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        txtNorma = new JTextArea();
        jScrollPane2 = new JScrollPane();
        txtConclusao = new JTextArea();
        jScrollPane3 = new JScrollPane();
        txtConclusao_falha = new JTextArea();

        setLayout(new BorderLayout());

        pnMetodoParametro.setLayout(new GridBagLayout());

        jLabel2.setText("Descrição:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(jLabel2, gridBagConstraints);

        btSalvar.setText("Salvar");
        btSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSalvarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(btSalvar, gridBagConstraints);

        // The description is shown read-only, and the save action never reads it back.
        txtDescricao.setEnabled(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnMetodoParametro.add(txtDescricao, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        pnGrupo.setLayout(new BorderLayout());

        // Editing is what lets GrupoPacoteNivelEditor, set in the constructor, act on the level
        // nodes.
        tree.setEditable(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        scrollGrupo.setViewportView(tree);

        pnGrupo.add(scrollGrupo, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(pnGrupo, gridBagConstraints);

        jTabbedPane1.addTab("Níveis", jPanel1);

        jPanel2.setLayout(new GridBagLayout());

        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Norma"));

        txtNorma.setColumns(20);
        txtNorma.setRows(5);
        jScrollPane1.setViewportView(txtNorma);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane1, gridBagConstraints);

        jScrollPane2.setBorder(BorderFactory.createTitledBorder("Conclusão texto para níveis dentro da faixa configurada"));

        txtConclusao.setColumns(20);
        txtConclusao.setRows(5);
        jScrollPane2.setViewportView(txtConclusao);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane2, gridBagConstraints);

        jScrollPane3.setBorder(BorderFactory.createTitledBorder("Conclusão texto para níveis fora da faixa configurada"));

        txtConclusao_falha.setColumns(20);
        txtConclusao_falha.setRows(5);
        jScrollPane3.setViewportView(txtConclusao_falha);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane3, gridBagConstraints);

        jTabbedPane1.addTab("Conclusão / Norma", jPanel2);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnMetodoParametro.add(jTabbedPane1, gridBagConstraints);

        add(pnMetodoParametro, BorderLayout.CENTER);
    }

    
    /**
     * Copies the trimmed norm and conclusion texts into grupo and updates it first. Then it
     * updates each level in niveis, clearing its edited flag after that level's update. If an
     * update throws, the earlier writes stay done, the remaining levels are left unchanged, and
     * the error is shown in a dialog.
     */
    private void btSalvarActionPerformed(ActionEvent evt) {
        try {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            grupo.setNorma(txtNorma.getText().trim());
            grupo.setConclusao(txtConclusao.getText().trim());
            grupo.setConclusao_falha(txtConclusao_falha.getText().trim());
            // The update is filtered by the group's id, so only this group's row is targeted.
            dao.updateObject(grupo, "grupopacote?id=eq." + grupo.getId());
            
            for (GrupoPacoteNivel nivel : niveis) {
                dao.updateObject(nivel, "grupopacotenivel?id=eq." + nivel.getId());
                // The flag is cleared only after that level's update returns without an exception.
                nivel.setEditado(false);
            }

            // Repaints so the nodes are drawn again after their edited flags change.
            tree.repaint();
            JOptionPane.showMessageDialog(null, "Informações alteradas com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            this.setCursor(null);
        }
    }

    /**
     * When the selected node holds a PacotePreco, its selected flag is flipped. nodeChanged then
     * makes the tree redraw just that node. Swing fires this only when the selection changes, so
     * clicking the same node again does not flip the flag back.
     */
    private void treeValueChanged(TreeSelectionEvent evt) {
        try {
            DefaultTreeModel model;
            if (!tree.isSelectionEmpty()) {
                DefaultMutableTreeNode no;
                no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (PacotePreco.class.isInstance(no.getUserObject())) {
                    PacotePreco p = (PacotePreco) no.getUserObject();
                    p.setSelecionado(!p.isSelecionado());
                    model = (DefaultTreeModel) tree.getModel();
                    model.nodeChanged(no);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    
    /**
     * All these widgets are created in initComponents, which the constructor calls before any of
     * them is used.
     */
    private JButton btSalvar;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTabbedPane jTabbedPane1;
    private JPanel pnGrupo;
    private JPanel pnMetodoParametro;
    private JScrollPane scrollGrupo;
    private JTree tree;
    private JTextArea txtConclusao;
    private JTextArea txtConclusao_falha;
    private JFormattedTextField txtDescricao;
    private JTextArea txtNorma;
    
}
