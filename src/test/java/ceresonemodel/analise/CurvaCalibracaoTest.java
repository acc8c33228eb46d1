/*
 * Tests the least-squares calibration fit and the absorbance computed from transmittance, using
 * points whose results can be checked by hand.
 */
package ceresonemodel.analise;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CurvaCalibracaoTest {

    private static CurvaCalibracaoPonto ponto(double x, double y) {
        CurvaCalibracaoPonto p = new CurvaCalibracaoPonto();
        p.setX(x);
        p.setY(y);
        return p;
    }

    @Test
    void ajustaRetaPorMinimosQuadrados() {
        CurvaCalibracao c = new CurvaCalibracao();
        // These points lie exactly on y = 1 + 2x, so A is the intercept 1, B the slope 2 and r² is
        // 1.
        List<CurvaCalibracaoPonto> exatos = new ArrayList<>(List.of(ponto(0, 1), ponto(1, 3), ponto(2, 5)));
        c.calculaCurva(exatos);
        assertEquals(1.0, c.getA(), 1e-6);
        assertEquals(2.0, c.getB(), 1e-6);
        assertEquals(1.0, c.getR2(), 1e-6);

        // pontos com dispersão: y = a + b·x com a=0.04, b=1.94 (reta de regressão), r²≈0.9983, r² < 1
        c.calculaCurva(List.of(ponto(0, 0), ponto(1, 2.1), ponto(2, 3.8), ponto(3, 5.9)));
        assertEquals(0.04, c.getA(), 1e-4);
        assertEquals(1.94, c.getB(), 1e-4);
        assertEquals(0.9983, c.getR2(), 1e-4);

        // menos de dois pontos: curva zerada
        c.calculaCurva(List.of(ponto(1, 1)));
        assertEquals(0, c.getA());
        assertEquals(0, c.getR2());
    }

    @Test
    void absorbanciaDaTransmitancia() {
        CurvaCalibracaoPonto p = new CurvaCalibracaoPonto();
        // Transmittance 10 gives absorbance 1 and 100 gives 0; the result is written into Y.
        p.setT(10);
        p.calculaAbsorvaicia();
        assertEquals(1.0, p.getY(), 1e-9);
        p.setT(100);
        p.calculaAbsorvaicia();
        assertEquals(0.0, p.getY(), 1e-9);
    }
}
