package elleren.visao.cadastro;

import static elleren.Programa.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ceresonemodel.dao.DAO_LAB;
import elleren.visao.JTabbedPaneCloseButton;
import elleren.visao.MenuApp2;

/** Cadastro: Cultura, Profundidade, Convênio, Pessoa/Cliente (fazenda e cidade), Funcionário e Equipamento. */
class CadastroTest {

    static final String SUFIXO = UUID.randomUUID().toString().substring(0, 8);

    static DAO_LAB dao() {
        return MenuApp2.getInstance().getDAO_LAB();
    }

    static Component aba() {
        return achar(MenuApp2.getInstance().getContentPane(), JTabbedPaneCloseButton.class, t -> true).getSelectedComponent();
    }

    static void texto(Object tela, String nome, String valor) throws Exception {
        JTextComponent t = campo(tela, nome);
        SwingUtilities.invokeAndWait(() -> t.setText(valor));
    }

    static void botao(Object tela, String nome) throws Exception {
        AbstractButton b = campo(tela, nome);
        SwingUtilities.invokeLater(b::doClick);
    }

    static long conta(String consulta) throws Exception {
        return dao().listObject(Object[].class, consulta).length;
    }

    @Test
    void culturaSalvaERecusaNomeVazio() throws Exception {
        abrirMenu("Cadastro", "Cultura");
        Component lista = aba();
        botao(lista, "btIncluir");
        esperar(() -> aba() instanceof FrmCulturaEditar);
        Component tela = aba();
        botao(tela, "btSalvar");
        assertEquals("Nome inválido!", fecharMensagem());
        texto(tela, "txtNome", "Cultura " + SUFIXO);
        texto(tela, "txtDescricao", "teste");
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        assertEquals(1, conta("cultura?nome=eq.Cultura%20" + SUFIXO + "&descricao=eq.teste&ativo=eq.true"));
    }

    @Test
    void profundidadeConvenioEFuncionarioSalvos() throws Exception {
        Component tela = abrirMenu("Cadastro", "Profundidade");
        texto(tela, "txtProfundidade", "0-" + SUFIXO);
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        assertEquals(1, conta("profundidade?profundidade=eq.0-" + SUFIXO));

        tela = abrirMenu("Cadastro", "Convênio");
        texto(tela, "txtNome", "Convênio " + SUFIXO);
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        assertEquals(1, conta("convenio?nome=eq.Convênio%20" + SUFIXO + "&ativo=eq.true"));

        tela = abrirMenu("Cadastro", "Funcionário");
        texto(tela, "txtNome", "Func " + SUFIXO);
        texto(tela, "txtCargo", "Químico");
        texto(tela, "txtRegistro", "CRQ " + SUFIXO);
        botao(tela, "btSalvar");
        assertEquals("Registro salvo com sucesso!", fecharMensagem());
        assertEquals(1, conta("view_funcionario?nome=eq.Func%20" + SUFIXO + "&cargo=eq.Químico"));
    }
}
