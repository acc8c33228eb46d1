package elleren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import elleren.visao.FrmLogon;
import elleren.visao.MenuApp2;

/** O início: login pelo FrmLogon, o laboratório da semente e a janela principal com os menus do plano Essential. */
class ElleRenTest {

    @Test
    void iniciaComLoginNoLaboratorioDemoComMenusDoPlano() throws Exception {
        MenuApp2 menu = Programa.iniciar();
        assertEquals("ADMIN", menu.getUsuario().getLogin());
        assertEquals("Laboratório Demo", menu.getCliente().getNome());
        assertNotNull(menu.getDAO_LAB());
        assertTrue(item(menu, "Análises", "Pedidos").isVisible());
        assertTrue(item(menu, "Cadastro", "Pessoa/Cliente").isVisible());
        assertFalse(item(menu, "Financeiro", "Fatura").isVisible(), "Fatura é do plano Basic");
        assertFalse(item(menu, "Análises", "Dashboard").isVisible(), "Dashboard é do plano Plus");
    }

    @Test
    void senhaErradaOuUsuarioDesconhecidoNaoEntram() throws Exception {
        Programa.iniciar();
        assertNull(FrmLogon.verificar("ADMIN", "errada"));
        assertNull(FrmLogon.verificar("NINGUEM", "admin"));
        assertNotNull(FrmLogon.verificar("ADMIN", "admin"));
    }

    static JMenuItem item(MenuApp2 menu, String nomeMenu, String nomeItem) {
        for (int i = 0; i < menu.getJMenuBar().getMenuCount(); i++) {
            JMenu m = menu.getJMenuBar().getMenu(i);
            if (m.getText().equals(nomeMenu)) {
                for (int j = 0; j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && m.getItem(j).getText().equals(nomeItem)) {
                        return m.getItem(j);
                    }
                }
            }
        }
        throw new AssertionError("menu não achado: " + nomeMenu + " > " + nomeItem);
    }
}
