/*
 * Integration tests of the DAO against local PostgreSQL databases. Each test tags its rows with a
 * System.nanoTime prefix, filters on that prefix and deletes the rows at the end, so runs do not
 * see each other's data. They cover the filter operators, ordering, or groups, URL decoding,
 * updates that write nulls, paging, numbering per year, rejection of invalid queries, and a read
 * from a central database to a laboratory database.
 */
package ceresonemodel.dao;

import static org.junit.jupiter.api.Assertions.*;

import ceresonemodel.users.Cliente;
import ceresonemodel.users.Usuario;
import ceresonemodel.users.Usuariogrupo;
import ceresonemodel.utils.FormatadorHTML;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Contra os bancos locais criados por scripts/setup-databases.sh. */
class DAOTest {

    private final DAO_LAB dao = new DAO_LAB("127.0.0.1", "lab_demo");

    /**
     * The id comes from getSeq before the insert. A null sig leaves sig_id out of the insert,
     * because includeObject drops null properties.
     */
    private Usuariogrupo grupo(String nome, Long sig) throws Exception {
        Usuariogrupo g = new Usuariogrupo();
        g.setId(dao.getSeq());
        g.setNome(nome);
        g.setSig_id(sig);
        g.valorPermissoes(Arrays.asList("Pedidos:Pedidos", "Rotinas:Supervisão"));
        dao.includeObject(g, "usuariogrupo");
        return g;
    }

    /**
     * Names are returned in the order the query returns them.
     */
    private List<String> nomes(String query) throws Exception {
        List<String> r = new ArrayList<>();
        for (Usuariogrupo g : dao.listObject(Usuariogrupo[].class, query)) {
            r.add(g.getNome());
        }
        return r;
    }

    @Test
    void incluiConsultaAtualizaExclui() throws Exception {
        String t = "t" + System.nanoTime();
        Usuariogrupo a = grupo(t + " Analistas", 7L);
        Usuariogrupo b = grupo(t + " Balcão", null);

        assertEquals(List.of(t + " Analistas"), nomes("usuariogrupo?id=eq." + a.getId()));
        // ilike.*t* binds '%t%', and neq excludes a, so only b is left.
        assertEquals(List.of(t + " Balcão"), nomes("usuariogrupo?nome=ilike.*" + t + "*&id=neq." + a.getId()));
        // Descending order by name puts "Balcão" before "Analistas".
        assertEquals(List.of(t + " Balcão", t + " Analistas"), nomes("usuariogrupo?nome=like." + t + "*&order=nome.desc"));
        // not.is.null becomes not ("sig_id" is null), and only a has sig_id 7.
        assertEquals(List.of(t + " Analistas"), nomes("usuariogrupo?nome=ilike." + t + "*&sig_id=not.is.null"));
        // %20 is decoded to the space inside the name.
        assertEquals(List.of(t + " Balcão"), nomes("usuariogrupo?nome=eq." + t + "%20Balcão"));
        // The encoded accent is decoded back to "ã", so the pattern matches.
        assertEquals(List.of(t + " Balcão"), nomes("usuariogrupo?nome=ilike.*" + FormatadorHTML.urlEncode(t + " Balcão") + "*"));
        // An empty or group becomes false, so nothing matches.
        assertTrue(nomes("usuariogrupo?nome=like." + t + "*&or=()").isEmpty());
        assertEquals(List.of(t + " Analistas", t + " Balcão"),
                nomes("usuariogrupo?or=(id.eq." + a.getId() + ",id.eq." + b.getId() + ")&order=nome"));
        assertEquals(1, dao.listObject(Usuariogrupo[].class, "usuariogrupo?id=gte." + b.getId() + "&id=lte." + b.getId()).length);
        // b's id comes from a later getSeq call, so no id is both greater than b's and less than
        // a's.
        assertEquals(0, dao.listObject(Usuariogrupo[].class, "usuariogrupo?id=gt." + b.getId() + "&id=lt." + a.getId()).length);

        Usuariogrupo lido = dao.listObject(Usuariogrupo[].class, "usuariogrupo?id=eq." + a.getId())[0];
        assertEquals(List.of("Pedidos:Pedidos", "Rotinas:Supervisão"), lido.valorPermissoes());
        lido.setAtivo(false);
        lido.setSig_id(null);
        // sig_id is sent as NULL, because updateObject keeps null properties.
        dao.updateObject(lido, "usuariogrupo?id=eq." + a.getId());
        assertEquals(List.of(t + " Analistas"), nomes("usuariogrupo?nome=ilike." + t + "*&ativo=is.false&sig_id=is.null"));

        dao.excludeObject(lido, "usuariogrupo?id=eq." + a.getId());
        dao.excludeObject(b, "usuariogrupo?id=eq." + b.getId());
        assertTrue(nomes("usuariogrupo?nome=ilike." + t + "*").isEmpty());
    }

