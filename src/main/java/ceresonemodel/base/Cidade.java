package ceresonemodel.base;

import ceresonemodel.dao.DAO_CERES;

/** Cidade (banco ceres), com o estado (UF) e a sigla do país. */
public class Cidade {

    private long id;
    private String nome;
    private String estado;
    private String pais;

    public Cidade() {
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

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    /** Carrega a cidade pelo id; null quando não há id ou cidade. */
    public static Cidade get(Long id, DAO_CERES dao) throws Exception {
        if (id == null) {
            return null;
        }
        Cidade[] cidades = dao.listObject(Cidade[].class, "cidade?id=eq." + id);
        return cidades.length > 0 ? cidades[0] : null;
    }

    public String label() {
        return nome + " - " + estado;
    }

    @Override
    public String toString() {
        return label();
    }
}
