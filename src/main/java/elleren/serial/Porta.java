/*
 * Contract for a serial port endpoint that runs as a Runnable: open and close it, enable reading
 * and writing, read or send text, name the port and route received data to an ActionListener.
 */
package elleren.serial;

import java.awt.event.ActionListener;

public interface Porta extends Runnable {

    int POR_COLUNAS = 0;
    int POR_LINHAS = 1;

    void AbrirPorta();

    void FecharCom();

    void HabilitarLeitura();

    void HabilitarEscrita();

    void LerDados();
    
    void EnviarUmaString(String Str);

    void ObterIdDaPorta();

    void setListner(ActionListener listner);

    ActionListener getListner();

    void setPorta(String id);
    
    void setConector(boolean continua);

    boolean isContinua();

    String lerDadosArmazenados() throws Exception;
    
    String getPortaNome();
}
