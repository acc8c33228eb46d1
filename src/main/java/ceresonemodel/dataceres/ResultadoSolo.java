/*
 * Holds one sample's soil-analysis result as a plain bean: identification strings, three
 * timestamps and one boxed Double for each measured quantity. A JSON mapper fills and reads it
 * through the getters and setters. No method computes anything, so values stay exactly as set.
 * toString shows the lab number, so lists display the sample code.
 */
package ceresonemodel.dataceres;

import java.util.Date;

/** Resultado de análise de solo de uma amostra publicado no DataCeres: tabela resultados_solos. Os campos numéricos são os nomes de integracaocampo da integração "DataCeres Solo". */
public class ResultadoSolo {

    /**
     * The row key is kept as a String, like the other identifiers here, so nothing on this side
     * parses it as a number.
     */
    private String id;
    /**
     * Reference to the order the sample belongs to, stored as text; nothing in this class checks
     * it against an order.
     */
    private String pedidoid;
    private String numerolab;
    private String descricao;
    private String talhao;
    /**
     * Depth is kept as plain text rather than as this package's Profundidade type, and nothing
     * here converts between the two.
     */
    private String profundidade;
    private String opcoes_amostra;
    /**
     * Three java.util.Date stamps. How they look on the wire depends on the mapper's date
     * settings, which this class does not set.
     */
    private Date enviado;
    private Date criadoem;
    private Date atualizadoem;
    /**
     * Every measurement is a boxed Double, so a quantity that was not reported stays null instead
     * of becoming 0.0. Callers must check for null before unboxing, because auto-unboxing a null
     * throws NullPointerException.
     */
    private Double ph_agua;
    private Double ph_cacl2;
    private Double ph_smp;
    private Double mo;
    private Double co;
    private Double p_mehlich;
    private Double p_resina;
    private Double p_rem;
    private Double k;
    private Double ca;
    private Double mg;
    private Double al;
    private Double h_al;
    private Double na;
    private Double s;
    private Double b;
    private Double cu;
    private Double fe;
    private Double mn;
    private Double zn;
    private Double sb;
    private Double ctc;
    private Double v;
    private Double m;
    private Double argila;
    private Double silte;
    private Double areia;

    /**
     * The no-argument constructor lets a JSON mapper create the object before calling the setters.
     * Every field is a reference type, so each one starts null until set.
     */
    public ResultadoSolo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPedidoid() {
        return pedidoid;
    }

    public void setPedidoid(String pedidoid) {
        this.pedidoid = pedidoid;
    }

    public String getNumerolab() {
        return numerolab;
    }

    public void setNumerolab(String numerolab) {
        this.numerolab = numerolab;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTalhao() {
        return talhao;
    }

    public void setTalhao(String talhao) {
        this.talhao = talhao;
    }

    public String getProfundidade() {
        return profundidade;
    }

    public void setProfundidade(String profundidade) {
        this.profundidade = profundidade;
    }

    public String getOpcoes_amostra() {
        return opcoes_amostra;
    }

    public void setOpcoes_amostra(String opcoes_amostra) {
        this.opcoes_amostra = opcoes_amostra;
    }

    public Date getEnviado() {
        return enviado;
    }

    public void setEnviado(Date enviado) {
        this.enviado = enviado;
    }

    public Date getCriadoem() {
        return criadoem;
    }

    public void setCriadoem(Date criadoem) {
        this.criadoem = criadoem;
    }

    public Date getAtualizadoem() {
        return atualizadoem;
    }

    public void setAtualizadoem(Date atualizadoem) {
        this.atualizadoem = atualizadoem;
    }

    public Double getPh_agua() {
        return ph_agua;
    }

    public void setPh_agua(Double ph_agua) {
        this.ph_agua = ph_agua;
    }

    public Double getPh_cacl2() {
        return ph_cacl2;
    }

    public void setPh_cacl2(Double ph_cacl2) {
        this.ph_cacl2 = ph_cacl2;
    }

    public Double getPh_smp() {
        return ph_smp;
    }

    public void setPh_smp(Double ph_smp) {
        this.ph_smp = ph_smp;
    }

    public Double getMo() {
        return mo;
    }

    public void setMo(Double mo) {
        this.mo = mo;
    }

    public Double getCo() {
        return co;
    }

    public void setCo(Double co) {
        this.co = co;
    }

    public Double getP_mehlich() {
        return p_mehlich;
    }

    public void setP_mehlich(Double p_mehlich) {
        this.p_mehlich = p_mehlich;
    }

    public Double getP_resina() {
        return p_resina;
    }

    public void setP_resina(Double p_resina) {
        this.p_resina = p_resina;
    }

    public Double getP_rem() {
        return p_rem;
    }

    public void setP_rem(Double p_rem) {
        this.p_rem = p_rem;
    }

    public Double getK() {
        return k;
    }

    public void setK(Double k) {
        this.k = k;
    }

    public Double getCa() {
        return ca;
    }

    public void setCa(Double ca) {
        this.ca = ca;
    }

    public Double getMg() {
        return mg;
    }

    public void setMg(Double mg) {
        this.mg = mg;
    }

    public Double getAl() {
        return al;
    }

    public void setAl(Double al) {
        this.al = al;
    }

    public Double getH_al() {
        return h_al;
    }

    public void setH_al(Double h_al) {
        this.h_al = h_al;
    }

    public Double getNa() {
        return na;
    }

    public void setNa(Double na) {
        this.na = na;
    }

    public Double getS() {
        return s;
    }

    public void setS(Double s) {
        this.s = s;
    }

    public Double getB() {
        return b;
    }

    public void setB(Double b) {
        this.b = b;
    }

    public Double getCu() {
        return cu;
    }

    public void setCu(Double cu) {
        this.cu = cu;
    }

    public Double getFe() {
        return fe;
    }

    public void setFe(Double fe) {
        this.fe = fe;
    }

    public Double getMn() {
        return mn;
    }

    public void setMn(Double mn) {
        this.mn = mn;
    }

    public Double getZn() {
        return zn;
    }

    public void setZn(Double zn) {
        this.zn = zn;
    }

    public Double getSb() {
        return sb;
    }

    public void setSb(Double sb) {
        this.sb = sb;
    }

    public Double getCtc() {
        return ctc;
    }

    public void setCtc(Double ctc) {
        this.ctc = ctc;
    }

    public Double getV() {
        return v;
    }

    public void setV(Double v) {
        this.v = v;
    }

    public Double getM() {
        return m;
    }

    public void setM(Double m) {
        this.m = m;
    }

    public Double getArgila() {
        return argila;
    }

    public void setArgila(Double argila) {
        this.argila = argila;
    }

    public Double getSilte() {
        return silte;
    }

    public void setSilte(Double silte) {
        this.silte = silte;
    }

    public Double getAreia() {
        return areia;
    }

    public void setAreia(Double areia) {
        this.areia = areia;
    }

    /**
     * Returns numerolab, which is null on a freshly constructed object, so concatenating the
     * object into a string then prints "null".
     */
    @Override
    public String toString() {
        return numerolab;
    }

}
