/* Stand-in for the store's union SDK (com.vivo.unionsdk): the record of its calls and the switches a test may set. */
package com.vivo.unionsdk.open;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store's union SDK: the record of the calls that reached it, one line
 * "Class.method args" a call, and the switches only a test may set (a paid answer, an order paid
 * that the game never heard of).
 */
public class StandIn {
    private static final StringBuilder calls = new StringBuilder();

    /** When true the cashiers answer paid; the SDK alone never sets it. */
    public static volatile boolean paid = false;

    public static synchronized void record(String line) {
        calls.append(line).append('\n');
    }

    /** The calls recorded since the last drain, oldest first; the record is then emptied. */
    public static synchronized String drain() {
        String all = calls.toString();
        calls.setLength(0);
        return all;
    }

    /** A paid order of the account that the game has not reported complete. */
    public static void addMissedOrder(String openId, String cpOrderNumber) {
        VivoUnionSDK.keepUnfinished(openId, new OrderResultInfo(cpOrderNumber, VivoUnionSDK.newNumber("T"), VivoUnionSDK.newNumber("K")));
    }

    static List<String> numbers(List<OrderResultInfo> orders) {
        List<String> list = new ArrayList<>();
        for (OrderResultInfo order : orders) {
            list.add(order.b());
        }
        return list;
    }
}
