package elleren.visao;

import ceresonemodel.users.Cliente;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import elleren.utils.Json;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class WebSocketClient {

    private WebSocket webSocket;
    private OkHttpClient client;
    /**
     * The host comes from the system property ceres.servicos.ip or a fixed fallback, and the port
     * is always 9606; the value is fixed once the object is built.
     */
    private final String serverURI = "ws://" + System.getProperty("ceres.servicos.ip", "203.0.113.10") + ":9606";
    /**
     * Milliseconds; 5000 / 1000 gives the 5 printed in the reconnect log line.
     */
    private final int reconnectInterval = 5000;
    /**
     * Null when no ping is running; startPing sets it and stopPing cancels and clears it.
     */
    private Timer pingTimer;
    private Cliente cliente;

    private JEditorPane txtMsg;
    private JPanel pnMsg;

    /**
     * Only stores the references; nothing connects until ligarMensagem is called.
     */
    public WebSocketClient(Cliente cliente, JEditorPane txtMsg, JPanel pnMsg) {
        this.cliente = cliente;
        this.txtMsg = txtMsg;
        this.pnMsg = pnMsg;
    }

    /**
     * Conecta no servidor de mensagens.
     */
    public void ligarMensagem() {

        try {

            client = new OkHttpClient();
            Request request = new Request.Builder().url(serverURI).build();

            // newWebSocket returns at once; the callbacks below run later on OkHttp's threads, not
            // on the caller's thread.
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    System.out.println("Conexão WebSocket foi aberta com sucesso");
                    startPing(); // Iniciar timer para manter a conexão ativa
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {

                    try {

                        JSONParser parser = new JSONParser();
                        // The text must be a top-level JSON object; an array or non-JSON text
                        // throws and is only printed by the catch below.
                        JSONObject json = (JSONObject) parser.parse(text);

                        Object lab = Json.geTag(json.toJSONString(), "lab");
                        Object msg = Json.geTag(json.toJSONString(), "mensagem");

                        if (lab.equals(cliente.getNome()) || lab.equals("Todos")) {
                            // Replaces the pane's text rather than appending, so only the latest
                            // matching message is shown.
                            txtMsg.setText(String.valueOf(msg));
                            pnMsg.setVisible(true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Binary frames are ignored.
                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    System.out.println("Conexão WebSocket está prestes a ser fechada");
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    System.out.println("Conexão WebSocket foi fechada");
                    // Stopping first means the next onOpen's startPing is the only timer sending
                    // pings.
                    stopPing(); // Parar timer de ping
                    reconnect(); // Tentar reconectar
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    t.printStackTrace();
                    stopPing(); // Parar timer de ping
                    reconnect(); // Tentar reconectar
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tenta reconectar após um intervalo definido.
     */
    private void reconnect() {
        try {
            System.out.println("Tentando reconectar em " + (reconnectInterval / 1000) + " segundos...");
            // The wait runs on whichever thread called reconnect, which here is the socket's
            // listener thread.
            Thread.sleep(reconnectInterval);
            // There is no limit on attempts: each new close or failure leads to another wait and
            // another call.
            ligarMensagem(); // Tentar reconectar
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inicia o timer para enviar mensagens de ping periodicamente.
     */
    private void startPing() {
        // A daemon timer, so it does not keep the JVM running.
        pingTimer = new Timer(true);
        // An initial delay of 0 sends the first ping as soon as the socket opens, then one every
        // 180000 ms.
        pingTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (webSocket != null) {
                    JSONObject pingMessage = new JSONObject();
                    pingMessage.put("type", "ping");
                    pingMessage.put("client", cliente.getNome());
                    // Sends a JSON object with type "ping" and the client's name as text over the
                    // current socket.
                    webSocket.send(pingMessage.toJSONString());
                }
            }
        }, 0, 180000); // Envia ping a cada 3 minutos
    }

    /**
     * Para o timer de ping.
     */
    private void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }
}
