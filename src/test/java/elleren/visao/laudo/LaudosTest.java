/*
 * GUI tests of report models and report generation, driven through the running application's
 * screens and checked against database rows. Each test builds fresh order data with
 * SupervisaoTest.dados and opens screens from the Análises menu. It then clicks menus and dialogs
 * on the Swing event thread and polls the database until the expected change appears. The helpers
 * selecionar, menu, configurar and renomear are composed into screen flows, while modelo and
 * novoCampo insert model rows directly so a test can skip the inclusion screens. The last test
 * calls the value lookup with no screen at all.
 */
package elleren.visao.laudo;

import static elleren.Programa.campo;
import static elleren.Programa.clicar;
import static elleren.Programa.esperar;
import static elleren.Programa.esperarJanela;
import static elleren.Programa.fecharMensagem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jets3t.service.model.S3Object;
import org.junit.jupiter.api.Test;

import ceresonemodel.analise.LaudoAnexo;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.laudomodelo.LaudoDataAmostra;
import ceresonemodel.laudomodelo.LaudoModelo_campo;
import ceresonemodel.laudomodelo.LaudoModelo_campo_valor;
import ceresonemodel.laudomodelo.Laudomodelo_elleren;
import ceresonemodel.utils.CriptoUtils;
import elleren.Programa;
import elleren.impressoes.LaudoUtils;
import elleren.utils.TempDir;
import elleren.visao.MenuApp2;
import elleren.visao.cadastro.FrmFuncionario;
import elleren.visao.pedido.PedidosTest;
import elleren.visao.rotina.SupervisaoTest;

/** Modelos de laudo (um modelo de um template padrão, com o valor de um campo escolhido na tela) e a geração assinada dos laudos. */
class LaudosTest {

    /**
     * Runs once after every test in the class and hands cleanup of the created data to
     * SupervisaoTest.
     */
    @org.junit.jupiter.api.AfterAll
    static void limpar() throws Exception {
        SupervisaoTest.limpar();
    }

    /**
     * Every query and insert in these tests goes through the DAO_LAB held by the MenuApp2
     * singleton.
     */
    static DAO_LAB dao() {
        return MenuApp2.getInstance().getDAO_LAB();
    }

