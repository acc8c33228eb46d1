/*
 * Checks startup through Programa.iniciar, which starts the program once per JVM and logs in as
 * ADMIN through FrmLogon. The first test asserts the logged-in user, the laboratory, that its DAO
 * is set, and which menu items the current plan shows or hides. The second asserts that
 * FrmLogon.verificar accepts only the right login and password pair.
 */
package elleren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import elleren.visao.FrmLogon;
import elleren.visao.MenuApp2;

/** O início: login pelo FrmLogon, o laboratório da semente e a janela principal com os menus do plano Essential. */
class ElleRenTest {

    @Test
    void iniciaComLoginNoLaboratorioDemoComMenusDoPlano() throws Exception {
        // iniciar starts and logs in only on its first call and later returns the same MenuApp2,
        // so both tests share one window whichever runs first.
        MenuApp2 menu = Programa.iniciar();
        assertEquals("ADMIN", menu.getUsuario().getLogin());
        assertEquals("Laboratório Demo", menu.getCliente().getNome());
        assertNotNull(menu.getDAO_LAB());
        assertTrue(Programa.item("Análises", "Pedidos").isVisible());
        assertTrue(Programa.item("Cadastro", "Pessoa/Cliente").isVisible());
        // Items outside the plan stay in the menu bar; item finds them by text, and only isVisible
        // tells them apart.
        assertFalse(Programa.item("Financeiro", "Fatura").isVisible(), "Fatura é do plano Basic");
        assertFalse(Programa.item("Análises", "Dashboard").isVisible(), "Dashboard é do plano Plus");
    }

    @Test
    void senhaErradaOuUsuarioDesconhecidoNaoEntram() throws Exception {
        // The returned window is not needed here; the call only makes sure the program is up
        // before verificar runs.
        Programa.iniciar();
        // A null result means the login was refused; the correct pair must give a non-null value.
        assertNull(FrmLogon.verificar("ADMIN", "errada"));
        assertNull(FrmLogon.verificar("NINGUEM", "admin"));
        assertNotNull(FrmLogon.verificar("ADMIN", "admin"));
    }
}
