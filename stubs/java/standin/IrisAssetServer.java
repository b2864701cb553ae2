/* Stand-in for the asset servers (beta-iris.example, bob-iris.example), on loopback. */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Stand-in for the asset servers (beta-iris.example and bob-iris.example, https on 443). An
 * asset's content is made from its name, its client and the host that serves it; its ETag is a
 * digest of that content, so it changes whenever the content does.
 *   GET /assets/<client>/<asset>/url    the asset's download URL as plain text, with its ETag
 *   GET /assets/<client>/<asset>/data   the asset itself, with its ETag
 */
public class IrisAssetServer {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started)
            return;
        StandInServers.https(443).createContext("/assets/", StandInServers.handler(IrisAssetServer::answer));
        started = true;
    }

    static String content(String host, String client, String asset) {
        return "{\"asset\":\"" + asset + "\",\"client\":\"" + client + "\",\"server\":\"" + host + "\"}";
    }

    static String etag(String content) throws Exception {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("SHA-1").digest(content.getBytes("UTF-8")))
            hex.append(String.format("%02x", b));
        return hex.append('"').toString();
    }

    private static void answer(HttpExchange exchange) throws Exception {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", "assets", client, asset, "url" | "data"
        String host = exchange.getRequestHeaders().getFirst("Host");
        String body = null;
        String tag = null;
        if (parts.length == 5 && !parts[2].isEmpty() && !parts[3].isEmpty()) {
            String content = content(host, parts[2], parts[3]);
            tag = etag(content);
            if (parts[4].equals("url"))
                body = "https://" + host + "/assets/" + parts[2] + "/" + parts[3] + "/data";
            else if (parts[4].equals("data"))
                body = content;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes("UTF-8");
        if (body != null)
            // putAll keeps the name's case ("ETag"); set would send "Etag", which the JVM's
            // HttpURLConnection, unlike a device's, does not find under "ETag" in getHeaderFields.
            exchange.getResponseHeaders().putAll(Collections.singletonMap("ETag", Collections.singletonList(tag)));
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
