package elleren.utils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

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

public class PDFViewerEdicao extends JPanel {

    private String filePath;
    private PDDocument document;
    private PDFRenderer renderer;
    private int numero_pages = 0;

    private int startX, startY, endX, endY;
    private boolean drawing = false;

    public PDFViewerEdicao(String filePath) {
        System.out.println("carregando pdf edicao");

        this.filePath = filePath;

        initComponents();

        menuArirPDF.setIcon(MenuApp2.ICON_FILE_PDF);

        try {
            document = PDDocument.load(new File(filePath));
            renderer = new PDFRenderer(document);

            numero_pages = document.getNumberOfPages();
            for (int x = 0; x < numero_pages; x++) {
                JScrollPane scroll = new JScrollPane();
                PagePanelEdicao pdfViewer = new PagePanelEdicao(x, scroll);
                scroll.setViewportView(pdfViewer);

                tab.addTab("pg." + (x + 1), scroll);
            }

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }

    }

    public Rectangle getDrawnRectangle() {
        if (drawing) {
            int x = Math.min(startX, endX);
            int y = Math.min(startY, endY);
            int width = Math.abs(endX - startX);
            int height = Math.abs(endY - startY);
            return new Rectangle(x, y, width, height);
        }
        return null; // Retorna null se não houver retângulo desenhado
    }

