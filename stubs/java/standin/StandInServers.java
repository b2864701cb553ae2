/* Stand-in servers' host: the loopback servers the stand-ins for the game's servers answer on. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in servers' host: one server a port on loopback, started on first use and kept for the
 * whole run. The code's fixed host names reach it through stubs/hosts; HTTPS uses
 * stubs/server.p12, which the run also trusts. Each stand-in registers its paths on the port its
 * host name uses.
 */
public class StandInServers {
    private static final Map<Integer, HttpServer> servers = new HashMap<Integer, HttpServer>();

    public static synchronized HttpServer http(int port) throws Exception {
        HttpServer server = servers.get(port);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.start();
            servers.put(port, server);
        }
        return server;
    }

    public static synchronized HttpsServer https(int port) throws Exception {
        HttpServer server = servers.get(port);
        if (server == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
            keys.load(in, password);
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.start();
            servers.put(port, https);
            server = https;
        }
        return (HttpsServer) server;
    }

    /** A stand-in's reply to one request. */
    public interface Answer {
        void answer(HttpExchange exchange) throws Exception;
    }

    /** Runs the answer for each request, and closes the exchange whatever happens. */
    public static HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    answer.answer(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exchange.close();
            }
        };
    }
}
