/*
 * Takes readings from a serial stream with 7 data bits and 2 stop bits. Chunks are appended until
 * one starts with a line feed; the buffered line is then split on spaces, and its fourth field
 * becomes the reading sent to the listener. Lines with fewer than five fields are dropped. A main
 * method replays the lines of a text file through the same parser.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Femto_600S_USB_manual extends Serial_v2 {

    /**
     * Counts chunks since the last finished or dropped line; chunk 1 resets msg.
     */
    private int frame = 0;
    String msg;

    public Espectrofotometro_Femto_600S_USB_manual() {
    }

    public Espectrofotometro_Femto_600S_USB_manual(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 7;
        stopbits = 2;
        parity = 0;
        nome = "Espectrofotômetro Femto 600S USB (manual)";
    }

    @Override
    protected void enviaDados(final String dadosLidos) throws Exception {

        frame++;
        if (frame == 1) {
            msg = "";
        }
        int asccii = dadosLidos.charAt(0);
        System.out.println("SCAN: " + dadosLidos);
        System.out.println("ASCCII: " + asccii);
        if (asccii != 10) {
            msg += dadosLidos;
        } else {
            String[] tmp = msg.split(" ");
            if (tmp.length < 5) {
                frame = 0;
                return;
            }
            // For "a b c 0.512 e" the fields are a, b, c, 0.512 and e, so msg becomes "0.512";
            // repeated spaces create empty fields and shift this index.
            msg = tmp[3];
            System.out.println("Leitura -> " + msg);
            frame = 0;
            if (!msg.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
        }

    }

    public static void main(String[] args) {
        Espectrofotometro_Femto_600S_USB_manual femto = new Espectrofotometro_Femto_600S_USB_manual();
        try {
            Scanner scan = new Scanner(new File("C://ceres//teste serial 3.txt"));
            while (scan.hasNextLine()) {
                String next = scan.nextLine();
                femto.enviaDados(next);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
