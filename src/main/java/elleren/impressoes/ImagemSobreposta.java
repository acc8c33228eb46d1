package elleren.impressoes;

import ceresonemodel.laudomodelo.LaudoModelo_campo;

/**
 * Imagem desenhada sobre as páginas de um laudo DOCX já convertido em PDF.
 * A posição vem do campo "imagem_sobreposta" do modelo (getDecimais() no formato
 * "x;y;altura;largura", gravado por FrmLaudoModelo); a imagem é o arquivo local
 * gerado para o campo (QR code, assinatura, gráfico, figura do S3).
 */
public class ImagemSobreposta {

    private String imagem;
    private float x;
    private float y;
    private float altura;
    private float largura;

    public ImagemSobreposta(LaudoModelo_campo campo, String imagem) {
        this.imagem = (imagem == null || imagem.trim().isEmpty() || imagem.equals("null")) ? null : imagem;
        String pos = campo.getDecimais();
        if (pos != null && !pos.isEmpty() && !pos.equals("null")) {
            String[] v = pos.split(";");
            if (v.length >= 4) {
                x = Float.parseFloat(v[0].trim());
                y = Float.parseFloat(v[1].trim());
                altura = Float.parseFloat(v[2].trim());
                largura = Float.parseFloat(v[3].trim());
            }
        }
        if (altura <= 0 || largura <= 0) {
            // sem posicao configurada: nada a desenhar
            this.imagem = null;
            altura = Math.max(altura, 1);
            largura = Math.max(largura, 1);
        }
    }

    public String getImagem() {
        return imagem;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getAltura() {
        return altura;
    }

    public float getLargura() {
        return largura;
    }
}
