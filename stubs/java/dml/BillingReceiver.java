/* Stand-in for the game engine libDML: its receiver of the billing bridge's results. */
package dml;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine libDML: the receiver of the billing bridge's results. The engine
 * stand-in names this class and its method when the bridge asks for them (InAppBilling.nativeSendData,
 * op 5 index 152 and op 0 index 166); each Bundle sent is kept for a run to read.
 */
public class BillingReceiver {
    private static final List<Bundle> received = new ArrayList<>();

    public static synchronized void receive(Bundle result) {
        received.add(result);
    }

    /** The Bundles received since the last drain, oldest first; the list is then emptied. */
    public static synchronized List<Bundle> drain() {
        List<Bundle> all = new ArrayList<>(received);
        received.clear();
        return all;
    }
}
