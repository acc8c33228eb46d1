/*
 * Laboratory client record plus lookups of its users in the central ceres database.
 * carregaUsuarios reads the access rows whose cliente_id equals this client's nome, fetches each
 * matching usuario by login and replaces the cached usuarios list. pesquisaUsuarios reloads that
 * list on every call and then filters it in memory. The DAO_LAB field and the user list are kept
 * out of JSON output by @JsonIgnore on their getters.
 */
package ceresonemodel.users;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/** Laboratório cliente do Ceres II, com o seu banco (codlab_nome) e o plano contratado (ceres2_versao). */
public class Cliente {

    private String nome;
    private String codlab_nome;
    private String ceres2_versao;
    private String ceres2_logo;
    private String ceres2_logo_mini;
    private String buckets3;
    private DAO_LAB dao;
    private List<Usuario> usuarios = new ArrayList<>();

    public Cliente() {
    }

    /** Carrega os usuários com acesso a este laboratório. */
    public void carregaUsuarios(DAO_CERES dao_ceres) throws Exception {
        // A fresh list is assigned before querying, so if a query throws midway the list holds
        // only the users read up to that point.
        usuarios = new ArrayList<>();
        // The client is matched by its nome, so nome must be set first; an access row whose login
        // has no usuario row adds nobody.
        for (Usuario_cliente2 uc : dao_ceres.listObject(Usuario_cliente2[].class, "usuario_cliente2?cliente_id=eq." + nome)) {
            for (Usuario u : dao_ceres.listObject(Usuario[].class, "usuario?login=eq." + uc.getUsuario_id())) {
                usuarios.add(u);
            }
        }
    }

    /** Usuários do laboratório cujo nome ou login contém o texto; só analistas ativos quando somenteAnalistas. */
    public List<Usuario> pesquisaUsuarios(boolean somenteAnalistas, String texto, DAO_CERES dao_ceres) throws Exception {
        carregaUsuarios(dao_ceres);
        // Null or blank text becomes "", and every string contains "", so it matches all users and
        // only the analyst filter remains.
        String t = texto == null ? "" : texto.trim().toLowerCase();
        List<Usuario> encontrados = new ArrayList<>();
        for (Usuario u : usuarios) {
            // A user with a null nome can still match by login; login must be non-null here
            // because it is lowercased without a check.
            boolean nome_ok = (u.getNome() != null && u.getNome().toLowerCase().contains(t)) || u.getLogin().toLowerCase().contains(t);
            // With somenteAnalistas false every matching user passes; with true only users that
            // are both analista and ativo pass.
            if (nome_ok && (!somenteAnalistas || (u.isAnalista() && u.isAtivo()))) {
                encontrados.add(u);
            }
        }
        return encontrados;
    }

    /** Nome do diretório do laboratório no S3, o mesmo que LaudoUtils usa: o nome em minúsculas, sem espaços. */
    public String nome4DiretorioS3() {
        // Example: nome "Lab Solo Norte" gives "labsolonorte"; only space characters are removed,
        // tabs and other whitespace stay.
        return nome.toLowerCase().replace(" ", "");
    }

    @JsonIgnore
    public String getLabel() {
        return nome;
    }

    @JsonIgnore
    public DAO_LAB getDao() {
        return dao;
    }

    public void setDao(DAO_LAB dao) {
        this.dao = dao;
    }

    @JsonIgnore
    public List<Usuario> getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(List<Usuario> usuarios) {
        this.usuarios = usuarios;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCodlab_nome() {
        return codlab_nome;
    }

    public void setCodlab_nome(String codlab_nome) {
        this.codlab_nome = codlab_nome;
    }

    public String getCeres2_versao() {
        return ceres2_versao;
    }

    public void setCeres2_versao(String ceres2_versao) {
        this.ceres2_versao = ceres2_versao;
    }

    public String getCeres2_logo() {
        return ceres2_logo;
    }

    public void setCeres2_logo(String ceres2_logo) {
        this.ceres2_logo = ceres2_logo;
    }

    public String getCeres2_logo_mini() {
        return ceres2_logo_mini;
    }

    public void setCeres2_logo_mini(String ceres2_logo_mini) {
        this.ceres2_logo_mini = ceres2_logo_mini;
    }

    public String getBuckets3() {
        return buckets3;
    }

    public void setBuckets3(String buckets3) {
        this.buckets3 = buckets3;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
