/*
 * Report template row made of scalar columns plus two JSON text columns, parametros and
 * parametros_dinamico, each holding a list of LaudoModelo_campo. The campo methods never keep a
 * parsed list. Each call reparses the JSON through json2Campos, edits that copy and writes it back
 * with campos2Json, so an edit is lost unless the matching setter runs. The line and Sem resultado
 * helpers then save the whole object with dao.updateObject filtered by id.
 * updateCampoValorEmParametro and updateValorLabel change only the in-memory columns.
 * carregaPadroes loads the templates tied to a record through a link table.
 */
package ceresonemodel.laudomodelo;

import ceresonemodel.analise.Analise;
import ceresonemodel.dao.DAO_LAB;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class Laudomodelo_elleren {

    private long id;
    /**
     * Boxed so it can be null, unlike the long analise in the link rows.
     */
    private Long analise;
    private String descricao;
    private String tipo;
    private String arquivo;
    /**
     * Starts true for a new object; a mapper that leaves the property unset keeps this default.
     */
    private boolean ativo = true;
    private boolean dinamico;
    private boolean assinatura_digital;
    /**
     * Defaults to 1 when not supplied.
     */
    private int numero_amostras = 1;
    /**
     * JSON array of LaudoModelo_campo read by getCampos; null or blank text means no fields.
     */
    private String parametros;
    /**
     * Same format as parametros, holding the dynamic fields grouped as Linha_n.
     */
    private String parametros_dinamico;
    private String nivel_tipo;
    private Long nivel_cultura;
    private String nao_solicitado_texto;
    private String simbolo_repeticao;
    private String jasper_pdf_anexo;
    private String txt_header;
    private String txt_body;
    private String txt_extensao;
    private String view_cultura_nome;

    public Laudomodelo_elleren() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getAnalise() {
        return analise;
    }

    public void setAnalise(Long analise) {
        this.analise = analise;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean isDinamico() {
        return dinamico;
    }

    public void setDinamico(boolean dinamico) {
        this.dinamico = dinamico;
    }

    public boolean isAssinatura_digital() {
        return assinatura_digital;
    }

    public void setAssinatura_digital(boolean assinatura_digital) {
        this.assinatura_digital = assinatura_digital;
    }

    public int getNumero_amostras() {
        return numero_amostras;
    }

    public void setNumero_amostras(int numero_amostras) {
        this.numero_amostras = numero_amostras;
    }

    public String getParametros() {
        return parametros;
    }

    public void setParametros(String parametros) {
        this.parametros = parametros;
    }

    public String getParametros_dinamico() {
        return parametros_dinamico;
    }

    public void setParametros_dinamico(String parametros_dinamico) {
        this.parametros_dinamico = parametros_dinamico;
    }

    public String getNivel_tipo() {
        return nivel_tipo;
    }

    public void setNivel_tipo(String nivel_tipo) {
        this.nivel_tipo = nivel_tipo;
    }

    public Long getNivel_cultura() {
        return nivel_cultura;
    }

    public void setNivel_cultura(Long nivel_cultura) {
        this.nivel_cultura = nivel_cultura;
    }

    public String getNao_solicitado_texto() {
        return nao_solicitado_texto;
    }

    public void setNao_solicitado_texto(String nao_solicitado_texto) {
        this.nao_solicitado_texto = nao_solicitado_texto;
    }

    public String getSimbolo_repeticao() {
        return simbolo_repeticao;
    }

    public void setSimbolo_repeticao(String simbolo_repeticao) {
        this.simbolo_repeticao = simbolo_repeticao;
    }

    public String getJasper_pdf_anexo() {
        return jasper_pdf_anexo;
    }

    public void setJasper_pdf_anexo(String jasper_pdf_anexo) {
        this.jasper_pdf_anexo = jasper_pdf_anexo;
    }

    public String getTxt_header() {
        return txt_header;
    }

    public void setTxt_header(String txt_header) {
        this.txt_header = txt_header;
    }

    public String getTxt_body() {
        return txt_body;
    }

    public void setTxt_body(String txt_body) {
        this.txt_body = txt_body;
    }

    public String getTxt_extensao() {
        return txt_extensao;
    }

    public void setTxt_extensao(String txt_extensao) {
        this.txt_extensao = txt_extensao;
    }

    public String getView_cultura_nome() {
        return view_cultura_nome;
    }

    public void setView_cultura_nome(String view_cultura_nome) {
        this.view_cultura_nome = view_cultura_nome;
    }


    /**
     * Shared by this class and Laudomodelo_elleren_grafico. Unknown JSON keys are skipped, so
     * stored fields with extra properties still parse.
     */
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Display texts returned by getNivel in this order. The trailing space in
     * NIVEL_CULTURA_AMOSTRA is part of the value, so any equality check must include it.
     */
    public static final String NIVEL_NENHUM = "Nível desativado";
    public static final String NIVEL_GRUPO_PACOTE = "Nível por Grupo (pacote de preço)";
    public static final String NIVEL_CULTURA_AMOSTRA = "Nível por cultura da amostra ";
    public static final String NIVEL_CULTURA_FIXA = "Nível por cultura fixa";

    /** Configurações de nível ideal que um modelo da análise pode usar. */
    public static String[] getNivel(Analise analise) {
        // Builds a new array on each call, so a caller may change it without affecting other
        // callers.
        return new String[]{NIVEL_NENHUM, NIVEL_GRUPO_PACOTE, NIVEL_CULTURA_AMOSTRA, NIVEL_CULTURA_FIXA};
    }

    /**
     * Returns a fresh ArrayList even when empty, because the update methods call set, add and
     * remove on it. Null, empty or whitespace-only text gives an empty list.
     */
    static List<LaudoModelo_campo> json2Campos(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return new ArrayList<>(JSON.readValue(json, new TypeReference<List<LaudoModelo_campo>>() {
            }));
        } catch (Exception e) {
            // Any parse failure, such as malformed JSON, surfaces as an unchecked
            // IllegalStateException that carries the parser message.
            throw new IllegalStateException("Campos do modelo inválidos: " + e.getMessage(), e);
        }
    }

    static String campos2Json(List<LaudoModelo_campo> campos) {
        try {
            // A null list stores null rather than "[]", while an empty list stores "[]".
            return campos == null ? null : JSON.writeValueAsString(campos);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Os modelos de laudo padrão que a tabela de ligação (laudomodelo_elleren_pessoa, _analise) liga ao registro (coluna = id). */
    public static List<Laudomodelo_elleren> carregaPadroes(DAO_LAB dao, String ligacao, String coluna, long id) throws Exception {
        // The first step reads the template ids from the table named by ligacao, filtered on
        // coluna; the second step loads all of them in one call.
        List<String> ids = new ArrayList<>();
        for (java.util.Map<String, Object> l : dao.executaSql("select laudomodelo_elleren from " + ligacao + " where " + coluna + "=?", id)) {
            ids.add(String.valueOf(l.get("laudomodelo_elleren")));
        }
        // Example: ids 5 and 9 give view_laudomodelo_elleren?id=in.(5,9)&order=descricao, so
        // results come sorted by description. With no link rows the second call is skipped and an
        // empty list is returned.
        return ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(
                dao.listObject(Laudomodelo_elleren[].class, "view_laudomodelo_elleren?id=in.(" + String.join(",", ids) + ")&order=descricao")));
    }

    /** Campos do modelo, guardados em JSON na coluna parametros. */
    @JsonIgnore
    public List<LaudoModelo_campo> getCampos() {
        // Parses on every call and hands back a detached copy; edits to it count only after
        // setCampos.
        return json2Campos(parametros);
    }

    @JsonIgnore
    public void setCampos(List<LaudoModelo_campo> campos) {
        // Replaces the whole JSON text; passing null clears parametros.
        this.parametros = campos2Json(campos);
    }

    /** Campos dinâmicos (linhas "Dinâmico Linha_n"), guardados em JSON na coluna parametros_dinamico. */
    @JsonIgnore
    public List<LaudoModelo_campo> getCamposDinamicos() {
        // Same detached-copy rule as getCampos, applied to parametros_dinamico.
        return json2Campos(parametros_dinamico);
    }

    @JsonIgnore
    public void setCamposDinamicos(List<LaudoModelo_campo> campos) {
        this.parametros_dinamico = campos2Json(campos);
    }

    /**
     * Two fields count as the same when both grupo and label match, with null equal to null; all
     * other properties are ignored.
     */
    private static boolean mesmo(LaudoModelo_campo a, LaudoModelo_campo b) {
        return java.util.Objects.equals(a.getGrupo(), b.getGrupo()) && java.util.Objects.equals(a.getLabel(), b.getLabel());
    }

    /** Grava o valor (e rótulo, conversão, decimais) do campo de mesmo grupo e rótulo nos parâmetros do modelo. */
    public void updateCampoValorEmParametro(LaudoModelo_campo campo) {
        // Searches first the list that matches the field's dinamico flag.
        List<LaudoModelo_campo> campos = campo.isDinamico() ? getCamposDinamicos() : getCampos();
        boolean achou = false;
        for (int i = 0; i < campos.size(); i++) {
            if (mesmo(campos.get(i), campo)) {
                // Replaces every match, not only the first, and keeps scanning.
                campos.set(i, campo);
                achou = true;
            }
        }
        if (!achou) {
            // When nothing matched, the other list is checked, so a field stored there under the
            // opposite flag is updated in place instead of being duplicated.
            List<LaudoModelo_campo> outros = campo.isDinamico() ? getCampos() : getCamposDinamicos();
            for (int i = 0; i < outros.size(); i++) {
                if (mesmo(outros.get(i), campo)) {
                    outros.set(i, campo);
                    if (campo.isDinamico()) {
                        setCampos(outros);
                    } else {
                        setCamposDinamicos(outros);
                    }
                    // Returning here skips the final write, so only the list where the field was
                    // found is rewritten, and only its first match is replaced.
                    return;
                }
            }
            // Found in neither list, so the field is appended to the list chosen by its flag. For
            // example, a non-dinamico field whose grupo and label appear nowhere ends up last in
            // parametros.
            campos.add(campo);
        }
        if (campo.isDinamico()) {
            setCamposDinamicos(campos);
        } else {
            setCampos(campos);
        }
    }

    /** Troca o nome (rótulo) do campo nos parâmetros, mantendo o valor escolhido: o cabeçalho da coluna (Excel/CSV) ou o {nome} (TXT). */
    public void updateValorLabel(LaudoModelo_campo campo, String label) {
        // Unlike updateCampoValorEmParametro, only the list matching the flag is searched, and
        // nothing is added when no entry matches.
        List<LaudoModelo_campo> campos = campo.isDinamico() ? getCamposDinamicos() : getCampos();
        for (LaudoModelo_campo c : campos) {
            if (mesmo(c, campo)) {
                c.setLabel(label);
            }
        }
        // This must run after the loop, because mesmo compared against the old label; renaming
        // campo first would leave every stored entry unmatched.
        campo.setLabel(label);
        if (campo.isDinamico()) {
            setCamposDinamicos(campos);
        } else {
            setCampos(campos);
        }
    }

    /**
     * Acrescenta a linha n ("Linha_n", como a tela e o GeradorLaudo a leem) dos campos dinâmicos, com os campos "Dinâmico"
     * do modelo (os de amostra, ".1_1", como ".1_n"), e grava o modelo.
     */
    public void addLinhaCamposDinamicos(int n, DAO_LAB dao) throws Exception {
        List<LaudoModelo_campo> campos = getCamposDinamicos();
        List<LaudoModelo_campo> novos = new ArrayList<>();
        for (LaudoModelo_campo c : getCampos()) {
            // Only fields whose grupo starts with "Dinâmico" serve as templates for a line. Each
            // copy takes their label and tipo and gets default values for everything else.
            if (c.getGrupo().startsWith("Dinâmico")) {
                LaudoModelo_campo x = new LaudoModelo_campo();
                x.setGrupo("Linha_" + n);
                // Example with n = 3: a label "K.1_1" becomes "K.1_3", while a label without
                // ".1_1" is copied unchanged.
                x.setLabel(c.getLabel().replace(".1_1", ".1_" + n));
                x.setTipo(c.getTipo());
                x.setDinamico(true);
                novos.add(x);
            }
        }
        // Existing lines are not checked, so calling twice with the same n adds a second set of
        // Linha_n entries.
        campos.addAll(novos);
        setCamposDinamicos(campos);
        // Writes the whole object to the row with this id, so id must already be set.
        dao.updateObject(this, "laudomodelo_elleren?id=eq." + id);
    }

    /** Remove a linha ("Linha_n") dos campos dinâmicos e grava o modelo. */
    public void removeLinhaCamposDinamicos(String linha, DAO_LAB dao) throws Exception {
        List<LaudoModelo_campo> campos = getCamposDinamicos();
        for (Iterator<LaudoModelo_campo> it = campos.iterator(); it.hasNext();) {
            LaudoModelo_campo c = it.next();
            // Matches by suffix. Passing "Linha_2" removes grupo "Linha_2", while a bare "2" would
            // also remove "Linha_12". Entries with a null grupo stay.
            if (c.getGrupo() != null && c.getGrupo().endsWith(linha)) {
                it.remove();
            }
        }
        setCamposDinamicos(campos);
        dao.updateObject(this, "laudomodelo_elleren?id=eq." + id);
    }

    /** Acrescenta o campo "Sem resultado" (texto das análises não solicitadas) e grava o modelo. */
    public void addLinhaSemResultado(DAO_LAB dao) throws Exception {
        List<LaudoModelo_campo> campos = getCampos();
        LaudoModelo_campo c = new LaudoModelo_campo();
        c.setGrupo("Sem resultado");
        // Numbered from the current count: with two Sem resultado fields already present, the new
        // label is "Sem resultado 3".
        c.setLabel("Sem resultado " + (campos.stream().filter(x -> "Sem resultado".equals(x.getGrupo())).count() + 1));
        c.setTipo("texto");
        campos.add(c);
        setCampos(campos);
        dao.updateObject(this, "laudomodelo_elleren?id=eq." + id);
    }

    /** Remove os campos "Sem resultado" e grava o modelo. */
    public void removeLinhaSemResultados(DAO_LAB dao) throws Exception {
        List<LaudoModelo_campo> campos = getCampos();
        // Removes every field in that group, and only from parametros.
        campos.removeIf(x -> "Sem resultado".equals(x.getGrupo()));
        setCampos(campos);
        dao.updateObject(this, "laudomodelo_elleren?id=eq." + id);
    }

    public String jasper_pdf_anexo_label() {
        // A null or empty path gives an empty label.
        if (jasper_pdf_anexo == null || jasper_pdf_anexo.isEmpty()) {
            return "";
        }
        // Keeps the text after the last slash. With no slash, lastIndexOf gives -1 and the whole
        // string is returned; for example "a/b/x.jasper" yields "x.jasper".
        return jasper_pdf_anexo.substring(jasper_pdf_anexo.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object o) {
        // Identity rests on the id alone, so two unsaved objects with id 0 are equal even when
        // their content differs.
        return o instanceof Laudomodelo_elleren && ((Laudomodelo_elleren) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal objects share a hash.
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Returns descricao, which may be null.
        return descricao;
    }
}
