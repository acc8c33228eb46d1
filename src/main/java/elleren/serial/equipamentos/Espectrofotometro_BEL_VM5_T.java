/*
 * Turns each line-feed-terminated line from the serial port into one reading. The text from the
 * first T up to the first A is cut out, commas become dots, limpaDados cleans it, and a non-empty
 * value reaches the listener.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial;

public class Espectrofotometro_BEL_VM5_T extends Serial {

    private boolean limpar = false;
    String msg = "";

    public Espectrofotometro_BEL_VM5_T() {
    }

    public Espectrofotometro_BEL_VM5_T(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 115200;
        //qquantidade de bits de dados
        dataBits = 8;
        //forma como o stopbit é dado
        stopbits = 1;
        parity = 0;
        nome = "Espectrofotômetro BEL VM5(Transmitância)";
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
            // Set before substring so that, even if that call throws, the next chunk still starts
            // a new buffer.
            limpar = true;
            // The line needs a T before an A; the slice keeps the T and stops before the A, so "xT
            // 45,2 A" gives "T 45,2 ".
            msg = msg.substring(msg.indexOf("T"), msg.indexOf("A"));
            msg = limpaDados(msg.replace(",", "."));
            System.out.println("Leitura -> " + msg);
            limpar = true;
            if (!msg.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
        }
    }
}
