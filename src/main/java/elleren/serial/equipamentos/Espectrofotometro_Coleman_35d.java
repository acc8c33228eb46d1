/*
 * Buffers characters until a line feed, turns decimal commas into dots, cleans the text with
 * limpaDados and sends a non-empty result to the listener. The limpar flag empties msg on the
 * first character of the next reading.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Coleman_35d extends Serial_v2 {

    private boolean limpar = false;
    String msg = "";

    public Espectrofotometro_Coleman_35d() {
    }

    public Espectrofotometro_Coleman_35d(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 1;
        parity = 0;
        nome = "Espectrofotômetro Colerman 35d";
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
            msg = limpaDados(msg.replace(",", "."));
            System.out.println("Leitura -> " + msg);
            // limpar is set even when nothing is sent, so an empty line still clears the buffer
            // before the next reading.
            limpar = true;
            if (!msg.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
        }
    }
}
