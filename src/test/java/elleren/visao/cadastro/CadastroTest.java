/*
 * Registration screen tests: crops, depths, agreements, staff, equipment, and people with their
 * farms and cities, each opened through the menu and driven like a user would. Record names share
 * a random suffix, SUFIXO, and are checked afterwards with filter-string queries on the lab DAO.
 * The public helpers for typing, clicking, choosing in search windows and reading the selected tab
 * are also used by other test classes. The CEP lookup test starts a local stub server and points
 * the application at it through a system property before opening the screen.
 */
package elleren.visao.cadastro;

import static elleren.Programa.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ceresonemodel.base.Cidade;
import ceresonemodel.cadastro.Fazenda;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import elleren.ElleRen;
import elleren.utils.FrmPesquisar;
import elleren.utils.FrmPesquisarCidade;
import stubs.consultas.ServidorCepCnpj;
import elleren.visao.JTabbedPaneCloseButton;
import elleren.visao.MenuApp2;

/** Cadastro: Cultura, Profundidade, Convênio, Pessoa/Cliente (fazenda e cidade), Funcionário e Equipamento. */
public class CadastroTest {

    /**
     * Picked once per class load and shared by every test in this class, so names within one run
     * are unique against earlier runs but repeat across tests.
     */
    public static final String SUFIXO = UUID.randomUUID().toString().substring(0, 8);

    public static DAO_LAB dao() throws Exception {
        return iniciar().getDAO_LAB();
    }

    /** Abre a tela pelo menu e espera que a sua aba seja a selecionada. */
    public static Component abrir(String menu, String item, Class<?> tipo) throws Exception {
        return (Component) abrirMenu(menu, item, tipo);
    }

    public static Component aba() {
        // Reads the selected tab of the main window's closable tabbed pane; edit screens open as
        // new tabs, so tests wait for this to become the editor type.
        return achar(MenuApp2.getInstance().getContentPane(), JTabbedPaneCloseButton.class, t -> true).getSelectedComponent();
    }

    public static void texto(Object tela, String nome, String valor) throws Exception {
        JTextComponent t = campo(tela, nome);
        SwingUtilities.invokeAndWait(() -> t.setText(valor));
    }

