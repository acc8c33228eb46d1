/*
 * Adds continuous sending to the simulator. LerDados starts a daemon thread that passes a random
 * value to simula every INTERVALO ms. FecharCom stops that thread and then closes the dialog.
 * lerDadosArmazenados draws and returns a fresh reading on each call.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionListener;

/**
 * Instrumento simulado de transmissao continua: depois de ligado (LerDados)
 * manda uma leitura sorteada a cada {@link #INTERVALO} ms ao listener, e
 * lerDadosArmazenados() devolve uma leitura nova a cada chamada.
 */
public class Simulador_Leitura_Continua extends Simulador_Leitura {

    public static final long INTERVALO = 2000;

    /**
     * Also serves as the stop signal: the loop keeps running only while this field still points to
     * its own thread.
     */
    private volatile Thread transmissao;

    public Simulador_Leitura_Continua() {
    }

    public Simulador_Leitura_Continua(String porta, ActionListener listner) {
        super(porta, listner);
    }

    @Override
    protected void configuracoes() {
        super.configuracoes();
        nome = "Simulador de leitura contínua";
    }

    @Override
    public boolean isContinua() {
        return true;
    }

    @Override
    public void LerDados() {
        // A second LerDados call while the thread is running is ignored.
        if (transmissao != null) {
            return;
        }
        transmissao = new Thread(() -> {
            while (Thread.currentThread() == transmissao) {
                simula(valorAleatorio());
                try {
                    Thread.sleep(INTERVALO);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "Simulador de leitura contínua");
        transmissao.setDaemon(true);
        transmissao.start();
    }

    @Override
    public void FecharCom() {
        Thread t = transmissao;
        // The field is cleared before the interrupt, so the loop stops on its next check even if
        // the interrupt arrives outside sleep.
        transmissao = null;
        if (t != null) {
            t.interrupt();
        }
        super.FecharCom();
    }

    @Override
    public synchronized String lerDadosArmazenados() throws Exception {
        // Uses the same lock as simula. The flag is reset and then checked to learn whether the
        // drawn value produced a reading.
        dadosNovos = false;
        simula(valorAleatorio());
        if (!dadosNovos) {
            throw new Exception("Simulador sem leitura.");
        }
        return leitura;
    }
}
