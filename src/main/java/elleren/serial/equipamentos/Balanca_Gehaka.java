/*
 * Builds one scale reading from two consecutive chunks. Each chunk is trimmed, has its commas
 * turned into dots and goes through limpaDados, and the two results are concatenated and sent to
 * the listener after the second chunk. Unlike the per-character parsers, this class extends Serial
 * and treats each call as a whole chunk.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial;

public class Balanca_Gehaka extends Serial {

    private int frame = 0;
    String msg;

    public Balanca_Gehaka() {
    }

    public Balanca_Gehaka(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 4800;
        dataBits = 7;
        stopbits = 1;
        parity = 2;
        nome = "Balanças Gehaka Séries BK e AG";
    }

    @Override
    protected void enviaDados(String dadosLidos) throws Exception {
        // Odd calls start a reading and even calls finish it, so one missing chunk shifts the
        // pairing of every later one.
        frame++;
        if (frame == 1) {
            msg = limpaDados(dadosLidos.trim().replace(",", "."));
        } else if (frame == 2) {
            msg += limpaDados(dadosLidos.trim().replace(",", "."));
            System.out.println("Leitura -> " + msg);
            frame = 0;
            if (!dadosLidos.equals("")) {
                getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, msg));
            }
        }

    }

    /**
     * Feeds each line of a text file to enviaDados as a single chunk.
     */
    public static void main(String[] args) {
        try {
            Balanca_Gehaka x = new Balanca_Gehaka("COM1", null);
            File f = new File("D:/JavaApps/projetoCERES/teste/balanca_gehaka.txt");
            Scanner s = new Scanner(f);
            while (s.hasNextLine()) {
                x.enviaDados(s.nextLine());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