    public static void botao(Object tela, String nome) throws Exception {
        AbstractButton b = campo(tela, nome);
        // Queued with invokeLater so a modal message or window opened by the click does not block
        // the test thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Escolhe na pesquisa (FrmPesquisar) que se abriu a primeira linha achada com o texto. */
    public static void escolher(String pesquisa) throws Exception {
        // Buttons are clicked through botao, so the search runs on the event dispatch thread while
        // this thread waits for the table to fill.
        Window w = esperarJanela(j -> j instanceof FrmPesquisar);
        texto(w, "txtPesquisa", pesquisa);
        botao(w, "btPesquisa");
        JTable tbl = campo(w, "tbl");
        selecionar(tbl);
    }

    /** Escolhe a primeira linha achada, com Enter, como o usuário. */
    static void selecionar(JTable tbl) throws Exception {
        esperar(() -> tbl.getRowCount() > 0);
        SwingUtilities.invokeAndWait(() -> {
            tbl.setRowSelectionInterval(0, 0);
            // Unlike a direct listener call, dispatchEvent sends Enter through the component's
            // normal processing, so key bindings on the table react as well.
            tbl.dispatchEvent(new KeyEvent(tbl, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
        });
    }

    public static long conta(String consulta) throws Exception {
        // The result length is the count; spaces in values are written as %20 inside the filter
        // string.
        return dao().listObject(Object[].class, consulta).length;
    }

    @Test
    void culturaSalvaERecusaNomeVazio() throws Exception {
        botao(abrir("Cadastro", "Cultura", FrmCultura.class), "btIncluir");
        esperar(() -> aba() instanceof FrmCulturaEditar);
        Component tela = aba();
        botao(tela, "btSalvar");
        assertEquals("Nome inválido!", fecharMensagem());
        texto(tela, "txtNome", "Cultura " + SUFIXO);
        texto(tela, "txtDescricao", "teste");
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        // The filter also requires ativo true, so a record saved as inactive would not be counted.
        assertEquals(1, conta("cultura?nome=eq.Cultura%20" + SUFIXO + "&descricao=eq.teste&ativo=eq.true"));
    }

    @Test
    void profundidadeConvenioEFuncionarioSalvos() throws Exception {
        Component tela = abrir("Cadastro", "Profundidade", FrmProfundidade.class);
        texto(tela, "txtProfundidade", "0-" + SUFIXO);
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        assertEquals(1, conta("profundidade?profundidade=eq.0-" + SUFIXO));

        tela = abrir("Cadastro", "Convênio", FrmConvenio.class);
        texto(tela, "txtNome", "Convênio " + SUFIXO);
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        assertEquals(1, conta("convenio?nome=eq.Convênio%20" + SUFIXO + "&ativo=eq.true"));

        tela = abrir("Cadastro", "Funcionário", FrmFuncionario.class);
        texto(tela, "txtNome", "Func " + SUFIXO);
        texto(tela, "txtCargo", "Químico");
        texto(tela, "txtRegistro", "CRQ " + SUFIXO);
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        assertEquals(1, conta("view_funcionario?nome=eq.Func%20" + SUFIXO + "&cargo=eq.Químico"));
    }

    @Test
    void equipamentoSalvoNoPlanoBasic() throws Exception {
        comPlano("Basic", () -> {
            botao(abrir("Cadastro", "Equipamento", FrmEquipamento.class), "btIncluir");
            esperar(() -> aba() instanceof FrmEquipamentoEditar);
            Component tela = aba();
            texto(tela, "txtNome", "Equip " + SUFIXO);
            texto(tela, "txtMarca", "Marca X");
            botao(tela, "btSalvar");
            assertEquals("Registro salvo com sucesso!", fecharMensagem());
            assertEquals(1, conta("equipamento?nome=eq.Equip%20" + SUFIXO + "&marca=eq.Marca%20X"));
        });
    }

    /** Um CPF válido e novo (dígitos verificadores do módulo 11). */
    static String cpf() {
        // Nine random digits, then two check digits, each computed from all digits before it.
        int[] d = new int[11];
        for (int i = 0; i < 9; i++) {
            d[i] = (int) (Math.random() * 10);
        }
        for (int k = 9; k < 11; k++) {
            int soma = 0;
            for (int i = 0; i < k; i++) {
                // Weights run from k+1 down to 2: ten to two for the first check digit, eleven to
                // two for the second.
                soma += d[i] * (k + 1 - i);
            }
            // soma·10 mod 11 with a final mod 10 turning 10 into 0; for example, soma 123 gives
            // 1230 mod 11 = 9.
            d[k] = soma * 10 % 11 % 10;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            // Separators after digits 3, 6 and 9 give the form ddd.ddd.ddd-dd.
            sb.append(d[i]).append(i == 2 || i == 5 ? "." : i == 8 ? "-" : "");
        }
        return sb.toString();
    }

    @Test
    void pessoaGravadaSemFaturaEmLoteAbreComAsSuasFazendas() throws Exception {
        String nome = "Sem Lote " + SUFIXO;
        // Person, farm, analysis, template and the person–template link are inserted directly, so
        // the screen must load them from the database.
        Object p = dao().executaSql("insert into pessoa (nome) values (?) returning id", nome).get(0).get("id");
        dao().executaSql("insert into fazenda (pessoa, nome) values (?, ?) returning id", p, "Fazenda " + nome);
        Object a = dao().executaSql("insert into analise (nome, descricao) values (?, ?) returning id", nome, nome).get(0).get("id");
        Object m = dao().executaSql("insert into laudomodelo_elleren (analise, descricao, tipo) values (?, ?, 'TXT') returning id", a, "Modelo " + nome).get(0).get("id");
        dao().executaSql("insert into laudomodelo_elleren_pessoa (pessoa, laudomodelo_elleren) values (?, ?) returning id", p, m);
        Component lista = abrir("Cadastro", "Pessoa/Cliente", FrmPessoa.class);
        javax.swing.JComboBox<?> filtro = campo(lista, "cbFiltro");
        SwingUtilities.invokeAndWait(() -> filtro.setSelectedItem("Pessoa/Cliente"));
        botao(lista, "btPesquisar");
        escolher(nome);
        JTable tbl = campo(lista, "tbl");
        esperar(() -> tbl.getRowCount() == 1);
        SwingUtilities.invokeAndWait(() -> elleren.visao.pedido.PedidosTest.duploClique(tbl, 0));
        esperar(() -> aba() instanceof FrmPessoaEditar);
        JTable fazendas = campo(aba(), "tblFazendas");
        esperar(() -> fazendas.getRowCount() == 1);
        // o modelo de laudo padrão da pessoa, sob a sua análise
        javax.swing.JTree laudos = campo(aba(), "tree");
        // Depth-first walk of the template tree until a node shows the person's template name.
        esperar(() -> java.util.Collections.list(((javax.swing.tree.DefaultMutableTreeNode) laudos.getModel().getRoot()).depthFirstEnumeration())
                .stream().anyMatch(n -> ("Modelo " + nome).equals(String.valueOf(((javax.swing.tree.DefaultMutableTreeNode) n).getUserObject()))));
    }

    @Test
    void pessoaComCepPesquisadoEFazendaComCidade() throws Exception {
        int porta;
        // The socket binds an ephemeral port only to learn a free number and is closed right away
        // so the stub server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        ServidorCepCnpj.main(new String[] {String.valueOf(porta), "stubs/data/consultas/cep_cnpj.tsv"});
        // The application reads the lookup service address from this property, so it is set before
        // the person screen is opened.
        System.setProperty("ceres.dadosapi.url", "http://127.0.0.1:" + porta);
        botao(abrir("Cadastro", "Pessoa/Cliente", FrmPessoa.class), "btIncluir");
        Window sub = esperarJanela(w -> w instanceof SubPrerequisitosPessoa);
        String cpf = cpf();
        texto(sub, "txtCpf", cpf);
        botao(sub, "btContinuar");
        esperar(() -> aba() instanceof FrmPessoaEditar);
        Component tela = aba();
        texto(tela, "txtNome", "Pessoa " + SUFIXO);
        texto(tela, "txtCEP", "13400-010");
        botao(tela, "btnPesquisaCep");
        JTextComponent cidade = campo(tela, "txtLocalizacao");
        // The CEP lookup is asynchronous; a non-empty location field shows the response arrived
        // before saving.
        esperar(() -> !cidade.getText().isEmpty());
        botao(tela, "btSalvar");
        assertEquals("Registro alterado com sucesso!", fecharMensagem());
        Pessoa p = dao().listObject(Pessoa[].class, "pessoa?nome=eq.Pessoa%20" + SUFIXO)[0];
        assertEquals("Rua Governador Pedro de Toledo", p.getEndereco());
        assertEquals("Centro", p.getBairro());
        // The generated CPF is stored in cod1, as entered in the prerequisite window.
        assertEquals(cpf, p.getCod1());
        assertEquals("Piracicaba", Cidade.get(p.getCidade(), ElleRen.DAO_CERES_).getNome());

        botao(tela, "btIncluirFazenda");
        Window faz = esperarJanela(w -> w instanceof FrmEditarFazenda);
        texto(faz, "txtNome", "Fazenda " + SUFIXO);
        botao(faz, "btCidade");
        Window cid = esperarJanela(w -> w instanceof FrmPesquisarCidade);
        texto(cid, "txtPesquisa", "Londrina");
        botao(cid, "btPesquisa");
        JTable tbl = campo(cid, "tbl");
        // Enter on the first city row picks Londrina for the farm.
        selecionar(tbl);
        botao(faz, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        botao(faz, "btCancelar");
        Fazenda f = dao().listObject(Fazenda[].class, "fazenda?pessoa=eq." + p.getId())[0];
        assertEquals("Fazenda " + SUFIXO, f.getNome());
        assertEquals("Londrina", Cidade.get(f.getCidade(), ElleRen.DAO_CERES_).getNome());
    }
}