    public void iniciarSelecao(int pagina, Consumer<Rectangle> callback) {
        if (pagina < 0 || pagina >= tab.getTabCount()) {
            throw new IllegalArgumentException("Página inválida: " + pagina);
        }

        JScrollPane scrollPane = (JScrollPane) tab.getComponentAt(pagina);
        PagePanelEdicao pagePanel = (PagePanelEdicao) scrollPane.getViewport().getView();

        // Dimensões reais do PDF
        float larguraPdf;
        float alturaPdf;

        try {
            larguraPdf = document.getPage(pagina).getMediaBox().getWidth();
            alturaPdf = document.getPage(pagina).getMediaBox().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Erro ao obter dimensões do PDF.", "Erro!", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Dimensões visíveis do painel
        float larguraPainel = pagePanel.getWidth();
        float alturaPainel = pagePanel.getHeight();

        // Escala usada na exibição
        float escala = Math.min(larguraPainel / larguraPdf, alturaPainel / alturaPdf);

        // Dimensões reais na área visível
        float larguraVisivel = larguraPdf * escala;
        float alturaVisivel = alturaPdf * escala;

        // Inicia a seleção
        pagePanel.iniciarSelecao((retangulo) -> {
            // Converte coordenadas da área visível para o PDF real
            int realX = (int) (retangulo.getX() / larguraVisivel * larguraPdf);
            int realY = (int) (retangulo.getY() / alturaVisivel * alturaPdf);
            int realLargura = (int) (retangulo.getWidth() / larguraVisivel * larguraPdf);
            int realAltura = (int) (retangulo.getHeight() / alturaVisivel * alturaPdf);

            // Informa o retâmgulo calculado
            callback.accept(new Rectangle(realX, realY, realLargura, realAltura));
        });

    }

    private class PagePanelEdicao extends JPanel {

        private int pagina;
        private JScrollPane scroll;
        private float larguraImagem;
        private float alturaImagem;
        private BufferedImage pdfImage;
        private boolean modoSelecao = false;
        private boolean drawing = false;
        private Consumer<Rectangle> callback; // Callback para retornar o retângulo
        private String mensagem = "Clique com o mouse para definir a área da imagem, ou ESC para cancelar.";

        public PagePanelEdicao(int pagina, JScrollPane scroll) {

            try {

                this.pagina = pagina;
                this.scroll = scroll;

                pdfImage = renderer.renderImageWithDPI(pagina, 150); // 150 DPI
                larguraImagem = pdfImage.getWidth();
                alturaImagem = pdfImage.getHeight();
                
                // Adiciona o FocusListener para cancelar a seleção ao sair do foco
                addFocusListener(new java.awt.event.FocusAdapter() {
                    @Override
                    public void focusLost(java.awt.event.FocusEvent e) {
                        if (modoSelecao) {
                            cancelarSelecao();
                        }
                    }
                });
                addMouseListener(new java.awt.event.MouseAdapter() {
                    @Override
                    public void mousePressed(java.awt.event.MouseEvent e) {
                        if (modoSelecao) {
                            startX = e.getX();
                            startY = e.getY();
                            endX = startX;
                            endY = startY;
                            drawing = true;
                            mensagem = null;
                            repaint();
                        }
                    }

                    @Override
                    public void mouseReleased(java.awt.event.MouseEvent e) {
                        if (modoSelecao) {
                            endX = e.getX();
                            endY = e.getY();
                            drawing = false;
                            repaint();

                            // Chamar o consumidor com o retângulo desenhado
                            if (callback != null) {
                                int x = Math.min(startX, endX);
                                int y = Math.min(startY, endY);
                                int width = Math.abs(endX - startX);
                                int height = Math.abs(endY - startY);
                                callback.accept(new Rectangle(x, y, width, height));
                                modoSelecao = false;
                            }
                        }
                    }
                });

                addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
                    @Override
                    public void mouseDragged(java.awt.event.MouseEvent e) {
                        if (modoSelecao) {
                            endX = e.getX();
                            endY = e.getY();
                            repaint();
                        }
                    }
                });

                setFocusable(true);
                addKeyListener(new java.awt.event.KeyAdapter() {
                    @Override
                    public void keyPressed(java.awt.event.KeyEvent e) {
                        if (modoSelecao && e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
                            cancelarSelecao();
                        }
                    }
                });

                setComponentPopupMenu(pop);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Override paint method to draw the PDF content.
         */
        @Override
        public void paint(Graphics g) {
            super.paint(g);

            try {

                // Obter dimensões do painel
                float larguraPainel = getWidth();
                float alturaPainel = getHeight();

                // Calcular a escala para ajustar a imagem
                float escala = Math.min(larguraPainel / larguraImagem, alturaPainel / alturaImagem);

                // Criar Graphics2D para desenhar a imagem escalada
                Graphics2D g2 = (Graphics2D) g;
                g2.scale(escala, escala);
                g2.drawImage(pdfImage, 0, 0, null);

                if (modoSelecao) {

                    // Desenhar a borda no contorno do painel
                    g2.setColor(Color.BLUE); // Ajuste a cor e espessura conforme necessário
                    g2.setStroke(new BasicStroke(4)); // Espessura da borda
                    g2.drawRect(0, 0, (int) larguraImagem, (int) alturaImagem); // Coordenadas para desenhar a borda

                    // Exibir a mensagem aguardando o desenho
                    if (mensagem != null) {

                        // Mudar temporariamente a transformação para desenhar no espaço do painel
                        g2.setTransform(g2.getDeviceConfiguration().getDefaultTransform());
                        g2.setColor(new Color(0, 0, 0, 200)); // Fundo semi-transparente
                        g2.fillRect(10, 10, getWidth() - 20, 30); // Fundo para a mensagem

                        g2.setColor(Color.WHITE); // Cor do texto
                        g2.drawString(mensagem, 20, 30); // Posição da mensagem

                    }

                }

                if (drawing) {
                    int x = Math.min(startX, endX);
                    int y = Math.min(startY, endY);
                    int width = Math.abs(endX - startX);
                    int height = Math.abs(endY - startY);

                    g2.setColor(Color.GREEN);
                    g2.setStroke(new BasicStroke(2 / escala));
                    g2.drawRect((int) (x / escala), (int) (y / escala), (int) (width / escala), (int) (height / escala));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void iniciarSelecao(Consumer<Rectangle> callback) {
            this.callback = callback; // Salva o consumidor para ser chamado com o retângulo
            this.modoSelecao = true; // Ativa o modo de seleção
            mensagem = "Clique com o mouse para definir a área da imagem, ou ESC para cancelar.";
            repaint(); // Redesenha com a mensagem
            requestFocus(); // Solicita foco para capturar eventos de teclado
        }

        private void cancelarSelecao() {
            drawing = false; // Reseta o desenho
            this.modoSelecao = false; // Desativa o modo de seleção
            mensagem = null; // Remove a mensagem
            repaint(); // Redesenha para remover o retângulo e a borda
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pop = new JPopupMenu();
        menuArirPDF = new JMenuItem();
        tab = new JTabbedPane();

        menuArirPDF.setText("Visualizar arquivo PDF");
        menuArirPDF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuArirPDFActionPerformed(evt);
            }
        });
        pop.add(menuArirPDF);

        setComponentPopupMenu(pop);
        setLayout(new GridBagLayout());

        tab.setComponentPopupMenu(pop);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(tab, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void menuArirPDFActionPerformed(ActionEvent evt) {
        try {
            ManipulaArquivos.abrirArquivo(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws Exception {

        PDFViewerEdicao pdfViewer = new PDFViewerEdicao("C:/tmp/testes.pdf");

        // Example: add a PDFViewer instance as a panel in your JFrame
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(pdfViewer, BorderLayout.CENTER);

        frame.pack();
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

        frame.setVisible(true);

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JMenuItem menuArirPDF;
    private JPopupMenu pop;
    private JTabbedPane tab;
    // End of variables declaration//GEN-END:variables
}
