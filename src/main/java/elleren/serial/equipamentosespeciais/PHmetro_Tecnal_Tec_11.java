package elleren.serial.equipamentosespeciais;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

/**
 * pHmetro Tecnal Tec-11: a cada leitura manda uma linha terminada em CR com a
 * leitura de pH e, depois dela, a temperatura (ex.: "pH 6,85  25,0 C");
 * vale o primeiro numero da linha.
 */
public class PHmetro_Tecnal_Tec_11 extends Serial_v2 {

    private String msg = "";

    public PHmetro_Tecnal_Tec_11() {
    }

    public PHmetro_Tecnal_Tec_11(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 1;
        parity = 0;
        nome = "pHmetro Tecnal Tec-11";
    }

    @Override
    protected void enviaDados(String dadosLidos) throws Exception {
        int asccii = dadosLidos.charAt(0);
        if (asccii != 13 && asccii != 10) {
            msg += dadosLidos;
            return;
        }
        String leitura = getCampo(msg.replace(",", "."));
        msg = "";
        if (leitura != null) {
            System.out.println("Leitura -> " + leitura);
            getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, leitura));
        }
    }

    private String getCampo(String linha) {
        for (String campo : linha.trim().split("[^0-9.\\-]+")) {
            String valor = limpaDados(campo);
            if (valor.matches("-?\\d+(\\.\\d+)?")) {
                return valor;
            }
        }
        return null;
    }

    @Override
    public boolean isContinua() {
        return false;
    }
}
