/*
 * Reads lines from a 10-electrode pH meter. Characters collect in msg until a CR or LF arrives,
 * then the line is split into numeric tokens: the first is the electrode and the second, after
 * limpaDados, is the pH. A valid reading is posted to the open SubPHmetro_Tecnal_Tec_6 window on
 * the event thread and sent to the listener as "n: ph". lerDadosArmazenados opens that window and
 * blocks until something calls setDadosNovos(true), then returns the window's getLeitura().
 */
package elleren.serial.equipamentosespeciais;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;
import elleren.visao.MenuApp2;

/**
 * pHmetro Tecnal Tec-6 de 10 provas (eletrodos). Cada linha que o aparelho
 * manda traz o numero do eletrodo e a leitura de pH (ex.: "03  6,85 pH"); a
 * leitura vai para o botao do eletrodo na janela SubPHmetro_Tecnal_Tec_6, e
 * lerDadosArmazenados() devolve as leituras confirmadas nela
 * (">6.85-7.01-...", ou "cancelado").
 */
public class PHmetro_Tecnal_Tec_6 extends Serial_v2 {

    public static final int ELETRODOS = 10;

    private String msg = "";
    /**
     * Set true through setDadosNovos; lerDadosArmazenados polls it every 50 ms.
     */
    private volatile boolean dadosNovos;
    /**
     * The window opened by lerDadosArmazenados; it is null while no window is waiting.
     */
    private SubPHmetro_Tecnal_Tec_6 sub;

    public PHmetro_Tecnal_Tec_6() {
    }

    public PHmetro_Tecnal_Tec_6(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        baudrate = 9600;
        dataBits = 8;
        stopbits = 1;
        parity = 0;
        nome = "pHmetro Tecnal Tec-6 (10 provas)";
    }

    @Override
    protected void enviaDados(String dadosLidos) throws Exception {
        int asccii = dadosLidos.charAt(0);
        if (asccii != 13 && asccii != 10) {
            msg += dadosLidos;
            return;
        }
        String linha = msg.replace(",", ".");
        msg = "";
        // Splits on runs of characters that are not digits, dots or minus signs. For example, "03
        // 6.85 pH" gives "03" and "6.85", and any leading empty token is skipped in the loop
        // below.
        String[] campos = linha.trim().split("[^0-9.\\-]+");
        String eletrodo = null;
        String ph = null;
        for (String campo : campos) {
            // A lone "." or "-" is not a number, so it is skipped like an empty token.
            if (campo.isEmpty() || campo.equals(".") || campo.equals("-")) {
                continue;
            }
            if (eletrodo == null) {
                eletrodo = campo;
            } else {
                ph = limpaDados(campo);
                break;
            }
        }
        if (eletrodo == null || ph == null || ph.equals("")) {
            return;
        }
        // The electrode is parsed as a float and truncated, so "3.0" becomes 3. A token such as
        // "1.2.3" throws NumberFormatException out of enviaDados.
        int numero = (int) Float.parseFloat(eletrodo);
        float valor = Float.parseFloat(ph);
        // Electrode numbers outside 1 to ELETRODOS drop the line before the window or the listener
        // sees it.
        if (numero < 1 || numero > ELETRODOS) {
            return;
        }
        System.out.println("Leitura -> eletrodo " + numero + ": " + ph);
        if (sub != null) {
            // Copied to a local because lerDadosArmazenados may set sub to null before the queued
            // task runs.
            final SubPHmetro_Tecnal_Tec_6 s = sub;
            EventQueue.invokeLater(() -> s.setLeitura(numero - 1, valor));
        }
        if (getListner() != null) {
            getListner().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, numero + ": " + ph));
        }
    }

    @Override
    public boolean isContinua() {
        return true;
    }

    public void setDadosNovos(boolean dadosNovos) {
        this.dadosNovos = dadosNovos;
    }

    public boolean isDadosNovos() {
        return dadosNovos;
    }

    /**
     * Abre a janela dos 10 eletrodos e espera o usuario confirmar (ou
     * cancelar) as leituras.
     */
    @Override
    public String lerDadosArmazenados() throws Exception {
        // Reset before the window opens, so a true value left from an earlier call can't end the
        // wait at once.
        dadosNovos = false;
        sub = new SubPHmetro_Tecnal_Tec_6(MenuApp2.getInstance(), this);
        final SubPHmetro_Tecnal_Tec_6 janela = sub;
        if (EventQueue.isDispatchThread()) {
            janela.setVisible(true);
        } else {
            EventQueue.invokeLater(() -> janela.setVisible(true));
        }
        while (!dadosNovos) {
            Thread.sleep(50);
        }
        // Cleared before disposal, so later lines no longer update a closed window.
        sub = null;
        janela.dispose();
        return janela.getLeitura();
    }
}
