/*
 * Checks that a person and a farm written to lab_demo come back through the views with the joined
 * names filled in. It reads one city from the central database and creates an agreement and a
 * billing company. It then creates a producer who references all three and a farm owned by the
 * producer. A random eight-character suffix keeps names apart between runs. The `finally` block
 * removes the rows whether or not the checks pass.
 */
package ceresonemodel.cadastro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** Pessoa e fazenda gravadas em lab_demo voltam de view_pessoa / view_fazenda com as colunas view_*. */
class RegistroViewsTest {

    @Test
    void pessoaComFazendaVoltaDasViewsComColunasView() throws Exception {
        DAO_LAB dao = new DAO_LAB(DAO_LAB.ipPadrao(), "lab_demo");
        DAO_CERES ceres = new DAO_CERES(DAO_CERES.ipPadrao());
        // Takes the city with the lowest id from the central database; `get(0)` fails if that
        // table is empty.
        List<Map<String, Object>> cidades = ceres.executaSql("select id, nome from cidade order by id limit 1");
        long cidade = ((Number) cidades.get(0).get("id")).longValue();
        String cidadeNome = (String) cidades.get(0).get("nome");
        String sufixo = UUID.randomUUID().toString().substring(0, 8);

        Convenio convenio = new Convenio();
        convenio.setId(dao.getSeq());
        convenio.setNome("Convênio " + sufixo);
        convenio.setAtivo(true);
        dao.includeObject(convenio, "convenio");

        Pessoa cobranca = new Pessoa();
        cobranca.setId(dao.getSeq());
        cobranca.setNome("Cobrança " + sufixo);
        cobranca.setTipo("J");
        cobranca.setPais("BR");
        dao.includeObject(cobranca, "pessoa");

        Pessoa pessoa = new Pessoa();
        pessoa.setId(dao.getSeq());
        pessoa.setNome("Produtor " + sufixo);
        pessoa.setTipo("F");
        pessoa.setCod1("123.456.789-09");
        pessoa.setPais("BR");
        pessoa.setCidade(cidade);
        pessoa.setEstado("SP");
        pessoa.setCliente(true);
        pessoa.setConvenio(convenio.getId());
        // The same company is both billing and requesting person, so both view names are expected
        // to equal its name.
        pessoa.setPessoacobranca(cobranca.getId());
        pessoa.setPessoasolicitante(cobranca.getId());
        dao.includeObject(pessoa, "pessoa");

        Fazenda fazenda = new Fazenda();
        fazenda.setId(dao.getSeq());
        fazenda.setPessoa(pessoa.getId());
        fazenda.setNome("Fazenda " + sufixo);
        fazenda.setProprietario(pessoa.getNome());
        fazenda.setArea(120.5f);
        fazenda.setCidade(cidade);
        dao.includeObject(fazenda, "fazenda");
        try {
            // Reloads the producer by id; its view_* fields hold the joined city, agreement and
            // company names, and `view_pessoa_cpf_cnpj` holds the value set in cod1.
            Pessoa lida = Pessoa.carregaPessoa(pessoa.getId(), dao);
            assertNotNull(lida);
            assertEquals(cidadeNome, lida.getView_cidade_nome());
            assertEquals(convenio.getNome(), lida.getView_convenio_nome());
            assertEquals(cobranca.getNome(), lida.getView_cobranca_nome());
            assertEquals(cobranca.getNome(), lida.getView_solicitante_nome());
            assertEquals("123.456.789-09", lida.getView_pessoa_cpf_cnpj());

            Fazenda[] fazendas = dao.listObject(Fazenda[].class, "view_fazenda?pessoa=eq." + pessoa.getId());
            assertEquals(1, fazendas.length);
            assertEquals(fazenda.getNome(), fazendas[0].getNome());
            assertEquals(120.5f, fazendas[0].getArea());
            assertEquals(cidadeNome, fazendas[0].getView_cidade_nome());
            assertEquals(pessoa.getNome(), fazendas[0].getView_pessoa_nome());
        } finally {
            // The producer is deleted before the company and the agreement it references.
            dao.excludeObject(pessoa, "pessoa?id=eq." + pessoa.getId());
            dao.excludeObject(cobranca, "pessoa?id=eq." + cobranca.getId());
            dao.excludeObject(convenio, "convenio?id=eq." + convenio.getId());
        }
    }
}
