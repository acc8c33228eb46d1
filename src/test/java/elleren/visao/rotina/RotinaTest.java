/*
 * Walks one analysis routine through its whole lifecycle in a single GUI test, checking the
 * database after each step. It saves an ICP import configuration with a pH tag, creates a routine,
 * and adds the order's two samples. Readings then arrive from an ICP CSV file, an Excel sheet and
 * the serial simulator. Formulas are calculated, repetitions are created and included, and the
 * routine sheet and readings screen are checked. Steps depend on their order: later ones reuse the
 * tag's method parameter, the routine id and the open tabs from earlier ones, while the helpers
 * come from Programa and PedidosTest.
 */
package elleren.visao.rotina;

import static elleren.Programa.*;
import static elleren.visao.pedido.PedidosTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elleren.serial.Porta;
import elleren.serial.equipamentos.Simulador_Leitura;
import elleren.utils.FrmPesquisarIntervalo;
import elleren.visao.MenuApp2;
import elleren.visao.importacao.FrmConfigurarImportacao;
import elleren.visao.leitura.FrmLeitura;

/**
 * Rotina: as amostras de um pedido numa rotina; os resultados lidos de um arquivo do ICP (configurado em Configurar
 * Importações de dados), do simulador serial e calculados pelas fórmulas da rotina.
 */
class RotinaTest {