    @Test
    void paginadorPercorreMaisDeUmaPagina() throws Exception {
        // Five rows with page size 2 come back in pages of 2, 2 and 1.
        String t = "p" + System.nanoTime();
        for (int i = 0; i < 5; i++) {
            grupo(t + i, null);
        }
        Paginador p = new Paginador(dao, 2, "usuariogrupo?nome=like." + t + "*&order=nome", Usuariogrupo[].class);
        List<String> lidos = new ArrayList<>();
        while (p.existeMaisRegistros()) {
            for (Usuariogrupo g : (Usuariogrupo[]) p.getNext()) {
                lidos.add(g.getNome());
            }
        }
        assertEquals(5, p.getTotal_itens());
        assertEquals(List.of(t + 0, t + 1, t + 2, t + 3, t + 4), lidos);
        assertEquals("5 de 5", p.getTotal_label());
        // Cleans up with raw SQL using '%' directly as the wildcard.
        dao.executaUpdate("delete from usuariogrupo where nome like ?", t + "%");
    }

    @Test
    void proximoNumeroContaPorAno() throws Exception {
        // A temp table exists only for its own session. The later calls see it because this dao
        // reuses one connection.
        dao.executaUpdate("create temp table numerada (ano int, numero int)");
        // With no rows, coalesce gives 1.
        assertEquals(1, dao.getProximoNumero(2026, "numerada"));
        dao.executaUpdate("insert into numerada values (2026, 1), (2026, 2), (2025, 9)");
        assertEquals(3, dao.getProximoNumero(2026, "numerada"));
        assertEquals(10, dao.getProximoNumero(2025, "numerada"));
        assertEquals(1, dao.getProximoNumero(2027, "numerada"));
    }

    @Test
    void consultaInvalidaNaoViraSql() {
        // ";" fails nome, and "1" is not a value is accepts, so both throw before any SQL runs.
        assertThrows(IllegalArgumentException.class, () -> dao.listObject(Usuariogrupo[].class, "usuariogrupo?order=nome;drop"));
        assertThrows(IllegalArgumentException.class, () -> dao.listObject(Usuariogrupo[].class, "usuariogrupo?id=is.1"));
        // um filtro com operador desconhecido não cai: sem ele, o delete apagaria a tabela toda
        assertThrows(IllegalArgumentException.class, () -> dao.excludeObject(new Usuariogrupo(), "usuariogrupo?id=equal.1"));
    }

    @Test
    void bancoCentralDaVersaoEDoLaboratorio() throws Exception {
        DAO_CERES ceres = new DAO_CERES("127.0.0.1");
        assertEquals("0.7.3", ceres.versao_ceres2_mais_recent().getId());
        Usuario admin = ceres.listObject(Usuario[].class, "usuario?login=eq.ADMIN")[0];
        List<Cliente> clientes = admin.getClientes(ceres);
        assertEquals(1, clientes.size());
        assertEquals("Laboratório Demo", clientes.get(0).getNome());
        assertEquals("Essential", clientes.get(0).getCeres2_versao());
        // The laboratory database is named by the client's codlab_nome.
        DAO_LAB lab = new DAO_LAB("127.0.0.1", clientes.get(0).getCodlab_nome());
        assertNotNull(lab.func_server_time());
        admin.carregaGrupos(lab);
        assertNotNull(admin.getGrupos());
    }
}
