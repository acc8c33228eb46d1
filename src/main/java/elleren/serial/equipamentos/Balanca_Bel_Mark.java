/*
 * Buffers a scale's characters until a line feed, then cuts everything from the first 'g' onward,
 * turns decimal commas into dots, runs the text through limpaDados twice and sends a non-empty
 * result to the listener. The limpar flag defers clearing the buffer until the next character
 * arrives, so a reading is discarded only after it has been delivered.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Balanca_Bel_Mark extends Serial_v2 {

    private String msg;
    private boolean limpar = false;

    public Balanca_Bel_Mark() {
    }

    public Balanca_Bel_Mark(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 1200;
        dataBits = 8;
        stopbits = 2;
        parity = 0;
        nome = "Balança Bel (Mark)";
    }

    @Override
    protected void enviaDados(final String dadosLidos) throws Exception {
        int asccii = dadosLidos.charAt(0);
        if (limpar) {
            msg = "";
            limpar = false;
        }
        if (asccii != 10) {
            msg += dadosLidos;
        } else {
            // The cut happens only when 'g' is not the first character; for example, "12,5 g"
            // becomes "12,5 ".
            int g = msg.indexOf("g");
            if (g > 0) {
                msg = msg.substring(0, g);
            }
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
