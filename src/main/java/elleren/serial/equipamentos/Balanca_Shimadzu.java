/*
 * Buffers characters until a carriage return, then turns commas into dots, runs the text through
 * limpaDados twice and sends a non-empty result to the listener. The limpar flag clears the buffer
 * on the character that follows a delivered reading.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Balanca_Shimadzu extends Serial_v2 {

    private String msg;
    private boolean limpar = false;

    public Balanca_Shimadzu() {
    }

    public Balanca_Shimadzu(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 1200;
        dataBits = 8;
        stopbits = 1;
        parity = 0;
        nome = "Balança Shimadzu (AW,AX,AY,AUW-D,AUW,AUX E AUY)";
    }

    @Override
    protected void enviaDados(final String dadosLidos) throws Exception {
        int asccii = dadosLidos.charAt(0);
        // If the last reading came out empty, limpar stays false and new characters are appended
        // to the already cleaned text.
        if (limpar) {
            msg = "";
            limpar = false;
        }
        if (asccii != 13) {
            msg += dadosLidos;
        } else {
            msg = limpaDados(msg.replace(",", "."));
            msg = limpaDados(msg);
            System.out.println("Leitura -> " + msg);
            if (!msg.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
                limpar = true;
            }
        }

    }
}
