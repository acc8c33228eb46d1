/*
 * Shows a PDF file as a Swing panel with one tab per page, using PDFBox to load the document once
 * and draw each page directly onto its component. The constructor opens the document and renderer,
 * then builds a scroll pane holding a PagePanel for each page. Each PagePanel reads the shared
 * renderer and popup menu from the enclosing viewer. One right-click menu on the panel, the tabs
 * and every page opens the file in an external program.
 */
package elleren.utils;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import elleren.visao.MenuApp2;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFViewer extends JPanel {

    private String filePath;
    /**
     * Held as a field because every repaint of a page renders from it through renderer.
     */
    private PDDocument document;
    private PDFRenderer renderer;
    private int numero_pages = 0;

    private JMenuItem menuArirPDF;
    private JPopupMenu pop;
    private JTabbedPane tab;

    public PDFViewer(String filePath) {
        System.out.println("carregando pdf normal");
        this.filePath = filePath;
        // Must run first: it creates menuArirPDF and pop, which the next line and every PagePanel
        // use.
        initComponents();
        menuArirPDF.setIcon(MenuApp2.ICON_FILE_PDF);
        try {
            document = PDDocument.load(new File(filePath));
            renderer = new PDFRenderer(document);
            numero_pages = document.getNumberOfPages();
            // A zero-page document leaves the tab pane empty; if loading throws, no tabs are added
            // and the message appears in a dialog.
            for (int x = 0; x < numero_pages; x++) {
                JScrollPane scroll = new JScrollPane();
                // renderer must already be assigned here, because the page panel renders its page
                // inside its constructor.
                PagePanel pdfViewer = new PagePanel(x, scroll);
                scroll.setViewportView(pdfViewer);
                tab.addTab("pg." + (x + 1), scroll);
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        pop = new JPopupMenu();
        menuArirPDF = new JMenuItem();
        tab = new JTabbedPane();
        menuArirPDF.setText("Visualizar arquivo PDF");
        menuArirPDF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuArirPDFActionPerformed(evt);
            }
        });
        pop.add(menuArirPDF);
        setComponentPopupMenu(pop);
        setLayout(new GridBagLayout());
        tab.setComponentPopupMenu(pop);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // A single cell with full weight in both directions lets the tab pane fill the whole
        // panel.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(tab, gridBagConstraints);
    }

    private void menuArirPDFActionPerformed(ActionEvent evt) {
        try {
            // Opens the whole file through ManipulaArquivos, whichever page was right-clicked.
            ManipulaArquivos.abrirArquivo(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    private class PagePanel extends JPanel {

        private int pagina;
        private JScrollPane scroll;
        float larguraImagem;
        float alturaImagem;

        public PagePanel(int pagina, JScrollPane scroll) {
            try {
                this.pagina = pagina;
                this.scroll = scroll;
                // Rendered once at PDFBox's default scale only to learn the page size in pixels;
                // the image itself is not kept.
                BufferedImage image = renderer.renderImage(pagina);
                this.larguraImagem = image.getWidth(this);
                this.alturaImagem = image.getHeight(this);

                this.setComponentPopupMenu(pop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void paint(Graphics g) {
            try {
                // Example: a 600x800 panel and a 612x792 page give min(0.980, 1.010) = 0.980, so
                // the width limits the scale.
                float largura = this.getWidth();
                float altura = this.getHeight();

                // Escala a página para caber no painel mantendo a proporção.
                float escala = Math.min(largura / larguraImagem, altura / alturaImagem);

                Graphics2D g2 = (Graphics2D) g;
                // Draws the page content straight onto the component's graphics at that scale on
                // every paint, so no bitmap is cached.
                renderer.renderPageToGraphics(pagina, g2, escala);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Overload that delegates to paint; Swing's own repaint calls take no Graphics and never
         * reach it.
         */
        public void repaint(Graphics g) {
            this.paint(g);
        }
    }

    public static void main(String[] args) throws Exception {
        // Demo entry point with a fixed sample path, shown in a maximized frame that exits the
        // program on close.
        PDFViewer pdfViewer = new PDFViewer("C:/tmp/testes.pdf");
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(pdfViewer, BorderLayout.CENTER);
        frame.pack();
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.setVisible(true);
    }

}
