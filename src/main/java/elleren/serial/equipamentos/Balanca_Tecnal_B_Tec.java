/*
 * Pairs two consecutive chunks into one reading. The first chunk is trimmed and cleaned; the
 * second has its dots turned into spaces before cleaning and is appended. The combined text goes
 * to the listener whenever the raw second chunk is non-empty, and every chunk is logged with its
 * position in the pair.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial;

public class Balanca_Tecnal_B_Tec extends Serial {

    private int frame = 0;
    String msg;

    public Balanca_Tecnal_B_Tec() {
    }

    public Balanca_Tecnal_B_Tec(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 2;
        parity = 0;
        nome = "Balança Tecnal (B-TEC, 6K, 16K)";
    }

    @Override
    protected void enviaDados(String dadosLidos) throws Exception {

        frame++;
        System.out.println(frame+"-> "+dadosLidos.trim());
        if (frame == 1) {
            msg = limpaDados(dadosLidos.trim());
        } else if (frame == 2) {
            // For example, a second chunk "1.2" contributes limpaDados("1 2").
            msg += limpaDados(dadosLidos.trim().replace('.', ' '));
            // The log line is printed only when the text ends in '.', but the reading is sent
            // whatever the result of this check.
            if (msg.endsWith(".")) {
                System.out.println("Leitura -> " + msg);
            }
            frame = 0;
            if (!dadosLidos.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
        }

    }
}
