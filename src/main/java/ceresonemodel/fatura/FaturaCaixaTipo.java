/*
 * Describes a kind of cash register as a mutable bean: its name, the restrito, bloquear and
 * desativado flags, and two view_ values filled in beside the stored ones. All three flags start
 * false, and toString returns the name, which is null until set.
 */
package ceresonemodel.fatura;

public class FaturaCaixaTipo {

    private long id;
    private String nome;
    private boolean restrito;
    private boolean bloquear;
    private boolean desativado;
    private String view_permissoes;
    /**
     * A boxed Long, so it stays null when no value was loaded, which keeps it distinct from an
     * explicit zero.
     */
    private Long view_abertos;

    public FaturaCaixaTipo() {
    }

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

    public boolean isRestrito() {
        return restrito;
    }

    public void setRestrito(boolean restrito) {
        this.restrito = restrito;
    }

    public boolean isBloquear() {
        return bloquear;
    }

    public void setBloquear(boolean bloquear) {
        this.bloquear = bloquear;
    }

    public boolean isDesativado() {
        return desativado;
    }

    public void setDesativado(boolean desativado) {
        this.desativado = desativado;
    }

    public String getView_permissoes() {
        return view_permissoes;
    }

    public void setView_permissoes(String view_permissoes) {
        this.view_permissoes = view_permissoes;
    }

    public Long getView_abertos() {
        return view_abertos;
    }

    public void setView_abertos(Long view_abertos) {
        this.view_abertos = view_abertos;
    }


    @Override
    public String toString() {
        return nome;
    }
}