    @Test
    void rotinaDoPedidoComArquivoIcpLeituraSerialECalculo(@TempDir Path dir) throws Exception {
        // The laboratory map supplies nome, analise, metodo, campo and calculo, used by the
        // queries below.
        Map<String, Object> lab = laboratorio();
        List<Long> amostras = pedidoComAmostras(2);
        String analise = (String) lab.get("nome");
        // The two samples are expected to have consecutive numbers n1 and n1 + 1 in the same year,
        // which the interval search relies on.
        int n1 = ((Number) valor("select numero from amostra where id = ?", amostras.get(0))).intValue();
        int ano = ((Number) valor("select ano from amostra where id = ?", amostras.get(0))).intValue();

        // a configuração de importação do ICP Thermo: a tag "pH" do arquivo vai para o parâmetro pH do método
        abrirMenu("Análises", "Configurar Importações de dados");
        Component imp = aba(FrmConfigurarImportacao.class);
        clicar((Container) imp, "Incluir");
        escolher(analise);
        responder(null);
        responder("ICP " + analise);
        JList<?> configuracoes = campo(imp, "listConfiguracoes");
        esperar(() -> configuracoes.getModel().getSize() > 0 && configuracoes.getModel().toString().contains("ICP " + analise));
        SwingUtilities.invokeAndWait(() -> {
            // Every entry matching the description is selected in turn, so with several matches
            // the last one stays selected.
            for (int i = 0; i < configuracoes.getModel().getSize(); i++) {
                if (configuracoes.getModel().getElementAt(i).toString().contains("ICP " + analise)) {
                    configuracoes.setSelectedIndex(i);
                }
            }
        });
        JTable tags = campo(imp, "tblTags");
        clicar((Container) imp, "Incluir Tag");
        esperar(() -> tags.getRowCount() == 1);
        SwingUtilities.invokeAndWait(() -> {
            // The parameter column edits through a combo box. The item whose text ends with "pH"
            // is set, and the last such item wins.
            JComboBox<?> cb = (JComboBox<?>) ((DefaultCellEditor) tags.getColumnModel().getColumn(1).getCellEditor()).getComponent();
            tags.setValueAt("pH", 0, 0);
            for (int i = 0; i < cb.getItemCount(); i++) {
                if (cb.getItemAt(i).toString().endsWith("pH")) {
                    tags.setValueAt(cb.getItemAt(i), 0, 1);
                }
            }
        });
        clicar((Container) imp, "Salvar");
        assertEquals("Configuração salva!", responder(null));
        // The test never picks a type, so the saved configuration is expected to carry the ICP
        // Thermo CSV type.
        assertEquals("ICP Thermo CSV", valor("select tipo from importacaoconfiguracao where descricao = ?", "ICP " + analise));
        assertEquals(1L, valor("select count(*) from importacaoconfiguracaotag t join importacaoconfiguracao c on c.id = t.importacaoconfiguracao where c.descricao = ? and t.descricao = 'pH' and t.metodoparametro is not null", "ICP " + analise));

        // a rotina da análise, com as amostras do pedido
        abrirMenu("Análises", "Rotina");
        Component lista = aba(FrmRotina.class);
        clicar((Container) lista, "Incluir Rotina");
        escolher(analise);
        responder(null);
        assertTrue(responder(null).contains("foi incluida"));
        JComboBox<String> filtro = campo(lista, "cbFiltro");
        JTable tbl = campo(lista, "tbl");
        SwingUtilities.invokeAndWait(() -> filtro.setSelectedItem("Análise"));
        clicar((Container) lista, "Pesquisar");
        escolher(analise);
        esperar(() -> tbl.getRowCount() == 1);
        long rotina = (Long) valor("select id from rotina where analise = ?", lab.get("analise"));
        SwingUtilities.invokeAndWait(() -> tbl.setRowSelectionInterval(0, 0));
        // invokeLater lets the edit action open its tab while aba waits for that tab.
        SwingUtilities.invokeLater(((JMenuItem) campoSemErro(lista, "menuEditar"))::doClick);
        FrmRotinaEditar tela = aba(FrmRotinaEditar.class);
        clicar(tela, "Incluir Amostras");
        Window intervalo = esperarJanela(w -> w instanceof FrmPesquisarIntervalo);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) campoSemErro(intervalo, "txtInicio")).setText(String.valueOf(n1));
            ((JTextField) campoSemErro(intervalo, "txtFim")).setText(String.valueOf(n1 + 1));
            ((JTextField) campoSemErro(intervalo, "txtAno")).setText(String.valueOf(ano));
        });
        clicar((Container) intervalo, "Pesquisar");
        JTable achadas = campo(intervalo, "tbl");
        esperar(() -> achadas.getRowCount() == 2);
        // Both rows are selected before the double click, so both samples are added to the
        // routine.
        SwingUtilities.invokeAndWait(() -> {
            achadas.setRowSelectionInterval(0, 1);
            duploClique(achadas, 1);
        });
        JTable leituras = campo(tela, "tbl");
        esperar(() -> leituras.getRowCount() == 2);
        assertEquals(2L, valor("select count(*) from rotinaitemamostra ria join rotinaitem ri on ri.id = ria.rotinaitem where ri.rotina = ? and ri.metodo = ?", rotina, lab.get("metodo")));

        // o arquivo do ICP: a linha 3 traz os elementos, as seguintes a amostra (coluna 2) e as leituras
        File icp = dir.resolve("icp.csv").toFile();
        // Rows 1 and 2 carry the samples with decimal commas, and 6,50 is stored as "6.50". The
        // Branco row matches no sample, so the message counts 2.
        Files.writeString(icp.toPath(), "ICP Thermo\nRelatorio\nLinha;Amostra;Data;pH 1\n1;" + n1 + ";10/12;6,50\n2;" + (n1 + 1) + ";10/12;7,25\n3;Branco;10/12;0,01\n");
        clicar(tela, "Importar Arquivo");
        responder(null);
        escolherArquivo(icp);
        assertTrue(responder(null).contains("rotina " + valor("select numero || '/' || ano from rotina where id = ?", rotina) + ": 2"));
        assertEquals("6.50", valor("select valor from campolancamento where amostra = ? and campoconfiguracao = ?", amostras.get(0), lab.get("campo")));
        assertEquals("7.25", valor("select valor from campolancamento where amostra = ? and campoconfiguracao = ?", amostras.get(1), lab.get("campo")));

        // uma planilha Excel Ceres (linha 2: o parâmetro; depois a amostra e a leitura digitada como número): com as casas decimais
        Object mp = valor("select t.metodoparametro from importacaoconfiguracaotag t join importacaoconfiguracao c on c.id = t.importacaoconfiguracao where c.descricao = ?", "ICP " + analise);
        Object excel = valor("insert into importacaoconfiguracao (analise, descricao, tipo) values (?, ?, 'Excel Ceres') returning id", lab.get("analise"), "Excel " + analise);
        valor("insert into importacaoconfiguracaotag (importacaoconfiguracao, descricao, metodoparametro) values (?, ?, ?) returning id", excel, String.valueOf(mp), mp);
        File xlsx = dir.resolve("rotina.xlsx").toFile();
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            // The sheet is named numero_ano of the routine.
            Sheet folha = wb.createSheet(String.valueOf(valor("select numero || '_' || ano from rotina where id = ?", rotina)));
            folha.createRow(0);
            folha.createRow(1).createCell(3).setCellValue(String.valueOf(mp));
            Row linha = folha.createRow(2);
            linha.createCell(0).setCellValue(String.valueOf(n1));
            // The reading is a numeric cell. 6.75 is expected back as "6.75", overwriting the ICP
            // value of sample 1.
            linha.createCell(3).setCellValue(6.75);
            wb.write(out);
        }
        clicar(tela, "Importar Arquivo");
        responder(null);
        escolherArquivo(xlsx);
        assertTrue(responder(null).contains(": 1\n"));
        assertEquals("6.75", valor("select valor from campolancamento where amostra = ? and campoconfiguracao = ?", amostras.get(0), lab.get("campo")));

        // leitura do simulador serial, ligado como o MenuApp2 o liga, na célula selecionada da rotina (a aba ativa)
        Simulador_Leitura simulador = new Simulador_Leitura("Simulador", null);
        // The listener forwards each reading to the application's serial listener, as the main
        // menu does for real ports.
        simulador.setListner(e -> MenuApp2.getInstance().getSerialListener().lerSerial(e.getActionCommand(), (Porta) e.getSource()));
        // Row 0, column 3 is selected, so the simulated reading lands in the first sample's cell.
        SwingUtilities.invokeAndWait(() -> leituras.changeSelection(0, 3, false, false));
        simulador.ligar(simulador);
        Window janela = esperarJanela(w -> w instanceof JDialog && "Simulador de leitura".equals(((JDialog) w).getTitle()));
        JTextField txtValor = achar((Container) janela, JTextField.class, c -> true);
        // Typed with a comma, "5,5" is expected in the cell and in the database as "5.5".
        SwingUtilities.invokeAndWait(() -> txtValor.setText("5,5"));
        clicar((Container) janela, "Enviar leitura");
        esperar(() -> "5.5".equals(leituras.getValueAt(0, 3)));
        // The port is closed before saving.
        simulador.FecharCom();
        clicar(tela, "Salvar");
        assertEquals("Rotina salva!", responder(null));
        assertEquals("5.5", valor("select valor from campolancamento where amostra = ? and campoconfiguracao = ?", amostras.get(0), lab.get("campo")));

        // as fórmulas da rotina: pH x 2 de cada amostra
        SwingUtilities.invokeAndWait(() -> abas().setSelectedComponent(lista));
        SwingUtilities.invokeAndWait(() -> tbl.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeLater(((JMenuItem) campoSemErro(lista, "menuFormulas"))::doClick);
        Window calculo = esperarJanela(w -> w instanceof FrmRotinaCalculo);
        clicar((Container) calculo, "Calcular");
        JTable resultados = campo(calculo, "tbl");
        // Formula pH x 2: sample 1 reads 5.5, giving 11.00; sample 2 kept 7.25 from the ICP file,
        // giving the 14.50 checked below.
        esperar(() -> "11.00".equals(resultados.getValueAt(0, 1)));
        clicar((Container) calculo, "Gravar resultados");
        assertEquals("Resultados gravados!", responder(null));
        assertEquals("14.50", valor("select valor from campolancamento where amostra = ? and campoconfiguracao = ?", amostras.get(1), lab.get("calculo")));
        SwingUtilities.invokeAndWait(calculo::dispose);

        // repetições das duas amostras (pedido liberado) numa só criação, incluídas juntas num item "Repetição"
        valor("update pedido set liberadolab = now() where id = (select pedido from amostra where id = ?) returning id", amostras.get(0));
        SwingUtilities.invokeAndWait(() -> abas().setSelectedComponent(tela));
        clicar(tela, "Criar Repetições");
        Window add = esperarJanela(w -> w instanceof FrmAddRepeticao);
        JTree arvore = campo(add, "treeAmostras");
        // One tree row is expected and added with its notes, so both samples get repetitions in a
        // single creation.
        esperar(() -> arvore.getRowCount() == 1);
        SwingUtilities.invokeAndWait(() -> {
            arvore.setSelectionRow(0);
            ((JMenuItem) campoSemErro(add, "menuAdd")).doClick();
            ((JTextArea) campoSemErro(add, "txtObs")).setText("Rep " + analise);
        });
        clicar((Container) add, "Criar repetições selecioanadas");
        responder(null);
        assertEquals("Repetições incluidas!", responder(null));
        SwingUtilities.invokeAndWait(add::dispose);
        clicar(tela, "Incluir Repetições");
        Window sel = esperarJanela(w -> w instanceof FrmSelecionarRepeticoes);
        JTable grupos = campo(sel, "tbl");
        esperar(() -> grupos.getRowCount() > 0);
        // Both repetitions form one group, which is included as one item with two samples.
        assertEquals(1, grupos.getRowCount());
        SwingUtilities.invokeAndWait(() -> grupos.setRowSelectionInterval(0, 0));
        clicar((Container) sel, "OK");
        JList<?> itens = campo(tela, "listItens");
        esperar(() -> itens.getModel().getSize() == 2);
        assertEquals(2L, valor("select count(*) from rotinaitemamostra ria join rotinaitem ri on ri.id = ria.rotinaitem where ri.rotina = ? and ri.descricao = 'Repetição'", rotina));

        // a folha da rotina: o item do método com as duas amostras
        SwingUtilities.invokeLater(((JMenuItem) campoSemErro(lista, "menuImprimirFolhaRotina"))::doClick);
        // The printed sheet must list both samples as number/year, separated by a comma.
        String folha = relatorioMostrado();
        assertTrue(folha.contains("Amostras: 2") && folha.contains(n1 + "/" + ano + ", " + (n1 + 1) + "/" + ano), folha);

        // a tela de leituras lista as amostras da rotina
        SwingUtilities.invokeAndWait(() -> abas().setSelectedComponent(tela));
        clicar(tela, "Leituras");
        assertEquals(2, ((JTable) campo(aba(FrmLeitura.class), "tbl")).getRowCount());
    }
}
