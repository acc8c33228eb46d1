/*
 * Searches, selects and expands nodes of a JTree built from DefaultMutableTreeNode by comparing
 * their user objects. Lookups walk the nodes in preorder through getAllNodes, and the select
 * methods turn the node found into a TreePath for the tree.
 */
package elleren.utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Funções auxiliares para JTree montadas com DefaultMutableTreeNode: procurar,
 * selecionar e expandir nós pelo objeto do usuário.
 */
public class TreeUtils {

    /** O nó e todos os seus descendentes (pré-ordem). */
    public static List<DefaultMutableTreeNode> getAllNodes(DefaultMutableTreeNode no) {
        List<DefaultMutableTreeNode> nos = new ArrayList<>();
        if (no == null) {
            return nos;
        }
        // Preorder lists a parent before its children, so findUserObject returns the first match
        // in depth-first order.
        Enumeration<TreeNode> e = no.preorderEnumeration();
        while (e.hasMoreElements()) {
            TreeNode n = e.nextElement();
            if (n instanceof DefaultMutableTreeNode) {
                nos.add((DefaultMutableTreeNode) n);
            }
        }
        return nos;
    }

    /** Primeiro nó (a partir de no, inclusive) cujo objeto do usuário é igual a objeto. */
    public static DefaultMutableTreeNode findUserObject(DefaultMutableTreeNode no, Object objeto) {
        if (no == null || objeto == null) {
            return null;
        }
        for (DefaultMutableTreeNode n : getAllNodes(no)) {
            Object uo = n.getUserObject();
            // The identity check comes first and equals is called on the searched object, so a
            // node with a null user object never matches, and a null search object returns null at
            // once.
            if (uo == objeto || objeto.equals(uo)) {
                return n;
            }
        }
        return null;
    }

    public static DefaultMutableTreeNode findUserObject(JTree tree, Object objeto) {
        // Only models whose root is a DefaultMutableTreeNode are searched; any other root yields
        // null.
        if (tree == null || tree.getModel() == null || !(tree.getModel().getRoot() instanceof DefaultMutableTreeNode)) {
            return null;
        }
        return findUserObject((DefaultMutableTreeNode) tree.getModel().getRoot(), objeto);
    }

    public static void selectNodeAndExpand(DefaultMutableTreeNode no, JTree tree) {
        if (no == null || tree == null) {
            return;
        }
        TreePath path = new TreePath(no.getPath());
        // The node itself is expanded here so its children show, unlike selectNodeByUserObject,
        // which only reveals the path down to the node.
        tree.expandPath(path);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /** Seleciona (e mostra) o nó do objeto; devolve o nó ou null. */
    public static DefaultMutableTreeNode selectNodeByUserObject(JTree tree, Object objeto) {
        DefaultMutableTreeNode no = findUserObject(tree, objeto);
        if (no != null) {
            TreePath path = new TreePath(no.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
        return no;
    }

    public static List<DefaultMutableTreeNode> getNosSelecionados(JTree tree) {
        List<DefaultMutableTreeNode> nos = new ArrayList<>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath p : paths) {
                if (p.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                    nos.add((DefaultMutableTreeNode) p.getLastPathComponent());
                }
            }
        }
        return nos;
    }

    public static void expandirTodosNos(JTree tree) {
        // getRowCount is read again on each pass, so rows revealed by an expansion are visited too
        // and every level ends up expanded.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }
}
