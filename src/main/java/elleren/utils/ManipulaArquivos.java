package elleren.utils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.ProgressMonitorInputStream;

/**
 * Operações com arquivos locais: salvar, copiar, excluir, abrir com o
 * programa do sistema, ler bytes e gravar imagens.
 */
public class ManipulaArquivos {

    private static File ultimoDiretorio = null;

    public static byte[] getBytesFromFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static byte[] getBytesFromFile(String file) throws IOException {
        return getBytesFromFile(new File(file));
    }

    public static void salvar(byte[] dados, String arquivo) throws IOException {
        File f = new File(arquivo);
        criarDiretorioPai(f);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(dados);
        }
    }

    /** Baixa o conteúdo da url para o arquivo. */
    public static void salvar(URL url, String arquivo) throws IOException {
        salvar(url, arquivo, null);
    }

    /** Baixa o conteúdo da url para o arquivo, mostrando o progresso sobre a janela pai. */
    public static void salvar(URL url, String arquivo, Component pai) throws IOException {
        File f = new File(arquivo);
        criarDiretorioPai(f);
        URLConnection con = url.openConnection();
        InputStream in = con.getInputStream();
        if (pai != null) {
            ProgressMonitorInputStream pm = new ProgressMonitorInputStream(pai, "Baixando " + f.getName(), in);
            pm.getProgressMonitor().setMaximum(Math.max(1, con.getContentLength()));
            in = pm;
        }
        File tmp = new File(f.getPath() + ".part");
        try (InputStream is = in; OutputStream out = new FileOutputStream(tmp)) {
            is.transferTo(out);
        }
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void criarDiretorioPai(File f) {
        File pai = f.getAbsoluteFile().getParentFile();
        if (pai != null && !pai.exists()) {
            pai.mkdirs();
        }
    }

    /** Copia origem para destino; com substituir=false um destino existente é mantido. */
    public static void copy(File origem, File destino, boolean substituir) throws IOException {
        if (destino.exists() && !substituir) {
            return;
        }
        criarDiretorioPai(destino);
        Files.copy(origem.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Pede um diretório e copia o arquivo para ele, com o mesmo nome. */
    public static void copiarArquivo(String arquivo) throws IOException {
        File origem = new File(arquivo);
        copiarArquivoRenomeando(arquivo, origem.getName());
    }

    /** Pede um diretório e copia o arquivo para ele com o nome dado. */
    public static void copiarArquivoRenomeando(String arquivo, String nome) throws IOException {
        String dir = getDiretorio();
        if (dir != null) {
            copy(new File(arquivo), new File(dir, new File(nome).getName()), true);
        }
    }

    /** Diálogo de escolha de diretório; devolve o caminho ou null se cancelado. */
    public static String getDiretorio() {
        JFileChooser chooser = new JFileChooser(ultimoDiretorio);
        chooser.setDialogTitle("Selecione o diretório");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showDialog(null, "Selecionar") == JFileChooser.APPROVE_OPTION) {
            ultimoDiretorio = chooser.getSelectedFile();
            return chooser.getSelectedFile().getPath();
        }
        return null;
    }

    /** Exclui o conteúdo do diretório (recursivamente), mantendo o próprio diretório. */
    public static void deleteAll(File dir) {
        File[] filhos = dir.listFiles();
        if (filhos == null) {
            return;
        }
        for (File f : filhos) {
            if (f.isDirectory()) {
                deleteAll(f);
            }
            f.delete();
        }
    }

    /** Abre o arquivo com o programa associado do sistema. */
    public static void abrirArquivo(String arquivo) throws IOException {
        File f = new File(arquivo);
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Desktop.getDesktop().open(f);
        } else {
            String os = System.getProperty("os.name").toLowerCase();
            String cmd = os.contains("win") ? "explorer" : (os.contains("mac") ? "open" : "xdg-open");
            new ProcessBuilder(cmd, f.getAbsolutePath()).start();
        }
    }

    /** Grava a imagem no arquivo como JPEG (fundo branco). */
    public static void saveAsJPG(Image imagem, String arquivo) throws IOException {
        int w = imagem.getWidth(null);
        int h = imagem.getHeight(null);
        BufferedImage bi = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
        g.drawImage(imagem, 0, 0, null);
        g.dispose();
        File f = new File(arquivo);
        criarDiretorioPai(f);
        ImageIO.write(bi, "jpg", f);
    }
}
