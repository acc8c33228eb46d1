/*
 * Reads a field configuration by id, builds the default parameters its type calls for, and writes
 * the full parameter set back. loadParametros loads the stored rows through DAO_LAB and appends
 * each default from loadPadroes whose name is not stored yet. find does the name lookup shared by
 * that merge and by the get/set helpers, which edit a list the caller holds. salvarParametros then
 * replaces every stored row of the field with that list.
 */
package ceresonemodel.campos;

import ceresonemodel.dao.DAO_LAB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Leitura e gravação da configuração de um campo e dos seus parâmetros, com os valores padrão de cada tipo. */
public class CampoInfo {

    public CampoInfo() {
    }

    /**
     * Returns the first matching row. An empty result becomes an Exception carrying the id, so
     * callers never get null.
     */
    public static Campoconfiguracao get(Long id, DAO_LAB dao) throws Exception {
        Campoconfiguracao[] r = dao.listObject(Campoconfiguracao[].class, "campoconfiguracao?id=eq." + id);
        if (r.length == 0) {
            throw new Exception("Configuração de campo não encontrada: " + id);
        }
        return r[0];
    }

    /** Parâmetros padrão do tipo do campo (ainda não gravados). */
    public static List<CampoconfiguracaoParametro> loadPadroes(Campoconfiguracao campo) {
        List<CampoconfiguracaoParametro> r = new ArrayList<>();
        // A null type becomes the empty string, because switching on a null String throws. It then
        // falls to default, so the list comes back empty, as it does for any unlisted type such as
        // Texto or Data.
        String tipo = campo.getTipo() == null ? "" : campo.getTipo();
        switch (tipo) {
            case "Numerico":
                add(r, campo, "casas_decimal", "2");
                add(r, campo, "faixa_valores", "false");
                add(r, campo, "faixa_min", "0");
                add(r, campo, "faixa_max", "0");
                add(r, campo, "valor_padrao_ativo", "false");
                add(r, campo, "valor_padrao", "");
                add(r, campo, "lq", "");
                add(r, campo, "exibir_lq", "false");
                break;
            case "Calculo":
                add(r, campo, "casas_decimal", "2");
                add(r, campo, "lq", "");
                add(r, campo, "exibir_lq", "false");
                break;
            case "Selecao_Unica":
                add(r, campo, "opcoes", "");
                break;
            case "Curva_Calibracao":
                add(r, campo, "casas_decimal", "4");
                add(r, campo, "tipo", "Absorbância");
                break;
            case "Constante":
                add(r, campo, "casas_decimal", "2");
                break;
            default:
                break;
        }
        return r;
    }

    /**
     * Each default is bound to the field's id and keeps id 0 until salvarParametros gives it a
     * sequence id.
     */
    private static void add(List<CampoconfiguracaoParametro> r, Campoconfiguracao campo, String nome, String valor) {
        CampoconfiguracaoParametro p = new CampoconfiguracaoParametro();
        p.setCampoconfiguracao(campo.getId());
        p.setNome(nome);
        p.setValor(valor);
        r.add(p);
    }

    /** Parâmetros gravados do campo, completados pelos padrões do tipo que faltarem. */
    public static List<CampoconfiguracaoParametro> loadParametros(Campoconfiguracao campo, DAO_LAB dao) throws Exception {
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and the loop appends to it.
        // Stored values win: a Numerico field with casas_decimal=3 stored yields that row plus the
        // seven other Numerico defaults.
        List<CampoconfiguracaoParametro> gravados = new ArrayList<>(Arrays.asList(dao.listObject(CampoconfiguracaoParametro[].class,
                "campoconfiguracaoparametro?campoconfiguracao=eq." + campo.getId() + "&order=id")));
        for (CampoconfiguracaoParametro padrao : loadPadroes(campo)) {
            if (find(padrao.getNome(), gravados) == null) {
                gravados.add(padrao);
            }
        }
        return gravados;
    }

    /** Regrava todos os parâmetros do campo. */
    public static void salvarParametros(Campoconfiguracao campo, List<CampoconfiguracaoParametro> parametros, DAO_LAB dao) throws Exception {
        // Deleting first removes names dropped from the list and keeps rows from duplicating. Each
        // parameter passed in gets a new sequence id and the field id set in place.
        dao.excludeObject(campo, "campoconfiguracaoparametro?campoconfiguracao=eq." + campo.getId());
        for (CampoconfiguracaoParametro p : parametros) {
            p.setId(dao.getSeq());
            p.setCampoconfiguracao(campo.getId());
            dao.includeObject(p, "campoconfiguracaoparametro");
        }
    }

    /**
     * Returns the first exact, case-sensitive name match. Entries with a null name are skipped,
     * and a null list yields null.
     */
    private static CampoconfiguracaoParametro find(String nome, List<CampoconfiguracaoParametro> parametros) {
        if (parametros != null) {
            for (CampoconfiguracaoParametro p : parametros) {
                if (p.getNome() != null && p.getNome().equals(nome)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Parâmetro gravado (ou padrão) de nome dado do campo. */
    public static CampoconfiguracaoParametro getParametro(Long campoconfiguracao, String nome, DAO_LAB dao) throws Exception {
        // Runs two queries and returns the stored parameter, else the type default, else null.
        return find(nome, loadParametros(get(campoconfiguracao, dao), dao));
    }

    /** Valor do parâmetro de nome dado, ou "" se não existir. */
    public static String getValorParametro(String nome, List<CampoconfiguracaoParametro> parametros) {
        CampoconfiguracaoParametro p = find(nome, parametros);
        return p == null || p.getValor() == null ? "" : p.getValor();
    }

    /** Altera (ou acrescenta) o parâmetro de nome dado. */
    public static void setValorParametro(String nome, String valor, List<CampoconfiguracaoParametro> parametros) {
        CampoconfiguracaoParametro p = find(nome, parametros);
        if (p == null) {
            p = new CampoconfiguracaoParametro();
            p.setNome(nome);
            // A new entry borrows the field id from the first element; on an empty list that id
            // stays 0.
            if (!parametros.isEmpty()) {
                p.setCampoconfiguracao(parametros.get(0).getCampoconfiguracao());
            }
            parametros.add(p);
        }
        p.setValor(valor);
    }
}
