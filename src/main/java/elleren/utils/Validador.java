/*
 * Checks the two check digits of a CPF or CNPJ after removing every non-digit, and rejects wrong
 * lengths and numbers made of one repeated digit.
 */
package elleren.utils;

/**
 * Validação dos dígitos verificadores de CPF e CNPJ.
 * Aceita o número com ou sem máscara (pontos, traço, barra).
 */
public class Validador {

    private static final int[] PESO_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean validaCPF(String cpf) {
        if (cpf == null) {
            return false;
        }
        String num = cpf.replaceAll("[^0-9]", "");
        if (num.length() != 11 || num.chars().distinct().count() == 1) {
            return false;
        }
        int[] d = new int[11];
        for (int i = 0; i < 11; i++) {
            d[i] = num.charAt(i) - '0';
        }
        return d[9] == digitoCPF(d, 9) && d[10] == digitoCPF(d, 10);
    }

    private static int digitoCPF(int[] d, int tamanho) {
        int soma = 0;
        for (int i = 0; i < tamanho; i++) {
            // Weights run from tamanho+1 down to 2, that is 10..2 for the first check digit and
            // 11..2 for the second; when the sum leaves remainder 0 or 1, 11 minus it is 11 or 10
            // and the digit is 0.
            soma += d[i] * (tamanho + 1 - i);
        }
        int resto = 11 - (soma % 11);
        return resto >= 10 ? 0 : resto;
    }

    public static boolean validaCNPJ(String cnpj) {
        if (cnpj == null) {
            return false;
        }
        String num = cnpj.replaceAll("[^0-9]", "");
        if (num.length() != 14 || num.chars().distinct().count() == 1) {
            return false;
        }
        int[] d = new int[14];
        for (int i = 0; i < 14; i++) {
            d[i] = num.charAt(i) - '0';
        }
        return d[12] == digitoCNPJ(d, 12) && d[13] == digitoCNPJ(d, 13);
    }

    private static int digitoCNPJ(int[] d, int tamanho) {
        int soma = 0;
        // os pesos dos 12 primeiros digitos comecam em 5 (PESO_CNPJ[1]); os do 13o em 6 (PESO_CNPJ[0])
        int inicio = tamanho == 12 ? 1 : 0;
        for (int i = 0; i < tamanho; i++) {
            soma += d[i] * PESO_CNPJ[inicio + i];
        }
        int resto = soma % 11;
        // For example, a sum leaving remainder 3 gives digit 8, while remainders 0 and 1 give 0.
        return resto < 2 ? 0 : 11 - resto;
    }
}
