/*
 * Callback that receives serial data as text together with the Porta it arrived on.
 */
package elleren.serial;

public interface SerialListener {

    void lerSerial(String dados, Porta porta);

    void resetEdicao();
}
