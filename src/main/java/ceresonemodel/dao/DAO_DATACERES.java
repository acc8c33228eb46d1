package ceresonemodel.dao;

import ceresonemodel.dataceres.Analise;
import ceresonemodel.dataceres.Tipo_analise;
import java.util.Arrays;
import java.util.List;

/** Banco "dataceres": plataforma Data Ceres (laboratórios, pedidos, faturas e resultados publicados). */
public class DAO_DATACERES extends DAO {

    public DAO_DATACERES() {
        super(ipPadrao(), "dataceres");
    }

    /** Id do usuário DataCeres com esse e-mail, criado se ainda não existe. */
    public String func_get_usuario(String email, String nome) throws Exception {
        return (String) executaFuncao("func_get_usuario", email, nome);
    }

    /** Dá aos usuários acesso ao pedido. */
    public void func_inserir_permissoes(List<String> usuarios_id, String pedido_id) throws Exception {
        executaFuncao("func_inserir_permissoes", usuarios_id, pedido_id);
    }

    /** Dá aos usuários acesso à fatura. */
    public void func_inserir_permissoes_fatura(List<String> usuarios_id, String fatura_id) throws Exception {
        executaFuncao("func_inserir_permissoes_fatura", usuarios_id, fatura_id);
    }

    /** Dá ao usuário acesso aos pedidos. */
    public void func_inserir_permissoes_pedidos(List<String> pedidos_id, String usuario_id) throws Exception {
        executaFuncao("func_inserir_permissoes_pedidos", pedidos_id, usuario_id);
    }

    /** Tira do usuário o acesso aos pedidos. */
    public void func_excluir_permissoes_pedidos(List<String> pedidos_id, String usuario_id) throws Exception {
        executaFuncao("func_excluir_permissoes_pedidos", pedidos_id, usuario_id);
    }

    /** Apaga o pedido com documentos, resultados e permissões. */
    public void func_pedido_limpa_tudo(String pedido_id) throws Exception {
        executaFuncao("func_pedido_limpa_tudo", pedido_id);
    }

    /** Apaga os documentos do pedido de um tipo ("Laudo", "Recomendacao" ...). */
    public void func_pedido_doc_tipo_limpa(String pedido_id, String tipo) throws Exception {
        executaFuncao("func_pedido_doc_tipo_limpa", pedido_id, tipo);
    }

    /** Apaga os resultados do pedido na tabela de resultados informada (ex.: resultados_solos). */
    public void func_limpa_resultados(String pedido_id, String tabela) throws Exception {
        executaFuncao("func_limpa_resultados", pedido_id, tabela);
    }

    /** Liga cada amostra (pelo código de barras) ao seu resultado de solo (mesma posição nas listas). */
    public void func_atualizar_amostra_resultadossolos_id(List<String> codigos_barra, List<String> resultados_solos_ids) throws Exception {
        executaFuncao("func_atualizar_amostra_resultadossolos_id", codigos_barra, resultados_solos_ids);
    }

    /** Apaga a fatura com documentos e permissões. */
    public void func_fatura_limpa_tudo(String fatura_id) throws Exception {
        executaFuncao("func_fatura_limpa_tudo", fatura_id);
    }

    /** Apaga os documentos e permissões da fatura, mantendo-a. */
    public void func_fatura_limpa_dependencias(String fatura_id) throws Exception {
        executaFuncao("func_fatura_limpa_dependencias", fatura_id);
    }

    /** Tipos de análise pedidos para a amostra. */
    public List<Tipo_analise> func_get_tipo_analise_by_amostraid(String amostra_id) throws Exception {
        return Arrays.asList((Tipo_analise[]) listFuncao(Tipo_analise[].class, "func_get_tipo_analise_by_amostraid", amostra_id));
    }

    /** Análise do DataCeres pelo id, ou null. */
    public Analise getAnaliseDataCeres(String id) throws Exception {
        return Analise.carregaAnalise(id, this);
    }
}
