/*
 * Renders the nodes of an invoice tree. A node whose user object is a Fatura is drawn with this
 * panel itself, refilled on every call. Pedido, Pedido_aditivo and any other user object each get
 * a fresh JLabel with text and an icon. Because one panel instance serves every Fatura row,
 * getTreeCellRendererComponent sets fatura and calls atualiza before returning it, so each row
 * shows its own data. The panel holds a full-width separator on top and, below it, an icon, a
 * multi-line text area and a column with the order counts and total value.
 */
package elleren.visao.fatura;

import ceresonemodel.analise.Pedido;
import ceresonemodel.analise.Pedido_aditivo;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.utils.CampoMoeda;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import elleren.visao.MenuApp2;

public class FaturaTreeRender extends JPanel implements TreeCellRenderer {

    /**
     * Look-and-feel colors are read once when the renderer is built. selectionColor is used only
     * by the Fatura constructor, and background by every rendered tree row.
     */
    private Color selectionColor = UIManager.getColor("Tree.selectionBackground");
    private Color background = UIManager.getColor("Tree.background");
    /**
     * Invoice currently shown. It is replaced on each Fatura row rendered, so it holds only the
     * last one drawn.
     */
    private Fatura fatura;

    /**
     * Leaves fatura null, so no text or icon is filled in until the tree hands this renderer a
     * Fatura node.
     */
    public FaturaTreeRender() {
        initComponents();
    }

    public FaturaTreeRender(Fatura fatura) {
        this.fatura = fatura;
        initComponents();
        atualiza(selectionColor);
    }

    /**
     * Paints the panel, icon and text in the given color and, when fatura is set, refills the
     * icon, label, total and counts from it. With fatura null only the colors change and the
     * earlier texts remain. Icon rule: a null date gives ICON_FATURA, and any date gives ICON_OK.
     */
    public void atualiza(Color cor) {
        setBackground(cor);
        this.txtIcon.setBackground(cor);
        this.txtRotulo.setBackground(cor);
        if (fatura != null) {
            this.txtIcon.setIcon(fatura.getData() == null ? MenuApp2.ICON_FATURA : MenuApp2.ICON_OK);
            // The newline puts the last-invoice text on the second of the text area's three rows.
            this.txtRotulo.setText(fatura.getView_cobranca_nome() + "\nUltima fatura " + fatura.getUltima_fatura());
            lbValor.setText("Valor total :" + CampoMoeda.floatToMoeda(fatura.getValorliquido()));
            lbNPedidos.setText("N. Pedidos:" + fatura.getQtd_pedidos() + " | N. Aditivos: " + fatura.getQtd_aditivos());
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtIcon = new JLabel();
        txtRotulo = new JTextArea();
        pnDescricao = new JPanel();
        lbNPedidos = new JLabel();
        lbValor = new JLabel();
        jSeparator1 = new JSeparator();

        // Rows get a fixed 40-pixel height. The width is later widened to the tree's width for
        // each Fatura row.
        setMinimumSize(new Dimension(500, 40));
        setOpaque(false);
        setPreferredSize(new Dimension(500, 40));
        setLayout(new GridBagLayout());

        txtIcon.setVerticalAlignment(SwingConstants.TOP);
        txtIcon.setMinimumSize(new Dimension(20, 18));
        txtIcon.setPreferredSize(new Dimension(20, 18));
        txtIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtIconMouseClicked(evt);
            }
        });
        // Grid: row 0 holds the separator across four columns. Row 1 holds the icon (column 0),
        // the label (column 1, the only one with horizontal weight, so it takes the extra width)
        // and the count/value panel (column 2).
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(txtIcon, gridBagConstraints);

        txtRotulo.setColumns(20);
        txtRotulo.setRows(3);
        // Disabled and non-focusable, so the text area only displays text inside the tree row and
        // never takes keyboard input.
        txtRotulo.setEnabled(false);
        txtRotulo.setFocusable(false);
        txtRotulo.setMinimumSize(new Dimension(200, 20));
        txtRotulo.setOpaque(false);
        txtRotulo.setPreferredSize(new Dimension(200, 52));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(txtRotulo, gridBagConstraints);

        pnDescricao.setMinimumSize(new Dimension(250, 24));
        pnDescricao.setOpaque(false);
        pnDescricao.setPreferredSize(new Dimension(150, 23));
        pnDescricao.setLayout(new GridBagLayout());

        lbNPedidos.setText("N. Pedidos:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        pnDescricao.add(lbNPedidos, gridBagConstraints);

        lbValor.setText("Valor total :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        pnDescricao.add(lbValor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(pnDescricao, gridBagConstraints);

        jSeparator1.setMinimumSize(new Dimension(0, 2));
        jSeparator1.setPreferredSize(new Dimension(50, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        add(jSeparator1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void txtIconMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtIconMouseClicked

    }//GEN-LAST:event_txtIconMouseClicked


    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded,
            boolean leaf, int row,
            boolean hasFocus) {
        // Assumes the tree model is built from DefaultMutableTreeNode; any other node type fails
        // this cast with ClassCastException.
        DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
        if (Fatura.class.isInstance(no.getUserObject())) {
            fatura = (Fatura) no.getUserObject();
            // Refills the shared panel for this node's invoice before returning it, since the same
            // instance is reused for every Fatura row.
            atualiza(background);
            // Stretches to the tree's current width while keeping the preferred height. For
            // example, a 700-pixel-wide tree gives a 700 x 40 row.
            setPreferredSize(new Dimension(tree.getWidth(), getPreferredSize().height));
            return this;
        } else if (Pedido.class.isInstance(no.getUserObject())) {
            Pedido p = (Pedido) no.getUserObject();

            JLabel lb = new JLabel();
            // Text is the order's toString, then the client name, then the value in currency
            // format inside parentheses.
            lb.setText(p.toString() + " " + p.getView_cliente_nome() + " (" + CampoMoeda.floatToMoeda(p.getValor()) + ")");
            lb.setIcon(MenuApp2.ICON_PEDIDO);
            lb.setBackground(background);
            return lb;
        } else if (Pedido_aditivo.class.isInstance(no.getUserObject())) {
            Pedido_aditivo p = (Pedido_aditivo) no.getUserObject();

            JLabel lb = new JLabel();
            // Additive rows show their own number, then the parent order's number/year, the client
            // and the value in parentheses.
            lb.setText(p.getNumero() + " - " + p.getView_pedido_numero_ano() + " " + p.getView_cliente_nome() + " (" + CampoMoeda.floatToMoeda(p.getValor()) + ")");
            lb.setIcon(MenuApp2.ICON_ITEM);
            lb.setBackground(background);
            return lb;
        } else {
            JLabel lb = new JLabel();
            // String.valueOf turns a null user object into the text "null" instead of throwing.
            lb.setText(String.valueOf(no.getUserObject()));
            lb.setIcon(MenuApp2.ICON_PASTA);
            lb.setBackground(background);
            return lb;
        }

    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JSeparator jSeparator1;
    private JLabel lbNPedidos;
    private JLabel lbValor;
    private JPanel pnDescricao;
    private JLabel txtIcon;
    private JTextArea txtRotulo;
    // End of variables declaration//GEN-END:variables
}
