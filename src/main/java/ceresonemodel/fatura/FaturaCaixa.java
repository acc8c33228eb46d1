/*
 * Holds one cash register session as a mutable bean: its type id, opening and closing dates with
 * the user name for each, initial and current balances as floats, and the view_ values kept beside
 * the stored columns. The boolean status starts true and drives statusTXT, while toString prefers
 * the type name for display. Nothing here ties status to fechamento being set, so each has to be
 * updated on its own.
 */
package ceresonemodel.fatura;

import java.util.Date;

public class FaturaCaixa {

    private long id;
    private long faturacaixatipo;
    /**
     * Both dates are plain nullable Dates; fechamento stays null until something sets it.
     */
    private Date abertura;
    private Date fechamento;
    private String usuario_abertura;
    private String usuario_fechamento;
    private float saldoinicial;
    private float saldoatual;
    private String view_faturacaixatipo_nome;
    private String view_permissoes;
    private boolean view_faturacaixatipo_restrito;
    private boolean view_faturacaixatipo_bloquear;

    public FaturaCaixa() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFaturacaixatipo() {
        return faturacaixatipo;
    }

    public void setFaturacaixatipo(long faturacaixatipo) {
        this.faturacaixatipo = faturacaixatipo;
    }

    public Date getAbertura() {
        return abertura;
    }

    public void setAbertura(Date abertura) {
        this.abertura = abertura;
    }

    public Date getFechamento() {
        return fechamento;
    }

    public void setFechamento(Date fechamento) {
        this.fechamento = fechamento;
    }

    public String getUsuario_abertura() {
        return usuario_abertura;
    }

    public void setUsuario_abertura(String usuario_abertura) {
        this.usuario_abertura = usuario_abertura;
    }

    public String getUsuario_fechamento() {
        return usuario_fechamento;
    }

    public void setUsuario_fechamento(String usuario_fechamento) {
        this.usuario_fechamento = usuario_fechamento;
    }

    public float getSaldoinicial() {
        return saldoinicial;
    }

    public void setSaldoinicial(float saldoinicial) {
        this.saldoinicial = saldoinicial;
    }

    public float getSaldoatual() {
        return saldoatual;
    }

    public void setSaldoatual(float saldoatual) {
        this.saldoatual = saldoatual;
    }

    public String getView_faturacaixatipo_nome() {
        return view_faturacaixatipo_nome;
    }

    public void setView_faturacaixatipo_nome(String view_faturacaixatipo_nome) {
        this.view_faturacaixatipo_nome = view_faturacaixatipo_nome;
    }

    public String getView_permissoes() {
        return view_permissoes;
    }

    public void setView_permissoes(String view_permissoes) {
        this.view_permissoes = view_permissoes;
    }

    public boolean isView_faturacaixatipo_restrito() {
        return view_faturacaixatipo_restrito;
    }

    public void setView_faturacaixatipo_restrito(boolean view_faturacaixatipo_restrito) {
        this.view_faturacaixatipo_restrito = view_faturacaixatipo_restrito;
    }

    public boolean isView_faturacaixatipo_bloquear() {
        return view_faturacaixatipo_bloquear;
    }

    public void setView_faturacaixatipo_bloquear(boolean view_faturacaixatipo_bloquear) {
        this.view_faturacaixatipo_bloquear = view_faturacaixatipo_bloquear;
    }


    /**
     * Starts true, so a freshly built FaturaCaixa reads as open until setStatus(false) is called.
     */
    private boolean status = true;

    /** true enquanto o caixa está aberto. */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Maps status to the label shown for the session: true gives "Aberto" and false gives
     * "Fechado".
     */
    public String statusTXT() {
        return status ? "Aberto" : "Fechado";
    }

    @Override
    public String toString() {
        // Falls back to the numeric id when the view name is null, e.g. id 7 with no name shows as
        // "7"; an empty name is still returned as it is.
        return view_faturacaixatipo_nome == null ? String.valueOf(id) : view_faturacaixatipo_nome;
    }
}
