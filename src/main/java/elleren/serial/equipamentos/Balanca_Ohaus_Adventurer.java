/*
 * Accumulates characters, one per call, until a carriage return. It then turns the decimal comma
 * into a dot, cleans the text with limpaDados and sends a non-empty result to the listener.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Balanca_Ohaus_Adventurer extends Serial_v2 {

    private int frame = 0;
    String msg;

    public Balanca_Ohaus_Adventurer() {
    }

    public Balanca_Ohaus_Adventurer(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 2400;
        dataBits = 7;
        stopbits = 2;
        parity = 0;
        nome = "Balança Ohaus Adventurer";
    }

    @Override
    protected void enviaDados(final String dadosLidos) throws Exception {
        // The first character after a reset clears the previous reading; frame goes back to 0 only
        // when a carriage return arrives.
        frame++;
        if (frame == 1) {
            msg = "";
        }
        int asccii = dadosLidos.charAt(0);

        if (asccii != 13) {
            msg += dadosLidos;
        } else {
            msg = limpaDados(msg.replace(",", "."));
            System.out.println("Leitura -> " + msg);
            frame = 0;
            if (!msg.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
        }

    }
}
