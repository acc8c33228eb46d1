/*
 * Builds a key by wrapping the value in fixed text, digesting it as md5 through Cripto and turning
 * the bytes into a string; returns null if that throws.
 */
package elleren.utils;

import ceresonemodel.utils.Cripto;

public class Key {
    public static String gerar(String val){
        try {
            String checkKey = "XYKPS" + val + "29";
            byte[] b = Cripto.digest(checkKey.getBytes(), "md5");
            checkKey = Cripto.byteArrayToHexString(b);
            return checkKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
