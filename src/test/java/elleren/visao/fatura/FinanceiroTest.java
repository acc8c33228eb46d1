package elleren.visao.fatura;

import static elleren.Programa.abrirMenu;
import static elleren.Programa.campo;
import static elleren.Programa.comPlano;
import static elleren.Programa.esperar;
import static elleren.Programa.esperarJanela;
import static elleren.Programa.fecharMensagem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ceresonemodel.dao.DAO_LAB;
import elleren.Programa;
import elleren.visao.MenuApp2;

/** Financeiro: categorias, tipos de caixa, movimentos de caixa, preços, faturas e boletos pelas telas do menu. */
class FinanceiroTest {

    static final String SUFIXO = Long.toString(System.nanoTime() % 1000000);

    static DAO_LAB dao() throws Exception {
        return Programa.iniciar().getDAO_LAB();
    }

    /** Abre pelo menu e espera a aba da tela dada ficar selecionada. */
    static <T extends Component> T abrir(String menu, String item, Class<T> tipo) throws Exception {
        abrirMenu(menu, item);
        JTabbedPane tab = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, Programa.achar(MenuApp2.getInstance().getContentPane(), tipo, c -> true));
        esperar(() -> tipo.isInstance(tab.getSelectedComponent()));
        return tipo.cast(tab.getSelectedComponent());
    }

    static List<Map<String, Object>> sql(String sql, Object... p) throws Exception {
        return dao().executaSql(sql, p);
    }

    static void edt(Programa.Acao a) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.executar();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Clica o botão (campo da tela) sem esperar o fim da ação. */
    static void clique(Object tela, String botao) throws Exception {
        AbstractButton b = campo(tela, botao);
        SwingUtilities.invokeLater(b::doClick);
    }

    static void texto(Object tela, String nome, String valor) throws Exception {
        JTextComponent t = campo(tela, nome);
        edt(() -> t.setText(valor));
    }

    /** Responde a próxima JOptionPane (confirmação ou escolha) com o valor dado. */
    static JOptionPane responder(Object entrada, Object valor) throws Exception {
        JDialog dlg = (JDialog) esperarJanela(w -> w instanceof JDialog && Programa.achar((JDialog) w, JOptionPane.class, c -> true) != null);
        JOptionPane op = Programa.achar(dlg, JOptionPane.class, c -> true);
        edt(() -> {
            if (entrada != null) {
                op.setInputValue(entrada);
            }
            op.setValue(valor);
        });
        esperar(() -> !dlg.isShowing());
        return op;
    }

    static <T extends Window> T janela(Class<T> tipo) throws Exception {
        return tipo.cast(esperarJanela(tipo::isInstance));
    }

    static void selecionar(JTable tbl, int linha) throws Exception {
        edt(() -> tbl.setRowSelectionInterval(linha, linha));
    }

    static Object um(String sql, Object... p) throws Exception {
        return sql(sql, p).get(0).values().iterator().next();
    }

    @Test
    void categoriaSalvaEVaziaRecusada() throws Exception {
        comPlano("Basic", () -> {
            FrmCategorias tela = abrir("Financeiro", "Categoria", FrmCategorias.class);
            long antes = ((Number) um("select count(*) from faturacaixacategoria")).longValue();
            clique(tela, "btSalvar");
            assertEquals("Informe o nome da categoria!", fecharMensagem());
            assertEquals(antes, ((Number) um("select count(*) from faturacaixacategoria")).longValue());
            String nome = "Despesa " + SUFIXO;
            texto(tela, "txtNome", nome);
            JComboBox<?> tipo = campo(tela, "cbTipo");
            edt(() -> tipo.setSelectedIndex(1));
            clique(tela, "btSalvar");
            assertEquals("Categoria salva!", fecharMensagem());
            assertEquals(1, um("select tipo from faturacaixacategoria where nome=?", nome));
        });
    }

    @Test
    void caixaTipoSalvo() throws Exception {
        comPlano("Basic", () -> {
            FrmFaturaCaixaTipo tela = abrir("Financeiro", "Caixas Tipo", FrmFaturaCaixaTipo.class);
            String nome = "Caixa " + SUFIXO;
            texto(tela, "txtNome", nome);
            edt(() -> ((AbstractButton) campo(tela, "ckRestrito")).setSelected(true));
            clique(tela, "btSalvar");
            assertEquals("Caixa tipo salvo!", fecharMensagem());
            Map<String, Object> r = sql("select restrito, bloquear, desativado from faturacaixatipo where nome=?", nome).get(0);
            assertEquals(List.of(true, false, false), List.copyOf(r.values()));
        });
    }
}
