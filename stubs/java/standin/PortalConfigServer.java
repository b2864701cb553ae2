/* Stand-in for the game's config server (portal-config.example, eve.example), on loopback. */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's config server (portal-config.example and eve.example, http on 20001):
 * which datacenters serve a client and the URLs of a datacenter. A client id whose last field is
 * "china" is served by "chn" and "mdc", any other by "bob"; every datacenter has its URLs.
 *   GET /config/<id>/datacenters         the datacenters serving the client, preferred first
 *   GET /config/<id>/datacenters/all     every datacenter, with "preferred" true for the client's
 *   GET /config/<id>/datacenters/<dc>/urls  {"game_portal": the dc's portal for the client}
 */
public class PortalConfigServer {
    static final String[] DATACENTERS = {"chn", "mdc", "bob"};
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started)
            return;
        StandInServers.http(20001).createContext("/config/", StandInServers.handler(PortalConfigServer::answer));
        started = true;
    }

    static List<String> servedBy(String clientId) {
        List<String> dcs = new ArrayList<String>();
        if (clientId.endsWith(":china")) {
            dcs.add("chn");
            dcs.add("mdc");
        } else {
            dcs.add("bob");
        }
        return dcs;
    }

    private static void answer(HttpExchange exchange) throws Exception {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", "config", id, "datacenters", [dc | "all", "urls"]
        String body = null;
        if (parts.length >= 4 && parts[3].equals("datacenters") && !parts[2].isEmpty()) {
            List<String> served = servedBy(parts[2]);
            if (parts.length == 4) {
                JSONArray list = new JSONArray();
                for (String dc : served)
                    list.put(new JSONObject().put("name", dc).put("preferred", dc.equals(served.get(0))));
                body = list.toString();
            } else if (parts.length == 5 && parts[4].equals("all")) {
                JSONArray list = new JSONArray();
                for (String dc : DATACENTERS)
                    list.put(new JSONObject().put("name", dc).put("preferred", dc.equals(served.get(0))));
                body = list.toString();
            } else if (parts.length == 6 && parts[5].equals("urls") && Arrays.asList(DATACENTERS).contains(parts[4])) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                body = new JSONObject().put("game_portal", "http://" + host + "/portal/" + parts[4] + "/" + parts[2]).toString();
            }
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
