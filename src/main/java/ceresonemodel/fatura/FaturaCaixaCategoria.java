/*
 * Names a category of cash movement, with tipo choosing its direction.
 */
package ceresonemodel.fatura;

/**
 * Categoria dos movimentos de caixa (tabela faturacaixacategoria): tipo 0 entrada, 1 saída.
 */
public class FaturaCaixaCategoria {

    /**
     * Indexed by tipo, so TIPOS[0] is "Entrada" and TIPOS[1] is "Saída"; a tipo outside 0..1
     * cannot be used as an index here.
     */
    public static final String[] TIPOS = {"Entrada", "Saída"};

    private long id;
    private String nome;
    private int tipo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        return nome;
    }
}
