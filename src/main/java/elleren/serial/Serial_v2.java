package elleren.serial;

import java.awt.event.ActionListener;

/**
 * Equipamento serial que interpreta a leitura caractere por caractere:
 * cada caractere recebido da porta (inclusive CR e LF) e entregue sozinho a
 * enviaDados, que monta a linha e decide quando ela terminou.
 */
public abstract class Serial_v2 extends Serial {

    public Serial_v2() {
        super();
    }

    public Serial_v2(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    public void recebeDados(String dados) {
        if (dados == null) {
            return;
        }
        for (int i = 0; i < dados.length(); i++) {
            super.recebeDados(String.valueOf(dados.charAt(i)));
        }
    }
}
