package ceresonemodel.utils;

import java.text.Normalizer;

/**
 * Remoção de acentos e caracteres especiais (nomes de arquivos, pastas do S3, integrações).
 */
public class RetiraAcento {

    /** Tira os acentos, mantendo os demais caracteres. */
    public static String normalize(String texto) {
        if (texto == null) {
            return "";
        }
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /** Tira os acentos e tudo que não for letra, dígito, espaço, '_', '-', '.' ou '/'. */
    public static String removeEspeciais(String texto) {
        return normalize(texto).replaceAll("[^A-Za-z0-9 _.\\-/]", "");
    }

    /** Parte de nome de arquivo PDF: sem acentos, sem especiais, espaços como '_'. */
    public static String formatarNomeLaudoPDF(String texto) {
        return removeEspeciais(texto).replace("/", "_").trim().replaceAll("\\s+", "_");
    }
}
