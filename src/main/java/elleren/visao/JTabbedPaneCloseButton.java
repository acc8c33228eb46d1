/*
 * A tabbed pane whose addTab override replaces each new tab's header with a panel holding the
 * title and a small "x" button, and the button removes that tab. Only addTab(String, Component) is
 * overridden, so tabs added through other overloads keep the default header.
 */
package elleren.visao;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Abas do MenuApp2: cada aba aberta ganha um botão "x" que a fecha.
 */
public class JTabbedPaneCloseButton extends JTabbedPane {

    public JTabbedPaneCloseButton() {
        super();
    }

    @Override
    public void addTab(String titulo, Component component) {
        super.addTab(titulo, component);
        // The tab just added is the last one, at index getTabCount() - 1.
        setTabComponentAt(getTabCount() - 1, new CloseButtonTab(component, titulo));
    }

    private class CloseButtonTab extends JPanel {

        public CloseButtonTab(final Component tab, String titulo) {
            super(new FlowLayout(FlowLayout.CENTER, 5, 0));
            // Transparent, so the tab's own background shows behind the title and button.
            setOpaque(false);
            add(new JLabel(titulo));
            JButton btFechar = new JButton("x");
            btFechar.setToolTipText("Fechar");
            btFechar.setBorder(BorderFactory.createEmptyBorder());
            btFechar.setContentAreaFilled(false);
            // Not focusable, so clicking "x" does not pull keyboard focus into the tab header.
            btFechar.setFocusable(false);
            btFechar.setPreferredSize(new Dimension(16, 16));
            // Removes the tab by its component rather than by index, so the right tab still closes
            // after earlier tabs were removed and indexes shifted.
            btFechar.addActionListener((ActionEvent e) -> JTabbedPaneCloseButton.this.remove(tab));
            add(btFechar);
        }
    }
}
