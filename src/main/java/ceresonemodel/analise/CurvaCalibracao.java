/*
 * Stores a calibration line for one reading field and fits it from a list of points. calculaCurva
 * reads x and y from each CurvaCalibracaoPonto, overwrites a, b and r2 in place and returns
 * nothing, so callers read the fit through the getters afterwards.
 */
package ceresonemodel.analise;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.Date;
import java.util.List;

/** Curva de calibração (y = a + b·x) de um campo de leitura. */
public class CurvaCalibracao {

    private long id;
    private Long campoconfiguracao;
    private String nome;
    private Date data;
    private float a;
    private float b;
    private float r2;
    private boolean editado;

    public CurvaCalibracao() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getCampoconfiguracao() {
        return campoconfiguracao;
    }

    public void setCampoconfiguracao(Long campoconfiguracao) {
        this.campoconfiguracao = campoconfiguracao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public float getA() {
        return a;
    }

    public void setA(float a) {
        this.a = a;
    }

    public float getB() {
        return b;
    }

    public void setB(float b) {
        this.b = b;
    }

    public float getR2() {
        return r2;
    }

    public void setR2(float r2) {
        this.r2 = r2;
    }

    @JsonIgnore
    public boolean isEditado() {
        return editado;
    }

    @JsonIgnore
    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    /**
     * Ajusta por mínimos quadrados a reta y = a·x + b aos pontos da curva e calcula o r² do ajuste.
     * Com menos de dois pontos (ou todos com o mesmo x) a curva fica zerada.
     */
    public void calculaCurva(List<CurvaCalibracaoPonto> pontos) {
        // A null list is treated like an empty one and falls into the zeroed branch below.
        int n = pontos == null ? 0 : pontos.size();
        double sx = 0, sy = 0, sxx = 0, sxy = 0, syy = 0;
        for (int i = 0; i < n; i++) {
            double x = pontos.get(i).getX();
            double y = pontos.get(i).getY();
            sx += x;
            sy += y;
            sxx += x * x;
            sxy += x * y;
            syy += y * y;
        }
        // den is zero when every x is equal; without the check, the slope would divide by zero.
        double den = n * sxx - sx * sx;
        if (n < 2 || den == 0) {
            this.a = 0;
            this.b = 0;
            this.r2 = 0;
            return;
        }
        // Worked example: points (0,0), (1,2), (2,4) give n=3, sx=3, sy=6, sxx=5, sxy=10, syy=20
        // and den=6. That yields slope 2, intercept 0, denY=24 and r=12/12=1.
        double inclinacao = (n * sxy - sx * sy) / den;
        double intercepto = (sy - inclinacao * sx) / n;
        double denY = n * syy - sy * sy;
        // When every y is equal, denY is zero, so r is set to 1 and r2 reports a perfect fit
        // instead of dividing by zero.
        double r = denY == 0 ? 1 : (n * sxy - sx * sy) / Math.sqrt(den * denY);
        // a receives the intercept and b the slope, each narrowed from double to float.
        this.a = (float) intercepto;
        this.b = (float) inclinacao;
        this.r2 = (float) (r * r);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CurvaCalibracao && ((CurvaCalibracao) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Builds "name - dd/MM/yyyy" with any missing part left empty, so an object with neither
        // set prints " - ". A new SimpleDateFormat is created on every call.
        return (nome == null ? "" : nome) + " - " + (data == null ? "" : new java.text.SimpleDateFormat("dd/MM/yyyy").format(data));
    }
}
