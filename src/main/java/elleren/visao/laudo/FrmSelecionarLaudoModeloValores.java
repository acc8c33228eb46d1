/*
 * Lets the user pick one LaudoModelo_campo_valor from a list shown as a tree, with one folder per
 * distinct grupo and that group's values beneath it. The static getParametro methods build the
 * modal dialog, block until it closes and then read the choice from the valor field. OK sets that
 * field from the selected leaf and Cancel clears it. The other entry points filter or wrap the
 * list first: getParametroDinamico keeps non-sample groups plus "Amostra 1", and
 * getParametroImagem turns text values into "QRCode" copies. The two-argument getParametro passes
 * numeric picks on to FrmSelecionarFormatacaoNumerico. A private renderer shows each leaf with its
 * unit and an icon chosen by type.
 */
package elleren.visao.laudo;

import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.visao.MenuApp2;

/**
 * Escolha do valor que um campo do modelo de laudo mostra: dados do laudo, das amostras, resultados e campos do pedido,
 * agrupados como vêm de LaudoModelo_campo_valor.getCampos.
 */
public class FrmSelecionarLaudoModeloValores extends java.awt.Dialog {

    /**
     * Values to list; they are read only when the tree is built, so later changes to the list do
     * not show.
     */
    private List<LaudoModelo_campo_valor> parametros;
    /**
     * Result read by the static getters after the dialog closes; it is null until OK succeeds, and
     * null again after Cancel.
     */
    private LaudoModelo_campo_valor valor;

