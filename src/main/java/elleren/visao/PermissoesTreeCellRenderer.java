package elleren.visao;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class PermissoesTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Retorna o próprio renderizador sem configurá-lo para o nó.
     *
     * @return o próprio renderizador.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        return this;
    }
}
