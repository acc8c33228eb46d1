/*
 * Checks that CPF and CNPJ validation accepts a known-good number with or without punctuation, and
 * refuses a wrong check digit, all-equal digits, a short number and an all-zero CNPJ.
 */
package elleren.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidadorTest {

    @Test
    void cpfComDigitoErradoRecusado() {
        assertTrue(Validador.validaCPF("529.982.247-25"));
        assertTrue(Validador.validaCPF("52998224725"));
        // The -26 and -35 cases alter the second and then the first check digit of the same base,
        // so each digit is verified on its own.
        assertFalse(Validador.validaCPF("529.982.247-26"));
        assertFalse(Validador.validaCPF("529.982.247-35"));
        assertFalse(Validador.validaCPF("111.111.111-11"));
        assertFalse(Validador.validaCPF("5299822472"));
    }

    @Test
    void cnpjComDigitoErradoRecusado() {
        assertTrue(Validador.validaCNPJ("11.222.333/0001-81"));
        assertTrue(Validador.validaCNPJ("11222333000181"));
        // As with CPF, -82 and -91 change the second and then the first check digit of the
        // accepted number.
        assertFalse(Validador.validaCNPJ("11.222.333/0001-82"));
        assertFalse(Validador.validaCNPJ("11.222.333/0001-91"));
        assertFalse(Validador.validaCNPJ("00.000.000/0000-00"));
    }
}
