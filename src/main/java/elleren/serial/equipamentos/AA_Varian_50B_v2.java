/*
 * Parses a stream of characters, one per call, by counting commas so that it keeps only the field
 * between the first and second comma and hands that field to the listener as an ActionEvent
 * command. configuracoes sets the line parameters and the display name. enviaDados keeps the comma
 * count and the buffered field between calls, so characters must arrive in order.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial_v2;

public class AA_Varian_50B_v2 extends Serial_v2 {

    String msg;
    /**
     * Number of commas seen in the current record: 1 means the wanted field is being read, and 7
     * or more means the record is complete.
     */
    private int coma = 0;

    public AA_Varian_50B_v2() {
    }

    public AA_Varian_50B_v2(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 2;
        parity = 0;
        nome = "A.A. Varian 50B (V.2)";
    }

    @Override
    protected void enviaDados(final String dadosLidos) throws Exception {
        // 44 is ','. For example, the characters 'A', ',', '1', '.', '5', ',' leave msg as "1.5"
        // and coma at 2, and characters that arrive while coma is 2 to 6 are dropped.
        int asccii = dadosLidos.charAt(0);
        if (asccii == 44) {
            coma++;
        } else if (coma == 0) {
            msg = "";
        } else if (coma > 0 && coma < 2) {
            msg += dadosLidos;
        } else if (coma >= 7) {
            System.out.println("Leitura -> " + msg);
            msg = msg.replace('*', ' ');
            if (!dadosLidos.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
            coma = 0;
        } else if (asccii == 10) {
            System.out.println("Leitura -> " + msg);
            msg = msg.replace('*', ' ');
            if (!dadosLidos.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
            coma = 0;
        }

    }

    /**
     * Replays a text file character by character through enviaDados, so the parser runs without a
     * port.
     */
    public static void main(String[] args) {
        try {
            AA_Varian_50B_v2 x = new AA_Varian_50B_v2("COM1", null);
            File f = new File("C:/Users/usuario/Desktop/teste serial.txt");
            Scanner s = new Scanner(f);
            while (s.hasNextLine()) {

                char[] c = s.nextLine().toCharArray();
                for (int y = 0; y < c.length; y++) {
                    x.enviaDados(String.valueOf(c[y]));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
