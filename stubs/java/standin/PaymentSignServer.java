/* Stand-in for the game maker's payment sign server (ecom.shop.example, https), on loopback. */
package standin;

import com.solsatra.android.hpk.shop.SDKUtils.PurchaseOrder;
import com.solsatra.android.hpk.shop.SDKUtils.VivoAccountInfo;
import com.solsatra.android.hpk.shop.SDKUtils.VivoSign;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game maker's payment sign server (https://ecom.shop.example, path
 * /partners/Vivo/getPaymentSign): it signs the order given in the query with the app's own
 * signing code (VivoSign) and answers {"sign": ...}; an order without number, positive amount in
 * fen, item name or role gets 400 and {"error": ...}.
 */
public class PaymentSignServer {
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        StandInServers.https(443).createContext("/partners/Vivo/getPaymentSign", PaymentSignServer::handle);
        started = true;
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> q = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject reply = new JSONObject();
            int status = 200;
            String amount = q.getOrDefault("orderAmount", "");
            if (q.getOrDefault("cpOrderNumber", "").isEmpty() || !amount.matches("[0-9]+") || Long.parseLong(amount) <= 0
                    || q.getOrDefault("productName", "").isEmpty() || q.getOrDefault("roleId", "").isEmpty()) {
                status = 400;
                reply.put("error", "order incomplete");
            } else {
                VivoAccountInfo role = new VivoAccountInfo(q.get("balance"), q.get("vip"), q.get("level"), q.get("party"), q.get("roleId"), q.get("roleName"), q.get("serverName"));
                PurchaseOrder order = new PurchaseOrder(q.get("cpOrderNumber"), q.get("extInfo"), q.get("notifyUrl"), amount, q.get("productDesc"), q.get("productName"), role);
                reply.put("sign", VivoSign.getSignature(order));
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
