/*
 * Tree cell editor that, for nodes holding a `GrupoPacoteNivel`, flags that object as edited and
 * returns a new `GrupoPacoteNivelRender` panel built from it. Any other node gets a plain label
 * with the user object's text and a folder icon. `getCellEditorValue` hands back the node
 * received, not a value read from the panel.
 */
package elleren.visao.analise;

import ceresonemodel.analise.GrupoPacoteNivel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import elleren.visao.MenuApp2;

public class GrupoPacoteNivelEditor extends AbstractCellEditor implements TreeCellEditor {

    private Color background;
    private GrupoPacoteNivelRender panel;
    private Object currentValue;
    private JTree tree;

    public GrupoPacoteNivelEditor(JTree tree) {
        // The colour is captured once, from the look and feel active at construction.
        this.background = UIManager.getColor("Tree.background");
        this.tree = tree;
    }

    @Override
    public Object getCellEditorValue() {
        return currentValue;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

        System.out.println ("getTreeCellEditorComponent");

        // Stores the tree node itself, so the tree gets the same node back when editing stops.
        this.currentValue = value;

        // Nodes must be `DefaultMutableTreeNode`; any other node type throws a
        // `ClassCastException` here.
        DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;

        if (GrupoPacoteNivel.class.isInstance(no.getUserObject())){

            GrupoPacoteNivel nivel = (GrupoPacoteNivel) no.getUserObject();
            // The flag is set as soon as editing starts, whether or not anything is changed.
            nivel.setEditado(true);

            panel = new GrupoPacoteNivelRender(nivel);
            return panel;

        } else {

            JLabel lb = new JLabel();
            lb.setText(String.valueOf(no.getUserObject()));
            lb.setIcon(MenuApp2.ICON_PASTA);
            lb.setBackground(background);

            return lb;
        }
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

}
