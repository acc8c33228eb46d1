/*
 * Holds one link row pairing a staff member id with an analysis id; with no equals override,
 * instances compare by reference, so duplicate pairs are not detected here.
 */
package ceresonemodel.cadastro;

/** Ligação de um funcionário responsável a uma análise: tabela funcionarioanalise. */
public class FuncionarioAnalise {

    private long id;
    private long funcionario;
    private long analise;

    public FuncionarioAnalise() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFuncionario() {
        return funcionario;
    }

    public void setFuncionario(long funcionario) {
        this.funcionario = funcionario;
    }

    public long getAnalise() {
        return analise;
    }

    public void setAnalise(long analise) {
        this.analise = analise;
    }

}
