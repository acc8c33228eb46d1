/*
 * STAND-IN for the Ceres message server (ws://<servidor>:9606) that elleren.visao.WebSocketClient
 * listens to: the bar of messages at the top of MenuApp2. A minimal WebSocket relay (RFC 6455, text
 * frames only): every text frame that a client sends with a "mensagem" is relayed to every other
 * client, and so is every line typed on this program's standard input, e.g.
 *   {"lab":"Todos","mensagem":"Manutenção do servidor às 18h"}
 * The clients' pings ({"type":"ping",...}) are not relayed.
 * Run:  java stubs/java/stubs/mensagens/ServidorMensagens.java [port (9606)]
 * and start Ceres with -Dceres.servicos.ip=127.0.0.1
 */
package stubs.mensagens;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServidorMensagens {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket servidor;
    private final List<OutputStream> clientes = new CopyOnWriteArrayList<>();

    public ServidorMensagens(int porta) throws IOException {
        servidor = new ServerSocket(porta, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::aceitar, "mensagens");
        t.setDaemon(true);
        t.start();
    }

    public int getPorta() {
        return servidor.getLocalPort();
    }

    public int getClientes() {
        return clientes.size();
    }

    public void parar() throws IOException {
        servidor.close();
    }

    /** Envia a mensagem (texto JSON) a todos os clientes, menos ao que a mandou. */
    public void enviar(String texto, OutputStream origem) {
        byte[] dados = texto.getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : clientes) {
            if (out == origem) {
                continue;
            }
            try {
                synchronized (out) {
                    out.write(0x81);
                    if (dados.length < 126) {
                        out.write(dados.length);
                    } else {
                        out.write(126);
                        out.write(dados.length >> 8);
                        out.write(dados.length & 0xFF);
                    }
                    out.write(dados);
                    out.flush();
                }
            } catch (IOException e) {
                clientes.remove(out);
            }
        }
    }

    private void aceitar() {
        while (!servidor.isClosed()) {
            try {
                Socket s = servidor.accept();
                new Thread(() -> atender(s), "mensagens-cliente").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void atender(Socket s) {
        OutputStream out = null;
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            String chave = null;
            for (String linha = lerLinha(in); !linha.isEmpty(); linha = lerLinha(in)) {
                if (linha.toLowerCase().startsWith("sec-websocket-key:")) {
                    chave = linha.substring(18).trim();
                }
            }
            String aceite = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((chave + GUID).getBytes(StandardCharsets.UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + aceite + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            clientes.add(out);
            while (true) {
                int opcode = in.readUnsignedByte() & 0x0F;
                int b = in.readUnsignedByte();
                long tamanho = b & 0x7F;
                if (tamanho == 126) {
                    tamanho = in.readUnsignedShort();
                } else if (tamanho == 127) {
                    tamanho = in.readLong();
                }
                byte[] mascara = new byte[4];
                if ((b & 0x80) != 0) {
                    in.readFully(mascara);
                }
                byte[] dados = new byte[(int) tamanho];
                in.readFully(dados);
                for (int i = 0; i < dados.length; i++) {
                    dados[i] ^= mascara[i % 4];
                }
                // A close frame just drops the connection without sending a close frame back, and
                // ping frames get no pong, whereas RFC 6455 expects both replies from a server.
                if (opcode == 8) {
                    return;
                }
                String texto = new String(dados, StandardCharsets.UTF_8);
                if (opcode == 1 && texto.contains("\"mensagem\"")) {
                    enviar(texto, out);
                }
            }
        } catch (Exception e) {
            // cliente desconectado
        } finally {
            clientes.remove(out);
        }
    }

    private static String lerLinha(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        ServidorMensagens m = new ServidorMensagens(args.length > 0 ? Integer.parseInt(args[0]) : 9606);
        System.out.println("servidor de mensagens em ws://127.0.0.1:" + m.getPorta());
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String linha = stdin.readLine(); linha != null; linha = stdin.readLine()) {
            m.enviar(linha, null);
        }
        Thread.currentThread().join();
    }
}
