/*
 * Collects characters until an end-of-text control character (3), then decodes a fixed hexadecimal
 * field from the frame into a volume and sends it to the listener. frame resets the buffer on the
 * first character of each frame.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Bureta_Digital_Brand_Titrette extends Serial_v2 {

    private int frame = 0;
    String msg;

    public Bureta_Digital_Brand_Titrette() {
    }

    public Bureta_Digital_Brand_Titrette(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 2;
        parity = 0;
        nome = "Bureta Digital Brand Titrette (v.2015)";
    }

    @Override
    protected void enviaDados(String dadosLidos) throws Exception {
        frame++;
        if (frame == 1) {
            msg = "";
        }
        int asccii = dadosLidos.charAt(0);
        System.out.println("> " + dadosLidos + " ascii: " + asccii);
        if (asccii != 3) {
            msg += dadosLidos;
        } else {
            // Keeps the text after the first '=', then reads the eight characters at offsets 22 to
            // 29 as a hexadecimal integer and divides that value by 1000. For example, "00003039"
            // gives 12345 and then "12.345".
            msg = msg.substring(msg.indexOf("=") + 1).trim();
            String resultado = msg.substring(22, 30);
            resultado = String.valueOf(Integer.parseInt(resultado, 16));
            resultado = String.valueOf(Float.parseFloat(resultado)/1000);
            System.out.println("Leitura -> " + resultado);
            frame = 0;
            if (!msg.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, resultado));
            }
        }
    }
}
