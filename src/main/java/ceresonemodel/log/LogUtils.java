/*
 * Writes audit rows to the log table. Every public helper builds a description from its arguments
 * and calls registrar, which inserts one row with a sequence id and the database time. A failed
 * insert is printed and swallowed, so callers never get an exception from logging. lista turns
 * lists into readable text for the fatura messages.
 */
package ceresonemodel.log;

import ceresonemodel.analise.Amostra;
import ceresonemodel.analise.PacotePreco;
import ceresonemodel.analise.Pedido;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.fatura.FaturaParcela;
import ceresonemodel.users.Usuario;
import java.util.List;

/**
 * Registro das ações dos usuários (tabela "log" do banco do laboratório):
 * data, login, ação, tabela e id do registro, e a descrição do que mudou.
 */
public class LogUtils {

    public static void registrar(String acao, String tabela, Long registro, String descricao, String login, DAO_LAB dao) {
        // Placeholder order is login, acao, tabela, registro, descricao, which differs from the
        // method's parameter order; keep the argument list below in step with the column list.
        try {
            dao.executaSql("insert into log (id, data, usuario, acao, tabela, registro, descricao) values (nextval('id_seq'), now(), ?, ?, ?, ?, ?)",
                    login, acao, tabela, registro, descricao);
        } catch (Exception e) {
            // o log nunca interrompe a ação do usuário
            e.printStackTrace();
        }
    }

    /**
     * Joins items using each one's toString: [A, B] gives "A, B", and null or empty gives
     * "nenhum".
     */
    private static String lista(List<?> itens) {
        if (itens == null || itens.isEmpty()) {
            return "nenhum";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : itens) {
            // The separator depends on the builder's length, so an item whose text is empty adds
            // no separator before the next one.
            sb.append(sb.length() > 0 ? ", " : "").append(o);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------ sessão
    public static void login(String login, DAO_LAB dao) {
        // Session events have no table or record, so both are stored as null.
        registrar("login", null, null, "Entrada no sistema", login, dao);
    }

    public static void logout(String login, DAO_LAB dao) {
        registrar("logout", null, null, "Saída do sistema", login, dao);
    }

    // ------------------------------------------------------------ cadastro
    public static void pessoa_incluir(Pessoa pessoa, String login, DAO_LAB dao) {
        // A null name is written into the text as "null" by string concatenation.
        registrar("incluir", "pessoa", pessoa.getId(), "Pessoa incluída: " + pessoa.getNome(), login, dao);
    }

    public static void pessoa_alterar(Pessoa pessoa, String login, DAO_LAB dao) {
        registrar("alterar", "pessoa", pessoa.getId(), "Pessoa alterada: " + pessoa.getNome(), login, dao);
    }

    // ------------------------------------------------------------ análises e pedidos
    public static void amostra_incluir(Amostra amostra, String login, DAO_LAB dao) {
        // The description uses Amostra's toString.
        registrar("incluir", "amostra", amostra.getId(), "Amostra incluída: " + amostra, login, dao);
    }

    public static void amostra_tipo_analise(Amostra amostra, String login, DAO_LAB dao) {
        registrar("tipo_analise", "amostra", amostra.getId(), "Tipos de análise da amostra " + amostra + " alterados", login, dao);
    }

    public static void pedido_aprovar(Pedido pedido, String login, DAO_LAB dao) {
        registrar("aprovar", "pedido", pedido.getId(), "Pedido aprovado: " + pedido, login, dao);
    }

    public static void pacotepreco_excluir(PacotePreco pacote, String mensagem, String login, DAO_LAB dao) {
        // When mensagem is present it goes on its own line after the package text; null adds
        // nothing.
        registrar("excluir", "pacotepreco", pacote.getId(), "Pacote de preço excluído: " + pacote + (mensagem == null ? "" : "\n" + mensagem), login, dao);
    }

    // ------------------------------------------------------------ faturas
    public static void fatura_incluir(Fatura fatura, String login, DAO_LAB dao) {
        registrar("incluir", "fatura", fatura.getId(), "Fatura incluída: " + fatura, login, dao);
    }

    public static void fatura_alterar(Fatura fatura, String login, List<Pedido> pedidos, List<FaturaParcela> parcelas, DAO_LAB dao) {
        // Both lists are expanded by lista, each on its own line.
        registrar("alterar", "fatura", fatura.getId(), "Fatura alterada: " + fatura + "\nPedidos: " + lista(pedidos) + "\nParcelas: " + lista(parcelas), login, dao);
    }

    public static void fatura_alterar_pedidos(Fatura fatura, String login, List<Pedido> pedidos, List<?> aditivos, DAO_LAB dao) {
        registrar("pedidos", "fatura", fatura.getId(), "Pedidos da fatura " + fatura + ": " + lista(pedidos) + "\nAditivos: " + lista(aditivos), login, dao);
    }

    public static void fatura_alterar_parcelas(Fatura fatura, String login, List<FaturaParcela> parcelas, DAO_LAB dao) {
        registrar("parcelas", "fatura", fatura.getId(), "Parcelas da fatura " + fatura + ": " + lista(parcelas), login, dao);
    }

    public static void fatura_cancelar(Fatura fatura, String login, DAO_LAB dao, Usuario admin) {
        // A null admin is written as "-" in the authorisation note.
        registrar("cancelar", "fatura", fatura.getId(), "Fatura cancelada: " + fatura + " (autorizado por " + (admin == null ? "-" : admin.getLogin()) + ")", login, dao);
    }

    public static void fatura_add_log_api(Fatura fatura, String login, List<Pedido> pedidos, List<FaturaParcela> parcelas, DAO_LAB dao, String log) {
        // The given log text follows the header after a line break.
        registrar("api", "fatura", fatura.getId(), "Integração da fatura " + fatura + ":\n" + log, login, dao);
    }
}
