package elleren.serial.equipamentos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import elleren.serial.equipamentosespeciais.PHmetro_Tecnal_Tec_11;

/**
 * Linhas capturadas dos instrumentos, entregues como a porta entrega
 * (Serial: um frame por vez; Serial_v2: caractere por caractere), viram a
 * leitura que o listener recebe. Sem porta serial.
 */
class LeituraEquipamentosTest {

    private final List<String> leituras = new ArrayList<>();
    private final ActionListener listener = e -> leituras.add(e.getActionCommand());

    @Test
    void balancaGehakaJuntaOsDoisFramesNaLeitura() throws Exception {
        Balanca_Gehaka balanca = new Balanca_Gehaka("COM1", listener);
        balanca.enviaDados("  +  12,3");
        balanca.enviaDados("45 g\r\n");
        // frame com ruido (STX e lixo) antes do numero
        balanca.recebeDados("\u0002\u00ff   0,5");
        balanca.recebeDados("00 g\r\n");
        assertEquals(List.of("12.345", "0.500"), leituras);
    }

    @Test
    void espectrofotometroLeAbsorbanciaIgnorandoRuido() {
        Espectrofotometro_BEL_SP_1100_Series_USB espectro = new Espectrofotometro_BEL_SP_1100_Series_USB("COM2", listener);
        espectro.recebeDados("0,345 Abs\r\n");
        espectro.recebeDados("\u00ff\u00fe\r\n");            // so ruido: nenhuma leitura
        espectro.recebeDados("\u0000\u00ff 1,208 Abs\r\n");
        assertEquals(List.of("0.345", "1.208"), leituras);
    }

    @Test
    void phmetrosLeemOpHDaLinha() {
        PHmetro_Micronal_B474 micronal = new PHmetro_Micronal_B474("COM3", listener);
        micronal.recebeDados("pH  6,85\r\n");
        micronal.recebeDados("\u0011pH 7,01 *\r\n");
        PHmetro_Tecnal_Tec_11 tec11 = new PHmetro_Tecnal_Tec_11("COM4", listener);
        tec11.recebeDados("pH 5,42  25,0 C\r");
        tec11.recebeDados("\u00ff\r");                       // ruido sem numero
        assertEquals(List.of("6.85", "7.01", "5.42"), leituras);
    }

    @Test
    void linhaForaDoFormatoNaoAtrapalhaAsLeiturasSeguintes() {
        Espectrofotometro_Tecnal_UV_VIS tecnal = new Espectrofotometro_Tecnal_UV_VIS("COM5", listener);
        tecnal.recebeDados("A= 0,301\n");                   // linha cortada, sem o T=
        tecnal.recebeDados("T= 45,2 A= 0,345\n");
        assertEquals(List.of("45.2"), leituras);
    }

    @Test
    void simuladoresLeemPeloMesmoListenerSemDispositivo() throws Exception {
        Simulador_Leitura manual = new Simulador_Leitura("", listener);
        manual.ObterIdDaPorta();
        manual.AbrirPorta();
        manual.LerDados();
        manual.simula("7,25");
        Simulador_Leitura_Continua continua = new Simulador_Leitura_Continua("", listener);
        String armazenada = continua.lerDadosArmazenados();
        continua.FecharCom();
        assertTrue(continua.isContinua());
        assertTrue(armazenada.matches("\\d+\\.\\d{3}"), armazenada);
        assertEquals(List.of("7.25", armazenada), leituras);
    }
}