    /** Seleciona na árvore o nó cujo objeto atende ao filtro. */
    static void selecionar(JTree tree, Predicate<Object> filtro) throws Exception {
        // invokeAndWait walks the tree on the event thread and returns only after the selection is
        // set, so the next menu click sees it. The AssertionError thrown inside reaches the caller
        // wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            // depthFirstEnumeration is postorder, so children are tested before their parent, and
            // the first match in that order is selected.
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode no = (DefaultMutableTreeNode) e.nextElement();
                if (filtro.test(no.getUserObject())) {
                    tree.setSelectionPath(new TreePath(no.getPath()));
                    return;
                }
            }
            throw new AssertionError("nó não achado");
        });
    }

    /**
     * Returns column "v" of the first row. Any failure, including an empty result that makes
     * get(0) throw, becomes null, which pollers such as the responsible check in the generation
     * test read as "not there yet".
     */
    static Object valor(String sql) {
        try {
            return dao().executaSql(sql).get(0).get("v");
        } catch (Exception e) {
            return null;
        }
    }

    /** Abre a tela pelo menu Análises e a devolve (espera a ação do menu terminar no EDT). */
    static <T extends Component> T abrir(String item, Class<T> tipo) throws Exception {
        return Programa.abrirMenu("Análises", item, tipo);
    }

    /**
     * invokeLater rather than invokeAndWait, so a modal dialog opened by the menu action does not
     * block the test thread; callers then wait for that window.
     */
    static void menu(Object tela, String item) throws Exception {
        SwingUtilities.invokeLater(((JMenuItem) campo(tela, item))::doClick);
    }

    @Test
    void modeloIncluidoDeUmTemplatePadraoComOResultadoEscolhidoNaTela() throws Exception {
        SupervisaoTest.Dados d = SupervisaoTest.dados("4.5");
        Component tela = abrir("Modelos de Laudo", FrmLaudoModelo.class);
        JTree tree = campo(tela, "tree");
        selecionar(tree, o -> o instanceof ceresonemodel.analise.Analise && ((ceresonemodel.analise.Analise) o).getId() == d.analise);
        // cancelada a escolha do template, a análise fica sem modelo novo
        DefaultMutableTreeNode noAnalise = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        int filhos = noAnalise.getChildCount();
        menu(tela, "menuAddLaudoModelo");
        Window cancelado = esperarJanela(w -> w instanceof FrmSelecionarLaudoModeloTemplate);
        clicar((Container) cancelado, "Cancelar");
        esperar(() -> !cancelado.isShowing());
        SwingUtilities.invokeAndWait(() -> assertEquals(filhos, noAnalise.getChildCount()));
        menu(tela, "menuAddLaudoModelo");
        Container dlg = (Container) esperarJanela(w -> w instanceof FrmSelecionarLaudoModeloTemplate);
        // Templates in the dialog's tree are S3 objects, and the one whose key ends with the
        // default JASPER template name is chosen.
        selecionar(campo(dlg, "tree"), o -> o instanceof S3Object && ((S3Object) o).getName().endsWith("Laudo_padrao.jasper"));
        // The description goes into the first editable text area found in the dialog.
        SwingUtilities.invokeAndWait(() -> ((JTextComponent) Programa.achar(dlg, javax.swing.JTextArea.class, t -> t.isEditable())).setText("Laudo " + d.nome));
        clicar(dlg, "OK");
        assertEquals("Modelo incluído com sucesso!", fecharMensagem());
        // Index 0 is used because the analysis comes from fresh data and has only the model just
        // included.
        Laudomodelo_elleren m = dao().listObject(Laudomodelo_elleren[].class, "laudomodelo_elleren?analise=eq." + d.analise)[0];
        assertEquals("JASPER", m.getTipo());
        assertEquals("Laudo " + d.nome, m.getDescricao());

        // o valor do campo resultado_1: o pH da amostra 1
        selecionar(tree, o -> o instanceof Laudomodelo_elleren && ((Laudomodelo_elleren) o).getId() == m.getId());
        menu(tela, "menuConfigurarModelo");
        // The configuration view replaces the tree root with the model itself, so the wait ends
        // when the root's user object becomes a Laudomodelo_elleren.
        esperar(() -> tree.getModel().getRoot() instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject() instanceof Laudomodelo_elleren);
        Thread.sleep(1000);
        selecionar(tree, o -> o instanceof LaudoModelo_campo && ((LaudoModelo_campo) o).getLabel().equals("resultado_1"));
        menu(tela, "menuParametro");
        Container valores = (Container) esperarJanela(w -> w instanceof FrmSelecionarLaudoModeloValores);
        // The value key combines sample position 1 with the result id, so it stands for the result
        // of the first sample.
        selecionar(campo(valores, "tree"), o -> o instanceof LaudoModelo_campo_valor && ((LaudoModelo_campo_valor) o).getValor().equals("amostra_resultados_1_" + d.resultado));
        clicar(valores, "OK");
        // The numeric formatting dialog is accepted with its defaults.
        clicar((Container) esperarJanela(w -> w instanceof FrmSelecionarFormatacaoNumerico), "OK");
        // The saved parameters are polled until they contain the chosen key. A failed query counts
        // as not yet saved.
        esperar(() -> {
            try {
                return dao().listObject(Laudomodelo_elleren[].class, "laudomodelo_elleren?id=eq." + m.getId())[0].getParametros().contains("amostra_resultados_1_" + d.resultado);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Um modelo do tipo dado, com os campos (rótulo, valor) depois dos de configuração. */
    static long modelo(SupervisaoTest.Dados d, String tipo, String arquivo, List<LaudoModelo_campo> campos, String... rotuloValor) throws Exception {
        // The id is taken from the sequence before insertion so it can be returned. Every model
        // made here has one sample, levels disabled, digital signature on and a TXT body of two
        // fields.
        Laudomodelo_elleren m = new Laudomodelo_elleren();
        m.setId(dao().getSeq());
        m.setAnalise(d.analise);
        m.setDescricao(tipo + " " + d.nome);
        m.setTipo(tipo);
        m.setArquivo(arquivo);
        m.setNumero_amostras(1);
        m.setNivel_tipo("Nível desativado");
        m.setAssinatura_digital(true);
        m.setTxt_body("{Amostra};{pH}");
        // rotuloValor is read in pairs, with the label at even indexes and the value after it. An
        // odd count throws ArrayIndexOutOfBoundsException. The fields are appended to the caller's
        // list, so that list must be mutable; List.of would throw UnsupportedOperationException.
        for (int i = 0; i < rotuloValor.length; i += 2) {
            campos.add(novoCampo(tipo, rotuloValor[i], "texto", rotuloValor[i + 1]));
        }
        m.setCampos(campos);
        dao().includeObject(m, "laudomodelo_elleren");
        return m.getId();
    }

    /** Renomeia os campos do modelo pela tela (Editar cabeçalho da coluna), de rotuloNovo em pares (rótulo, novo). */
    static void renomear(long modelo, String... rotuloNovo) throws Exception {
        // Each pair selects the field by its current label, opens the column header editor and
        // answers its prompt with the new name.
        Component tela = configurar(modelo);
        JTree tree = campo(tela, "tree");
        for (int i = 0; i < rotuloNovo.length; i += 2) {
            String rotulo = rotuloNovo[i];
            selecionar(tree, o -> o instanceof LaudoModelo_campo && ((LaudoModelo_campo) o).getLabel().equals(rotulo));
            menu(tela, "menuCabecalho");
            PedidosTest.responder(rotuloNovo[i + 1]);
        }
        // Only the last new name is awaited. For ("A", "Amostra", "B", "pH"), the wait ends once
        // the parameters contain "\"pH\"".
        esperar(() -> String.valueOf(valor("select parametros as v from laudomodelo_elleren where id = " + modelo)).contains("\"" + rotuloNovo[rotuloNovo.length - 1] + "\""));
    }

    /** Abre o modelo na tela Modelos de Laudo (Configurar modelo) e devolve a tela. */
    static Component configurar(long modelo) throws Exception {
        Component tela = abrir("Modelos de Laudo", FrmLaudoModelo.class);
        JTree tree = campo(tela, "tree");
        selecionar(tree, o -> o instanceof Laudomodelo_elleren && ((Laudomodelo_elleren) o).getId() == modelo);
        menu(tela, "menuConfigurarModelo");
        // Same wait as in the inclusion test: the root turns into the model once the configuration
        // view is loaded.
        esperar(() -> ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject() instanceof Laudomodelo_elleren);
        return tela;
    }

    /**
     * The column name is concatenated into the SQL. A null result becomes the string "null", so
     * contains checks on it just fail instead of throwing.
     */
    static String coluna(String coluna, long modelo) {
        return String.valueOf(valor("select " + coluna + " as v from laudomodelo_elleren where id = " + modelo));
    }

    @Test
    void campoExcluidoELinhasDinamicasIncluidasNaTelaDoModelo() throws Exception {
        // The single result 4.5 only makes a sample exist; this test reads no generated values.
        SupervisaoTest.Dados d = SupervisaoTest.dados("4.5");
        // Excluir campo (TXT): o campo sai dos parâmetros gravados
        long txt = modelo(d, "TXT", null, new ArrayList<>(), "Amostra", "amostra_field_1_amostra_numero_ano", "Extra", "x");
        Component tela = configurar(txt);
        selecionar(campo(tela, "tree"), o -> o instanceof LaudoModelo_campo && ((LaudoModelo_campo) o).getLabel().equals("Extra"));
        menu(tela, "menuExcluirCampo");
        // The wait proves the deleted label left the stored parameters, and the next assert proves
        // the other field stayed.
        esperar(() -> !coluna("parametros", txt).contains("Extra"));
        assertTrue(coluna("parametros", txt).contains("\"Amostra\""));

        // Incluir linha (modelo dinâmico): Linha_1 e Linha_2, com os campos "Dinâmico" do modelo
        long din = modelo(d, "JASPER", "templates/publicos/Laudo_padrao.jasper", new ArrayList<>(List.of(novoCampo("Dinâmico", "resultado.1_1", "texto", null))));
        // modelo never sets dinamico, so the flag is turned on with SQL before the screen opens
        // the model.
        dao().executaSql("update laudomodelo_elleren set dinamico = true where id = ? returning id", din);
        tela = configurar(din);
        JTree arvore = campo(tela, "tree");
        for (int i = 1; i <= 2; i++) {
            // "Dinâmico"::equals matches the group node whose user object is that string.
            selecionar(arvore, "Dinâmico"::equals);
            menu(tela, "menuAddLinhasDinamicas");
            String linha = "\"Linha_" + i + "\"";
            // Each row's addition is awaited before the next click, so the second click builds on
            // the saved first row.
            esperar(() -> coluna("parametros_dinamico", din).contains(linha));
        }
        // Row 2 carries the dynamic field renumbered, so resultado.1_1 appears as resultado.1_2.
        assertTrue(coluna("parametros_dinamico", din).contains("\"resultado.1_2\""));
        List<Object> linhas = new ArrayList<>();
        // Row nodes are collected in postorder on the event thread, so the expected list also
        // checks their order.
        SwingUtilities.invokeAndWait(() -> {
            Enumeration<?> e = ((DefaultMutableTreeNode) arvore.getModel().getRoot()).depthFirstEnumeration();
            while (e.hasMoreElements()) {
                Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
                if (String.valueOf(o).startsWith("Linha_")) {
                    linhas.add(o);
                }
            }
        });
        assertEquals(List.of("Linha_1", "Linha_2"), linhas);
    }

    static LaudoModelo_campo novoCampo(String grupo, String label, String tipo, String valor) {
        LaudoModelo_campo c = new LaudoModelo_campo();
        c.setGrupo(grupo);
        c.setLabel(label);
        c.setTipo(tipo);
        c.setValor(valor);
        return c;
    }

    @Test
    void laudosDoPedidoAprovadoGeradosEmCadaTipoEOPdfAssinado() throws Exception {
        SupervisaoTest.Dados d = SupervisaoTest.dados("4.5", "5.1");
        // The order must be approved before its reports can be generated.
        dao().fnc_aprovar_pedidos(d.amostras);
        String am = "amostra_field_1_amostra_numero_ano", ph = "amostra_resultados_1_" + d.resultado;
        // responsável da análise com o seu certificado (PKCS12 feito aqui)
        long func = ((Number) dao().executaSql("insert into funcionario (nome, cargo, registro, cert_pw) values (?, 'Químico', 'CRQ 1', ?) returning id",
                "Resp " + d.nome, CriptoUtils.encriptar("senha123")).get(0).get("id")).longValue();
        dao().executaSql("insert into funcionarioanalise (funcionario, analise) values (?, ?)", func, d.analise);
        File pfx = new File(TempDir.getDir(), "cert" + func + ".pfx");
        // Deleted first because keytool -genkeypair fails when the alias already exists in the
        // keystore file.
        pfx.delete();
        // The JDK keytool builds a PKCS12 keystore with one RSA key. Exit code 0 is asserted so a
        // failed key generation stops the test here.
        assertEquals(0, new ProcessBuilder("keytool", "-genkeypair", "-alias", "resp", "-keyalg", "RSA", "-dname", "CN=Resp " + d.nome, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", pfx.getPath(), "-storepass", "senha123", "-keypass", "senha123").inheritIO().start().waitFor());
        // o certificado enviado pela tela do funcionário
        Component cad = Programa.abrirMenu("Cadastro", "Funcionário", FrmFuncionario.class);
        JTextComponent pesquisa = campo(cad, "txtPesquisa");
        JButton btCertificado = campo(cad, "btCertificado");
        // The search and the double click on row 0 load the employee. The certificate button is
        // awaited because it is disabled until then.
        SwingUtilities.invokeAndWait(() -> {
            pesquisa.setText("Resp " + d.nome);
            ((JButton) PedidosTest.campoSemErro(cad, "btPesquisar")).doClick();
            PedidosTest.duploClique((Component) PedidosTest.campoSemErro(cad, "tbl"), 0);
        });
        esperar(btCertificado::isEnabled);
        // invokeLater, because the click opens a file chooser that Programa.escolherArquivo then
        // answers with the keystore.
        SwingUtilities.invokeLater(btCertificado::doClick);
        Programa.escolherArquivo(pfx);
        assertEquals("Certificado salvo!", fecharMensagem());

        // The JASPER fields come from parsing the template's jrxml, and positions 4 and 5 of that
        // list receive the sample and pH keys.
        List<LaudoModelo_campo> jasper = LaudoUtils.processarSript(new File("src/main/resources/s3/templates/publicos/Laudo_padrao.jrxml"), null);
        jasper.get(4).setValor(am);
        jasper.get(5).setValor(ph);
        modelo(d, "JASPER", "templates/publicos/Laudo_padrao.jasper", jasper);
        // One model of each of five types for the same analysis gives five attachments per
        // generation.
        modelo(d, "DOCX", "templates/anexos/laboratóriodemo/laudo_padrao.docx", new ArrayList<>(), "amostra_1", am, "resultado_1", ph);
        modelo(d, "EXCEL", null, new ArrayList<>(List.of(novoCampo("Configurações", "Linha inicial", "numero", "1"))), "Amostra", am, "pH", ph);
        // os nomes das colunas dados na tela do modelo
        renomear(modelo(d, "CSV", null, new ArrayList<>(List.of(novoCampo("Configurações", "Separador csv", "csv separador", ";"))), "A", am, "B", ph), "A", "Amostra", "B", "pH");
        modelo(d, "TXT", null, new ArrayList<>(), "Amostra", am, "pH", ph);

        // Generation runs inside Programa.comPlano with the plan "Plus".
        Programa.comPlano("Plus", () -> {
            Component tela = abrir("Gerar Laudos", FrmGerarLaudos.class);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((javax.swing.JComboBox<?>) campo(tela, "cbFiltro")).setSelectedItem("Rotina");
                    ((JTextComponent) campo(tela, "txtInicio")).setText(String.valueOf(d.rotina));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            JTree tree = campo(tela, "tree");
            SwingUtilities.invokeLater(((JButton) campo(tela, "btPesquisa"))::doClick);
            // Exactly one tree row is expected, the routine's order, and it is selected before the
            // responsible and generation buttons.
            esperar(() -> tree.getRowCount() == 1);
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
            SwingUtilities.invokeLater(((JButton) campo(tela, "btResponsaveis"))::doClick);
            clicar((Container) esperarJanela(w -> w instanceof javax.swing.JDialog && w.isShowing() && ((javax.swing.JDialog) w).getTitle().equals("Responsável")), "OK");
            // The responsible dialog is confirmed, and the order's responsavel column is polled
            // until it is set.
            esperar(() -> valor("select responsavel as v from pedido where id = " + d.pedido) != null);
            SwingUtilities.invokeLater(((JButton) campo(tela, "btGerar"))::doClick);
            FrmGerador ger = (FrmGerador) esperarJanela(w -> w instanceof FrmGerador);
            clicar(ger, "OK");
            JButton fechar = campo(ger, "btCancelar");
            // Generation ends when the cancel button is relabelled "Fechar"; the progress bar text
            // then confirms success.
            esperar(() -> fechar.getText().equals("Fechar"));
            assertEquals("Processo concluido!", ((javax.swing.JProgressBar) campo(ger, "barra")).getString());
            SwingUtilities.invokeAndWait(ger::dispose);
        });

        // Sorting by extension gives csv, pdf, pdf, txt, xlsx, which is the index order used
        // below.
        List<LaudoAnexo> anexos = List.of(dao().listObject(LaudoAnexo[].class, "view_laudoanexo?view_pedido_id=eq." + d.pedido + "&order=extensao"));
        assertEquals(5, anexos.size());
        assertEquals(func, anexos.get(0).getView_responsavel_id().longValue());
        String csv = Files.readString(new File(TempDir.add2Temp(anexos.get(0))).toPath());
        // CSV uses the renamed headers and CRLF line ends. Each row is the sample "number/current
        // year" followed by its pH.
        assertEquals("Amostra;pH\r\n1/" + java.time.Year.now() + ";4.5\r\n2/" + java.time.Year.now() + ";5.1", csv.trim());
        for (LaudoAnexo a : anexos.subList(1, 3)) { // pdf (DOCX e JASPER)
            try (PDDocument pdf = PDDocument.load(new File(TempDir.add2Temp(a)))) {
                String texto = new PDFTextStripper().getText(pdf);
                assertTrue(texto.contains("4.5") && texto.contains("5.1"), texto);
                // Each PDF must carry exactly one signature dictionary, from the employee
                // certificate.
                assertEquals(1, pdf.getSignatureDictionaries().size());
            }
        }
        // TXT follows the model body "{Amostra};{pH}" with no header and LF line ends.
        assertEquals("1/" + java.time.Year.now() + ";4.5\n2/" + java.time.Year.now() + ";5.1", Files.readString(new File(TempDir.add2Temp(anexos.get(3))).toPath()).trim());
        try (XSSFWorkbook xls = new XSSFWorkbook(new File(TempDir.add2Temp(anexos.get(4))))) {
            // The third row, second column holds the second sample's pH, 5.1.
            assertEquals(5.1, xls.getSheetAt(0).getRow(2).getCell(1).getNumericCellValue(), 1e-9);
        }
    }

    @Test
    void chavesDeAmostraDoModeloSeguemAAmostraDoBloco() throws Exception {
        SupervisaoTest.Dados d = SupervisaoTest.dados("4.5", "5.1");
        Laudomodelo_elleren m = new Laudomodelo_elleren();
        m.setAnalise(d.analise);
        m.setNumero_amostras(2);
        // With numero_amostras 2, the offered values must include keys for sample position 2.
        assertTrue(LaudoModelo_campo_valor.getCampos(m, dao(), null).stream().anyMatch(v -> v.getValor().equals("amostra_resultados_2_" + d.resultado)));
        List<LaudoDataAmostra> bloco = new ArrayList<>();
        // The block lists samples in the order of d.amostras, so position 1 is the 4.5 sample and
        // position 2 the 5.1 one.
        for (long id : d.amostras) {
            LaudoDataAmostra a = new LaudoDataAmostra();
            a.setAmostra_id(id);
            bloco.add(a);
        }
        List<ceresonemodel.campos.AmostraLancamento> lanc = List.of(dao().listObject(ceresonemodel.campos.AmostraLancamento[].class, "view_amostralancamento?view_pedido_id=eq." + d.pedido));
        // o GeradorLaudo troca o "_1_" da linha dinâmica pela amostra da coluna
        assertEquals("5.1", LaudoModelo_campo_valor.getValor(null, bloco, "amostra_resultados_2_" + d.resultado, null, null, null, null, lanc, null, dao(), "", "NS"));
        assertEquals("4.5", LaudoModelo_campo_valor.getValor(null, bloco, "amostra_resultados_1_" + d.resultado, null, null, null, null, lanc, null, dao(), "", "NS"));
    }
}