    public FrmSelecionarLaudoModeloValores(List<LaudoModelo_campo_valor> parametros, String titulo) {
        super(MenuApp2.getInstance(), true);
        this.parametros = parametros;
        initComponents();
        // Resizes to 500×600 and centres by hand after initComponents' pack and
        // setLocationRelativeTo, so this size and position win; on a 1920×1080 screen
        // x=(1920-500)/2=710 and y=(1080-600)/2=240.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        super.setSize(500, 600);
        int x = (screenSize.width - this.getWidth()) / 2;
        int y = (screenSize.height - this.getHeight()) / 2;
        this.setLocation(x, y);
        this.btOK.setIcon(MenuApp2.ICON_OK);
        this.btCancelar.setIcon(MenuApp2.ICON_CANCEL);
        this.lbTitulo.setText(titulo);
        this.tree.setCellRenderer(new ValoresTreeCellRenderer());
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Hides the "Valores" root so the group folders appear at top level, with handles so they
        // can still be expanded.
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        this.tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // A left double-click acts as OK; on a group folder it shows the "select a value"
                // message and the dialog stays open.
                if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
                    btOKActionPerformed(null);
                }
            }
        });
        carregaTree();
    }

    /** Valor escolhido, ou null se cancelado. */
    public static LaudoModelo_campo_valor getParametro(List<LaudoModelo_campo_valor> parametros) {
        // Because the dialog is modal, setVisible blocks, and valor holds the result once it
        // returns.
        FrmSelecionarLaudoModeloValores frm = new FrmSelecionarLaudoModeloValores(parametros, "Selecione o valor do campo");
        frm.setVisible(true);
        return frm.valor;
    }

    /** Valor escolhido; sendo número, abre a escolha de unidade e (se decimais) de casas decimais. */
    public static LaudoModelo_campo_valor getParametro(List<LaudoModelo_campo_valor> parametros, boolean decimais) {
        LaudoModelo_campo_valor v = getParametro(parametros);
        // Only values typed "numero" get the formatting step, which edits v in place; cancelling
        // that step still returns v, unchanged.
        if (v != null && "numero".equals(v.getTipo())) {
            FrmSelecionarFormatacaoNumerico.formata(v, decimais);
        }
        return v;
    }

    /** Valor de um campo dinâmico: só os dados do laudo, do pedido e da primeira amostra (as demais amostras seguem a linha). */
    public static LaudoModelo_campo_valor getParametroDinamico(List<LaudoModelo_campo_valor> parametros) {
        List<LaudoModelo_campo_valor> tmp = new ArrayList<>();
        for (LaudoModelo_campo_valor p : parametros) {
            // Keeps values with no group, groups not starting with "Amostra " and exactly "Amostra
            // 1". For example, "Laudo" and "Amostra 1" stay, while "Amostra 2" and "Amostra 10"
            // go. Because of the trailing space, a group named just "Amostra" also stays.
            if (p.getGrupo() == null || !p.getGrupo().startsWith("Amostra ") || p.getGrupo().equals("Amostra 1")) {
                tmp.add(p);
            }
        }
        // Goes through the formatting variant with decimal places enabled.
        return getParametro(tmp, true);
    }

    /** Valor de texto mostrado como imagem QR Code (tipo "QRCode", que vira a conversão do campo). */
    public static LaudoModelo_campo_valor getParametroImagem(List<LaudoModelo_campo_valor> parametros) {
        List<LaudoModelo_campo_valor> tmp = new ArrayList<>();
        for (LaudoModelo_campo_valor p : parametros) {
            // Only text values qualify; each becomes a new object with the same grupo, label and
            // valor, type "QRCode" and null as the last argument, so the objects in parametros are
            // not modified.
            if ("texto".equals(p.getTipo())) {
                tmp.add(new LaudoModelo_campo_valor(p.getGrupo(), p.getLabel(), p.getValor(), "QRCode", null));
            }
        }
        // Opened directly rather than through getParametro, so no numeric formatting follows; the
        // object returned is one of the new copies.
        FrmSelecionarLaudoModeloValores frm = new FrmSelecionarLaudoModeloValores(tmp, "Selecione o valor do QR Code");
        frm.setVisible(true);
        return frm.valor;
    }

    private void carregaTree() {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Valores");
            // Collects distinct groups in first-seen order, counting a null group once; e.g.
            // groups A, B, A, null give folders A, B, null.
            List<String> grupos = new ArrayList<>();
            for (LaudoModelo_campo_valor p : parametros) {
                if (!grupos.contains(p.getGrupo())) {
                    grupos.add(p.getGrupo());
                }
            }
            for (String grupo : grupos) {
                DefaultMutableTreeNode noGrupo = new DefaultMutableTreeNode(grupo);
                for (LaudoModelo_campo_valor p : parametros) {
                    // Null-safe match, so values without a group land under the null folder
                    // instead of throwing or being dropped.
                    if (grupo == null ? p.getGrupo() == null : grupo.equals(p.getGrupo())) {
                        noGrupo.add(new DefaultMutableTreeNode(p));
                    }
                }
                root.add(noGrupo);
            }
            tree.setModel(new DefaultTreeModel(root));
            // The border counts all values listed, not the number of groups.
            pnDados.setBorder(BorderFactory.createTitledBorder("Valores (" + parametros.size() + ")"));
            tree.repaint();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Restores the default cursor even when building the tree fails.
            setCursor(null);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        pnDados = new JPanel();
        jPanel7 = new JPanel();
        lbTitulo = new JLabel();
        pnbt = new JPanel();
        btOK = new JButton();
        btCancelar = new JButton();
        pnPrincipal = new JPanel();
        jScrollPane1 = new JScrollPane();
        tree = new JTree();

        // Undecorated, so the only ways out are OK, Cancel and a double-click on a value.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setUndecorated(true);

        pnDados.setBackground(new Color(255, 255, 255));
        pnDados.setBorder(BorderFactory.createTitledBorder("Valores"));
        pnDados.setPreferredSize(new Dimension(500, 600));
        pnDados.setLayout(new GridBagLayout());

        jPanel7.setLayout(new GridBagLayout());

        lbTitulo.setFont(new Font("Tahoma", 0, 18));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        jPanel7.add(lbTitulo, gridBagConstraints);

        pnbt.setLayout(new GridLayout(1, 0));

        btOK.setText("OK");
        btOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btOKActionPerformed(evt);
            }
        });
        pnbt.add(btOK);

        btCancelar.setText("Cancelar");
        btCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCancelarActionPerformed(evt);
            }
        });
        pnbt.add(btCancelar);

        // With gridx and gridy left RELATIVE, the buttons go to the right of the title in the same
        // row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel7.add(pnbt, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Title and buttons sit in row 1 below the tree; the tree takes row 0 and all the extra
        // space.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(jPanel7, gridBagConstraints);

        pnPrincipal.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        pnPrincipal.setMinimumSize(new Dimension(400, 23));
        pnPrincipal.setPreferredSize(new Dimension(350, 23));
        pnPrincipal.setLayout(new BorderLayout());

        jScrollPane1.setViewportView(tree);

        pnPrincipal.add(jScrollPane1, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        pnDados.add(pnPrincipal, gridBagConstraints);

        add(pnDados, BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void btOKActionPerformed(ActionEvent evt) {
        // Null when nothing is selected; single selection mode makes this the only selected node.
        DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // Group folders hold a String, so only leaves holding a LaudoModelo_campo_valor are
        // accepted; anything else keeps the dialog open.
        if (no == null || !LaudoModelo_campo_valor.class.isInstance(no.getUserObject())) {
            JOptionPane.showMessageDialog(this, "Selecione um valor!", "Atenção!", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        valor = (LaudoModelo_campo_valor) no.getUserObject();
        setVisible(false);
        dispose();
    }

    private void btCancelarActionPerformed(ActionEvent evt) {
        // Clears any earlier result so callers get null.
        valor = null;
        setVisible(false);
        dispose();
    }

    /**
     * Replaces leaf text and icons; folders keep their default text but get either the sample icon
     * or the folder icon.
     */
    private class ValoresTreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // Called first so selection colours and the default text come from the base renderer
            // before being overridden.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            Object o = ((DefaultMutableTreeNode) value).getUserObject();
            if (LaudoModelo_campo_valor.class.isInstance(o)) {
                LaudoModelo_campo_valor x = (LaudoModelo_campo_valor) o;
                // Shows the label followed by the unit in parentheses when there is one; e.g.
                // "Umidade" with unit "%" shows "Umidade (%)", and with no unit shows just
                // "Umidade".
                setText(x.getLabel() + (x.getUnidade() == null ? "" : " (" + x.getUnidade() + ")"));
                if ("QRCode".equals(x.getTipo())) {
                    setIcon(MenuApp2.ICON_QRCODE);
                } else if ("numero".equals(x.getTipo())) {
                    setIcon(MenuApp2.ICON_CAMPO_NUMERICO);
                } else {
                    setIcon(MenuApp2.ICON_CAMPO_TEXTO);
                }
            } else if (String.class.isInstance(o)) {
                // Group names starting with "Amostra" get the sample icon and other group names
                // get the folder icon; a null group folder matches neither branch and keeps the
                // default icon.
                setIcon(((String) o).startsWith("Amostra") ? MenuApp2.ICON_AMOSTRA : MenuApp2.ICON_PASTA);
            }
            return this;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btCancelar;
    private JButton btOK;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JLabel lbTitulo;
    private JPanel pnDados;
    private JPanel pnPrincipal;
    private JPanel pnbt;
    private JTree tree;
    // End of variables declaration//GEN-END:variables
}
