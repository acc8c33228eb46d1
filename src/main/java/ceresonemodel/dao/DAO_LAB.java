package ceresonemodel.dao;

/** Banco de dados de um laboratório, nomeado pelo codlab_nome do cliente. */
public class DAO_LAB extends DAO {

    public DAO_LAB(String ip, String codlab_nome) {
        super(ip, codlab_nome);
    }

    // --- analise (Model 2) ---

    /** Aprova as amostras (data_aprovacao) e os pedidos cujas amostras ficaram todas aprovadas. */
    public void fnc_aprovar_pedidos(java.util.List<Long> amostras_id) throws Exception {
        executaFuncao("fnc_aprovar_pedidos", amostras_id);
    }

    /** Desfaz a aprovação das amostras e dos seus pedidos. */
    public void fnc_desaprovar_pedidos(java.util.List<Long> amostras_id) throws Exception {
        executaFuncao("fnc_desaprovar_pedidos", amostras_id);
    }

    public java.util.List<ceresonemodel.analise.AmostraMetodo> fnc_amostrametodo_com_repeticao(java.util.List<Long> repeticao_ids) throws Exception {
        return new java.util.ArrayList<>(java.util.Arrays.asList(listFuncao(ceresonemodel.analise.AmostraMetodo[].class, "fnc_amostrametodo_com_repeticao", repeticao_ids)));
    }

    /** Grava os valores (recalculados) dos lançamentos de ids dados. */
    public void fnc_campolancamento_update_valor(java.util.List<Long> ids, java.util.List<String> valores) throws Exception {
        executaFuncao("fnc_campolancamento_update_valor", ids, valores);
    }

    public java.util.List<ceresonemodel.analise.Repeticao_elleren> fnc_get_repeticao_elleren(ceresonemodel.analise.Repeticao_elleren_resumo resumo, long analise) throws Exception {
        return new java.util.ArrayList<>(java.util.Arrays.asList(listFuncao(ceresonemodel.analise.Repeticao_elleren[].class, "fnc_get_repeticao_elleren",
                analise, resumo.getDescricao(), resumo.getUsuario(), resumo.getCriacao())));
    }

    public java.util.List<ceresonemodel.analise.Repeticao_elleren_resumo> fnc_get_repeticoes_grupo(long analise) throws Exception {
        return new java.util.ArrayList<>(java.util.Arrays.asList(listFuncao(ceresonemodel.analise.Repeticao_elleren_resumo[].class, "fnc_get_repeticoes_grupo", analise)));
    }

    /** Laudos (em processamento) das amostras. */
    public java.util.List<ceresonemodel.analise.Laudo> fnc_laudos_das_amostras(java.util.List<ceresonemodel.analise.Amostra> amostras) throws Exception {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (ceresonemodel.analise.Amostra a : amostras) {
            ids.add(a.getId());
        }
        return new java.util.ArrayList<>(java.util.Arrays.asList(listFuncao(ceresonemodel.analise.Laudo[].class, "fnc_laudos_das_amostras", ids)));
    }

    /** Regrava pacotes, grupos e métodos das amostras do pedido e recalcula o valor do pedido. */
    public void fnc_updatetipoanalise(long pedido, java.util.List<Long> amostras, java.util.List<Long> pacotes, java.util.List<Float> valores_pacotes,
            java.util.List<Long> grupos, java.util.List<Float> valores_grupos, java.util.List<Long> metodos) throws Exception {
        executaFuncao("fnc_updatetipoanalise", pedido, amostras, pacotes, valores_pacotes, grupos, valores_grupos, metodos);
    }

    public java.util.List<ceresonemodel.analise.Pedido_tipos_analise_resumo> fnc_tipos_analise_pedido(long pedido) throws Exception {
        return new java.util.ArrayList<>(java.util.Arrays.asList(listFuncao(ceresonemodel.analise.Pedido_tipos_analise_resumo[].class, "fnc_tipos_analise_pedido", pedido)));
    }

    /** Cria os lançamentos de amostra (campos de escopo amostra da análise) da amostra. */
    public void fnc_amostralancamento_add(long amostra, long analise) throws Exception {
        executaFuncao("fnc_amostralancamento_add", amostra, analise);
    }

    /** Cria os lançamentos de pedido (campos de escopo pedido da análise) do pedido. */
    public void fnc_pedidolancamento_add(long pedido, long analise) throws Exception {
        executaFuncao("fnc_pedidolancamento_add", pedido, analise);
    }

    /** Cria os lançamentos das relações (campos de escopo 3) das amostras. */
    public void fnc_relacoes_add(long analise, java.util.List<Long> amostras_id) throws Exception {
        executaFuncao("fnc_relacoes_add", analise, amostras_id);
    }

    /** Cria os laudos do pedido (um por amostra dada, ou um para o pedido) e devolve quantos criou. */
    public int fnc_add_laudo_pedido(long pedido, String bucket, java.util.List<Long> amostras) throws Exception {
        return ((Number) executaFuncao("fnc_add_laudo_pedido", pedido, bucket, amostras)).intValue();
    }

    public void fnc_cancelar_laudo(long laudo) throws Exception {
        executaFuncao("fnc_cancelar_laudo", laudo);
    }

    /** Cria os lançamentos de laudo (campos de escopo 4) do laudo. */
    public void fnc_laudo_campos_add(long laudo, long analise) throws Exception {
        executaFuncao("fnc_laudo_campos_add", laudo, analise);
    }

    /** Exclui o parâmetro (método ou análise) do campo e os dados do campo. */
    public void fnc_exclui_parametro(Long campoconfiguracao) throws Exception {
        executaFuncao("fnc_exclui_parametro", campoconfiguracao);
    }

