/*
 * Collects one character per call into msg until a carriage return, then turns the decimal comma
 * into a dot, passes the text through limpaDados and sends any non-empty result to the listener.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Balanca_Denver_APX200 extends Serial_v2 {

    private int frame = 0;
    String msg;

    public Balanca_Denver_APX200() {
    }

    public Balanca_Denver_APX200(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 7;
        stopbits = 1;
        parity = 0;
        nome = "Balança Denver APX-200";
    }

    @Override
    protected void enviaDados(final String dadosLidos) throws Exception {
        // frame counts the characters of the current reading; setting it back to 0 on a carriage
        // return makes the next character start with an empty buffer.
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
