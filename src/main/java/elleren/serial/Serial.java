package elleren.serial;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Equipamento ligado a uma porta serial (RXTX, gnu.io).
 *
 * Cada equipamento informa em configuracoes() o nome e os parametros da porta
 * (baudrate, dataBits, stopbits e parity, com os valores das constantes de
 * gnu.io.SerialPort) e interpreta em enviaDados(...) o que a porta recebe,
 * entregando a leitura ao listener (getListner().actionPerformed(...)).
 *
 * Nesta versao cada bloco de dados que chega junto na porta (um evento de dados
 * disponiveis) e entregue de uma vez a enviaDados: um "frame". Serial_v2
 * entrega caractere por caractere.
 */
public abstract class Serial implements Porta, SerialPortEventListener {

    public static final int TIMEOUT = 2000;

    protected String nome = "";
    protected int baudrate = 9600;
    protected int dataBits = SerialPort.DATABITS_8;
    protected int stopbits = SerialPort.STOPBITS_1;
    protected int parity = SerialPort.PARITY_NONE;

    private String porta;
    private ActionListener listner;
    private boolean continua;
    private boolean escrita;

    private CommPortIdentifier idPorta;
    private SerialPort serialPort;
    private InputStream entrada;
    private OutputStream saida;
    private Thread threadLeitura;

    public Serial() {
        configuracoes();
    }

    public Serial(String porta, ActionListener listner) {
        this();
        this.porta = porta;
        this.listner = listner;
    }

    /**
     * Preenche nome, baudrate, dataBits, stopbits e parity do equipamento.
     */
    protected abstract void configuracoes();

    /**
     * Interpreta os dados recebidos da porta e entrega a leitura ao listener.
     */
    protected abstract void enviaDados(String dadosLidos) throws Exception;

    /**
     * Deixa so os digitos, o ponto decimal e o sinal de negativo.
     */
    protected String limpaDados(String dadosLidos) {
        try {
            StringBuilder tmp = new StringBuilder();
            for (char c : dadosLidos.toCharArray()) {
                if (Character.isDigit(c) || c == '.' || c == '-') {
                    tmp.append(c);
                }
            }
            return tmp.toString();
        } catch (Exception e) {
            return "Erro!";
        }
    }

    /**
     * Entrega a enviaDados o que chegou da porta (ou de um simulador), na
     * forma em que este tipo de equipamento le: aqui um frame inteiro.
     */
    public void recebeDados(String dados) {
        if (dados == null || dados.isEmpty()) {
            return;
        }
        try {
            enviaDados(dados);
        } catch (Exception e) {
            System.err.println(nome + " - dados ignorados (" + e + "): " + dados);
        }
    }

    protected void avisaErro(String mensagem) {
        System.err.println(mensagem);
        if (listner != null) {
            listner.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Erro! " + mensagem));
        }
    }

    // ---------------------------------------------------------------- porta

    @Override
    public void ObterIdDaPorta() {
        try {
            idPorta = CommPortIdentifier.getPortIdentifier(porta);
        } catch (Throwable e) {
            idPorta = null;
            avisaErro("Porta " + porta + " não encontrada: " + e.getMessage());
        }
    }

    @Override
    public void AbrirPorta() {
        if (idPorta == null) {
            return;
        }
        try {
            serialPort = (SerialPort) idPorta.open("Ceres", TIMEOUT);
            serialPort.setSerialPortParams(baudrate, dataBits, stopbits, parity);
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
        } catch (Throwable e) {
            serialPort = null;
            avisaErro("Erro ao abrir a porta " + porta + ": " + e.getMessage());
        }
    }

    @Override
    public void HabilitarLeitura() {
        escrita = false;
    }

    @Override
    public void HabilitarEscrita() {
        escrita = true;
    }

    @Override
    public void LerDados() {
        if (escrita || serialPort == null || entrada != null) {
            return;
        }
        try {
            entrada = serialPort.getInputStream();
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
        } catch (Throwable e) {
            entrada = null;
            avisaErro("Erro ao ler a porta " + porta + ": " + e.getMessage());
            return;
        }
        if (threadLeitura == null || !threadLeitura.isAlive()) {
            threadLeitura = new Thread(this, "Serial " + porta);
            threadLeitura.setDaemon(true);
            threadLeitura.start();
        }
    }

    /**
     * A leitura corre na thread de eventos do RXTX (serialEvent); esta thread
     * so aguarda a porta ficar pronta.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void serialEvent(SerialPortEvent ev) {
        if (ev.getEventType() != SerialPortEvent.DATA_AVAILABLE || entrada == null) {
            return;
        }
        try {
            byte[] buffer = new byte[1024];
            StringBuilder bloco = new StringBuilder();
            while (entrada.available() > 0) {
                int lidos = entrada.read(buffer);
                if (lidos <= 0) {
                    break;
                }
                bloco.append(new String(buffer, 0, lidos, StandardCharsets.ISO_8859_1));
            }
            recebeDados(bloco.toString());
        } catch (Exception e) {
            avisaErro("Erro na leitura da porta " + porta + ": " + e.getMessage());
        }
    }

    @Override
    public void EnviarUmaString(String str) {
        if (!escrita || serialPort == null) {
            return;
        }
        try {
            if (saida == null) {
                saida = serialPort.getOutputStream();
            }
            saida.write(str.getBytes(StandardCharsets.ISO_8859_1));
            saida.flush();
        } catch (Exception e) {
            avisaErro("Erro ao enviar para a porta " + porta + ": " + e.getMessage());
        }
    }

    @Override
    public void FecharCom() {
        try {
            if (serialPort != null) {
                serialPort.removeEventListener();
            }
            if (entrada != null) {
                entrada.close();
            }
            if (saida != null) {
                saida.close();
            }
            if (serialPort != null) {
                serialPort.close();
            }
        } catch (Throwable e) {
            System.err.println("Erro ao fechar a porta " + porta + ": " + e.getMessage());
        } finally {
            entrada = null;
            saida = null;
            serialPort = null;
        }
    }

    // ----------------------------------------------------------- acessores

    @Override
    public void setListner(ActionListener listner) {
        this.listner = listner;
    }

    @Override
    public ActionListener getListner() {
        return listner;
    }

    @Override
    public void setPorta(String id) {
        this.porta = id;
    }

    @Override
    public String getPortaNome() {
        return porta;
    }

    @Override
    public void setConector(boolean continua) {
        this.continua = continua;
    }

    @Override
    public boolean isContinua() {
        return continua;
    }

    @Override
    public String lerDadosArmazenados() throws Exception {
        throw new Exception("O equipamento " + nome + " não guarda leituras.");
    }

    public String getNome() {
        return nome;
    }

    @Override
    public String toString() {
        return nome;
    }
}