    public java.util.List<ceresonemodel.campos.MetodoParametro> fnc_metodoparametro_do_grupopacote(long grupopacote) throws Exception {
        return new java.util.ArrayList<>(java.util.Arrays.asList(listFuncao(ceresonemodel.campos.MetodoParametro[].class, "fnc_metodoparametro_do_grupopacote", grupopacote)));
    }

    public void fnc_add_amostrametodo_aditivo(long aditivo, long amostra) throws Exception {
        executaFuncao("fnc_add_amostrametodo_aditivo", aditivo, amostra);
    }

    public void fnc_add_amostra_grupo_pacote_aditivo(long amostra, long aditivo, java.util.List<Long> grupos, java.util.List<Double> valores) throws Exception {
        executaFuncao("fnc_add_amostra_grupo_pacote_aditivo", amostra, aditivo, grupos, valores);
    }

    public void fnc_add_amostra_pacote_preco_aditivo(long amostra, long aditivo, java.util.List<Long> pacotes, java.util.List<Double> valores) throws Exception {
        executaFuncao("fnc_add_amostra_pacote_preco_aditivo", amostra, aditivo, pacotes, valores);
    }

    public void fnc_atualizar_valor_aditivo(long aditivo) throws Exception {
        executaFuncao("fnc_atualizar_valor_aditivo", aditivo);
    }

    /** Liga ao pacote de preço exatamente os métodos dados. */
    public void func_pecotepreco_add_metodos(long pacotepreco, java.util.List<Long> metodos) throws Exception {
        executaFuncao("func_pecotepreco_add_metodos", pacotepreco, metodos);
    }

    /** Liga ao grupo exatamente os pacotes de preço dados. */
    public void func_grupopacote_add_pacotes(long grupopacote, java.util.List<Long> pacotes) throws Exception {
        executaFuncao("func_grupopacote_add_pacotes", grupopacote, pacotes);
    }

    public void func_atualizar_campo_configuracao_produtos(java.util.List<ceresonemodel.estoque.Produto> produtos, long campoconfiguracao) throws Exception {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (ceresonemodel.estoque.Produto p : produtos) {
            ids.add(p.getId());
        }
        executaFuncao("func_atualizar_campo_configuracao_produtos", ids, campoconfiguracao);
    }

    public void func_atualizar_campo_configuracao_equipamentos(java.util.List<ceresonemodel.cadastro.Equipamento> equipamentos, long campoconfiguracao) throws Exception {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (ceresonemodel.cadastro.Equipamento e : equipamentos) {
            ids.add(e.getId());
        }
        executaFuncao("func_atualizar_campo_configuracao_equipamentos", ids, campoconfiguracao);
    }

    /** Próximo número de amostra do ano (a numeração das amostras é por ano e análise). */
    public int getProximaamostra(int ano, long analise) throws Exception {
        return ((Number) executaFuncao("fnc_proxima_amostra", ano, analise)).intValue();
    }

    /** Grava o valor de cada lançamento. */
    public void salvarCampos(java.util.List<ceresonemodel.campos.CampoLancamentoAnaliseParametro> campos) throws Exception {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        java.util.List<String> valores = new java.util.ArrayList<>();
        for (ceresonemodel.campos.CampoLancamentoAnaliseParametro c : campos) {
            ids.add(c.getId());
            valores.add(c.getValor());
        }
        fnc_campolancamento_update_valor(ids, valores);
    }

    /** Grava as amostras (update de cada uma). */
    public void salvarAmostras(java.util.List<ceresonemodel.analise.Amostra> amostras) throws Exception {
        for (ceresonemodel.analise.Amostra a : amostras) {
            updateObject(a, "amostra?id=eq." + a.getId());
        }
    }

    /** Garante os lançamentos de amostra e de relações das amostras dadas. */
    public void recriarRelacaoAmostras(java.util.List<ceresonemodel.analise.Amostra> amostras, long analise) throws Exception {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (ceresonemodel.analise.Amostra a : amostras) {
            ids.add(a.getId());
            fnc_amostralancamento_add(a.getId(), analise);
        }
        fnc_relacoes_add(analise, ids);
    }

    // --- fatura, estoque, laudomodelo (Model 3) ---


    /** Deixa na fatura exatamente estes pedidos e aditivos e recalcula os valores dela. */
    public void fnc_fatura_atualizapedidos(long fatura, java.util.List<Long> pedidos, java.util.List<Long> aditivos) throws Exception {
        executaFuncao("fnc_fatura_atualizapedidos", fatura, pedidos, aditivos);
    }

    /** Abre um caixa do tipo informado; devolve o id do caixa aberto. */
    public long fnc_faturacaixa_add(long faturacaixatipo, String usuario) throws Exception {
        return ((Number) executaFuncao("fnc_faturacaixa_add", faturacaixatipo, usuario)).longValue();
    }

    /** Recalcula o saldo atual do caixa pelos seus movimentos; devolve o saldo. */
    public float fnc_update_saldo_faturacaixa(long caixa) throws Exception {
        return ((Number) executaFuncao("fnc_update_saldo_faturacaixa", caixa)).floatValue();
    }

    /** Recalcula valor pago, saldo devedor e data de pagamento da fatura pelas parcelas; devolve o saldo devedor. */
    public float fnc_update_saldo_faturaparcela(long fatura) throws Exception {
        return ((Number) executaFuncao("fnc_update_saldo_faturaparcela", fatura)).floatValue();
    }

    /** Recalcula os saldos (produto, lote) do estoque pelos itens movimentados. */
    public void fnc_atualizar_saldo(Long estoque) throws Exception {
        if (estoque != null) {
            executaFuncao("fnc_atualizar_saldo", estoque);
        }
    }

    // --- cadastro (Model 1) ---
}
