/*
 * Passes each received chunk straight through limpaDados and sends it to the listener if anything
 * is left. Nothing is buffered between calls.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Espectrofotometro_BEL_SP_1100_Series extends Serial_v2 {

    public Espectrofotometro_BEL_SP_1100_Series() {
    }

    public Espectrofotometro_BEL_SP_1100_Series(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 2;
        parity = 0;
        nome = "Espectrofotômetro BEL SP-1100 SERIES";
    }

    @Override
    protected void enviaDados(final String dadosLidos) throws Exception {
        
        // Empty results are dropped, so the listener never gets an empty command from this class.
        String limpaDados = limpaDados(dadosLidos);
        if (!limpaDados.equals("")) {
            getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, limpaDados));
        }
    }
}
