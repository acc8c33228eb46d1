/*
 * Holds one standard point of a calibration curve, with x, y and transmittance t as doubles, and
 * can derive y from t in place. numero is an int label that toString shows first.
 */
package ceresonemodel.analise;

import com.fasterxml.jackson.annotation.JsonIgnore;

/** Ponto (padrão) de uma curva de calibração. */
public class CurvaCalibracaoPonto {

    private long id;
    private long curvacalibracao;
    private int numero;
    private double x;
    private double y;
    private double t;
    private boolean editado;

    public CurvaCalibracaoPonto() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCurvacalibracao() {
        return curvacalibracao;
    }

    public void setCurvacalibracao(long curvacalibracao) {
        this.curvacalibracao = curvacalibracao;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getT() {
        return t;
    }

    public void setT(double t) {
        this.t = t;
    }

    @JsonIgnore
    public boolean isEditado() {
        return editado;
    }

    @JsonIgnore
    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    /** Converte a transmitância (t, em %) na absorbância y = 2 - log10(t). */
    public void calculaAbsorvaicia() {
        // Worked values: t=100 gives y=0, t=10 gives y=1 and t=1 gives y=2. A t of zero or below
        // sets y to 0 instead of taking a logarithm that would be infinite or NaN.
        this.y = t > 0 ? 2.0 - Math.log10(t) : 0.0;
    }

    @Override
    public String toString() {
        // Prints "numero: x ; y", for example "3: 1.5 ; 0.2".
        return numero + ": " + x + " ; " + y;
    }
}
