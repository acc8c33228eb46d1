/*
 * Loads a DAO query in pages. The row total is counted once at construction, and each getNext asks
 * for the next page after the rows already loaded, then advances that running count.
 */
package ceresonemodel.dao;

/** Carrega uma consulta em páginas, para as listas das telas ("Carregar mais"). */
public class Paginador {

    private final DAO dao;
    private final int itens_por_pagina;
    private final String query;
    private final Class clazz;
    private final int total_itens;
    private int carregados = 0;

    public Paginador(DAO dao, int itens_por_pagina, String query, Class clazz) throws Exception {
        this.dao = dao;
        this.itens_por_pagina = itens_por_pagina;
        this.query = query;
        this.clazz = clazz;
        this.total_itens = dao.count(query);
    }

    public Object[] getNext() throws Exception {
        // clazz must be an array class, such as Amostra[].class, because the result is cast to
        // Object[].
        Object[] pagina = (Object[]) dao.listObject(clazz, query, itens_por_pagina, carregados);
        carregados += pagina.length;
        return pagina;
    }

    public boolean existeMaisRegistros() {
        // For example, with a total of 45 and pages of 20, 20 and 5 rows, carregados reaches 45
        // and this turns false.
        return carregados < total_itens;
    }

    public int getTotal_itens() {
        return total_itens;
    }

    public String getTotal_label() {
        return carregados + " de " + total_itens;
    }
}
