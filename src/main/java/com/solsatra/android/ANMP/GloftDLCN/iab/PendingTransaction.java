/*
 * Keeps a stored queue of purchase transactions whose outcome is still open and resends them on a
 * background thread on a growing retry schedule. New entries go into additional, which is written
 * to shared preferences at once. The worker loop then merges additional into processing, waits
 * until the soonest entry's next retry time, refreshes every entry's retry level from its age, and
 * passes the chosen transaction to HPKHelper.sendTransaction marked as pending or final. The
 * single instance loads stored entries when constructed, dropping finished or expired ones, and
 * the static add, delete and reload methods act on it. Most list changes go through methods
 * synchronized on the instance.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingTransaction implements Runnable {

    public class PendingEntry {

        /**
         * These keys are shared by the String constructor and toString, so a saved entry reads
         * back with the same fields.
         */
        final String    startTimeKey    = "StartTime";
        final String    progressKey     = "CurrentProgress";
        final String    transactionKey  = "Transaction";
        final String    finishKey       = "IsFinish";

        /**
         * startTime is the reference point for every retry delay; progress is the index of the
         * last delayMinutes step reached, with -1 meaning the final step was passed.
         */
        long            startTime       = 0;
        int             progress        = 0;
        IapTransaction  transaction     = null;

        boolean         finished        = false;

        /**
         * Rebuilds an entry from its toString form; on malformed JSON the exception is swallowed,
         * leaving startTime 0, progress 0 and transaction null.
         */
        public PendingEntry(String json) {
            try {
                JSONObject entryObject = new JSONObject(json);
                startTime = entryObject.optLong(startTimeKey);
                progress = entryObject.optInt(progressKey);
                transaction = new IapTransaction(entryObject.optJSONObject(transactionKey));
            } catch (JSONException e) {
            }
            finished = false;
        }

        /**
         * A new entry starts its clock now at level 0, so its first retry falls delayMinutes[1] =
         * 1 minute later.
         */
        public PendingEntry(IapTransaction transaction) {
            startTime   = System.currentTimeMillis();
            progress    = 0;
            this.transaction = transaction;
        }

        public int getProgress() {
            return progress;
        }

        /**
         * The scheduler uses this as the index into delayMinutes; for progress -1 it gives index
         * 0, a zero-minute delay.
         */
        public int getNextLevel() {
            return progress + 1;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public long getStartTime() {
            return startTime;
        }

        public IapTransaction getTransaction() {
            return transaction;
        }

        /**
         * Entries are matched only by order id, so two entries with the same order id count as
         * duplicates whatever their other fields.
         */
        public boolean isSameAs(PendingEntry otherObject) {
            return otherObject.getOrderId().equals(getOrderId());
        }

        public String getOrderId() {
            return transaction.getOrderId();
        }

        /**
         * Linear scan returning the first matching position or -1; mergeAdditional uses it to skip
         * order ids already in processing.
         */
        public int findIndex(ArrayList<PendingEntry> list) {
            for(int i = 0; i < list.size(); i++) {
                PendingEntry it = list.get(i);
                if(isSameAs(it)) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Only the three stored fields are written; finished is not, and the String constructor
         * sets it to false.
         */
        @Override
        public String toString() {
            try {
                JSONObject entryObject = new JSONObject();
                entryObject.put(startTimeKey, startTime);
                entryObject.put(progressKey, progress);
                entryObject.put(transactionKey, transaction.toJson());

                return entryObject.toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }

    final String checkUrl = "https://iap-chn.example/freemium/cn/yijie/check_valid.php?purchase_id=%s&sign=%s";

    // Retry schedule in minutes, indexed by an entry's next level.
    final int[] delayMinutes = {0, 1, 2, 4, 10, 15, 30, 45, 60, 120, 180, 360, 720};
    /**
     * 720 minutes = 43,200,000 ms; loadPending drops entries older than this.
     */
    final long expiryMillis = delayMinutes[delayMinutes.length-1] * 60000;

    /**
     * processing is what the worker schedules from; additional buffers new entries until the
     * worker merges them.
     */
    ArrayList<PendingEntry> processing  = new ArrayList<PendingEntry>();
    ArrayList<PendingEntry> additional  = new ArrayList<PendingEntry>();
    /**
     * Holds the chosen position only during one pass of run and is reset to -1 at its end.
     */
    int                     processingIndex = -1;
    private boolean         firstRun    = true;

    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed instance.
     */
    static volatile PendingTransaction instance = null;
    static Thread               thread = null;

    public PendingTransaction() {
        loadPending();
    }

    /**
     * Writes the stored JSON to a file in the SD folder only when the DEBUG_YI_IAP override
     * setting is present; any failure is ignored so logging cannot affect the queue.
     */
    private void writeDebugLog(String text) {
        try{
            final String folder = SUtils.getSDFolder() + "/";
            if(SUtils.getOverriddenSetting( folder+"qaTestingConfigs.txt", "DEBUG_YI_IAP") != null)
                SUtils.WriteFile(folder + "PendingTransaction.txt", text);
        }catch(Exception e){
        }
    }

    private PendingEntry createEntry(IapTransaction transaction) {
        return  new PendingEntry(transaction);
    }

    /**
     * Replaces one named section (additional, processing or temp) of the stored JSON object and
     * leaves the others untouched. It reads the current preference, puts {"list": [...]} under
     * type and writes the whole object back. Each list element is an entry's JSON string, not a
     * nested object, which is why loadPending reads them with optString.
     */
    private void saveList(String type, ArrayList<PendingEntry> list) {
        try {
            JSONArray jArray = new JSONArray();

            for(int i = 0; i < list.size(); i++) {
                PendingEntry entry = list.get(i);
                jArray.put(entry.toString());
            }

            JSONObject typeObject = new JSONObject();
            typeObject.put("list", jArray);

            // The preference key is built from the value of GetHPKCredential plus a fixed suffix.
            String storedJson = SUtils.getPreferenceString(HpkUtils.GetHPKCredential() + "_PendingTransaction", "", "PendingTransaction");
            JSONObject json = (storedJson == "")? (new JSONObject()) : (new JSONObject(storedJson));
            json.put(type, typeObject);

            String jsonString = json.toString();
            SUtils.setPreference( HpkUtils.GetHPKCredential() + "_PendingTransaction", jsonString, "PendingTransaction");

            writeDebugLog(jsonString);
        }catch (Exception e) {
        }
    }

    private void saveAdditional() {
        saveList("additional", additional);
    }

    /**
     * Entries from all three stored sections are loaded into additional, including the temp slot
     * written by saveCurrentTransaction, so duplicates by order id are dropped on the worker's
     * first merge. Any parse failure ends the load silently.
     */
    private void loadPending() {
        try {
            String storedJson = SUtils.getPreferenceString(HpkUtils.GetHPKCredential() + "_PendingTransaction", "", "PendingTransaction");

            if(storedJson == "") return;

            JSONObject json = new JSONObject(storedJson);
            String []types = { "additional", "processing", "temp" };
            for(int t = 0; t < types.length; t++) {
                JSONObject typeObject = json.optJSONObject(types[t]);

                if (typeObject != null) {
                    JSONArray jArray = typeObject.optJSONArray("list");

                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            String entryJson = jArray.optString(i);
                            if (entryJson != "") {
                                PendingEntry entry = new PendingEntry(entryJson);
                                additional.add(entry);
                            }
                        }
                    }
                }
            }

            // Drop entries that are finished, marked final or expired.
            for(int i = additional.size()-1; i >= 0; --i) {
                PendingEntry entry = additional.get(i);

                int progress = entry.getProgress();
                String message = entry.getTransaction().getMessage();
                // Example: an entry started 13 hours ago has ageMillis 46,800,000, above
                // 43,200,000, and is removed.
                long ageMillis = (System.currentTimeMillis() - entry.getStartTime());

                if ( progress == -1 || message == "FINAL_PENDING_TRANSACTION" || ageMillis > expiryMillis) {
                    additional.remove(i);
                }
            }

            // Emptying the temp section after loading keeps that entry from being imported again
            // on the next load.
            ArrayList<PendingEntry> list = new ArrayList<PendingEntry>();
            saveList("temp", list);

        } catch(Exception e) {
        }
    }

    /**
     * additional is saved immediately, so the entry survives a restart even before the worker
     * merges it.
     */
    private synchronized void enqueue(PendingEntry transaction, boolean createThread) {
        additional.add(transaction);
        saveAdditional();

        if(createThread) startThread();
    }

    public static void add(IapTransaction transaction) {
        add(transaction, true);
    }

    /**
     * With createThread false the entry is only queued; it is sent once a later call starts the
     * worker.
     */
    public static void add(IapTransaction transaction, boolean createThread) {
        PendingEntry entry = PendingTransaction.getInstance().createEntry(transaction);
        PendingTransaction.getInstance().enqueue(entry, createThread);
    }

    /**
     * Removes the first entry with this order id from processing; storage reflects the change on
     * the next saveAll.
     */
    private synchronized void removeProcessing(String orderId) {
        for(int i = 0; i < processing.size(); i++) {
            PendingEntry entry = processing.get(i);
            if(entry.getOrderId().equals(orderId)) {
                processing.remove(i);
                return;
            }
        }
    }

    private void saveProcessing() {
        saveList("processing", processing);
    }

    private void saveAll() {
        saveAdditional();
        saveProcessing();
    }

    /**
     * Empties only the temp section; processing and additional are unaffected.
     */
    public static void deleteCurrentTransaction() {
        ArrayList<PendingEntry> list = new ArrayList<PendingEntry>();
        PendingTransaction.getInstance().saveList("temp", list);
    }

    public static void deletePendingTransaction(String orderId) {
        PendingTransaction.getInstance().removeProcessing(orderId);
    }

    /**
     * Milliseconds until the soonest entry's next retry, clamped at 0. Example: an entry started
     * 90 seconds ago at progress 1 has next level 2, so min = -90,000 + 2 * 60,000 = 30,000 ms.
     */
    private synchronized long getNextDelay() {
        long min = 0;
        int index = findNextIndex();
        if (index >= 0 && processing.size() > 0) {
            PendingEntry item = processing.get(index);
            long currentMilliSec = System.currentTimeMillis();
            min = (item.getStartTime() - currentMilliSec) + delayMinutes[item.getNextLevel()] * 60000L;
        }
        return (min >= 0) ? min : 0;
    }

    /**
     * Sets each entry's level to the highest schedule index whose minutes its age has passed.
     * Example: 25 minutes old gives index 5 (15 minutes); 720 minutes or more gives the last
     * index, stored as -1 to mark the final attempt.
     */
    private synchronized void updateRetryLevels() {
        for(PendingEntry item : processing) {
            long diff = System.currentTimeMillis() - item.getStartTime();
            int current = 0;
            for(int i = 0; i < delayMinutes.length; i++) {
                if(diff >= delayMinutes[i]* 60000)
                    current = i;
            }
            if(current == delayMinutes.length-1)
                current = -1;

            item.setProgress(current);
        }
    }

    /**
     * Returns the position with the smallest delay, computed as in getNextDelay, or -1 when
     * processing is empty; its callers hold the instance lock.
     */
    private int findNextIndex() {
        long min = 0;
        int nextToCall = -1;

        long currentMilliSec = System.currentTimeMillis();
        for(int i = 0; i < processing.size(); i++) {
            PendingEntry item = processing.get(i);
            long delay = (item.getStartTime() - currentMilliSec) + delayMinutes[item.getNextLevel()] * 60000L;
            if(delay < min || min == 0) {
                min = delay;
                nextToCall = i;
            }
        }

        return nextToCall;
    }

    /**
     * Only the first caller constructs the instance, and construction loads the stored entries.
     */
    public static PendingTransaction getInstance() {
        if(instance == null) {
            synchronized (PendingTransaction.class) {
                if(instance == null)
                    instance = new PendingTransaction();
            }
        }
        return instance;
    }

    /**
     * The only path by which new entries reach the scheduler: entries with order ids not yet in
     * processing are moved there, then additional is cleared and both sections are saved.
     */
    private synchronized void mergeAdditional() {
        for(int i = 0; i < additional.size(); i++) {
            PendingEntry item = additional.get(i);
            if (item.findIndex(processing) < 0) {
                processing.add(item);
            }
        }

        additional.clear();
        saveAll();
    }

    /**
     * Discards both in-memory lists and reloads them from storage under the instance lock, then
     * makes sure the worker is running.
     */
    public static void reloadPendingTransaction() {
        synchronized (PendingTransaction.getInstance()) {
            PendingTransaction.getInstance().processing.clear();
            PendingTransaction.getInstance().additional.clear();
            PendingTransaction.getInstance().loadPending();
        }

        startThread();
    }

    public static void saveCurrentTransaction(IapTransaction transaction) {
        PendingEntry entry = PendingTransaction.getInstance().createEntry(transaction);

        ArrayList<PendingEntry> tempList = new ArrayList<PendingEntry>();
        tempList.add(entry);
        PendingTransaction.getInstance().saveList("temp", tempList);
    }

    /**
     * A new thread is started only when none exists or the previous one has returned from run.
     */
    public static void startThread() {

        if(PendingTransaction.thread == null || !PendingTransaction.thread.isAlive()) {
             PendingTransaction.thread = new Thread(PendingTransaction.getInstance(), PendingTransaction.getInstance().getClass().getName());
             PendingTransaction.thread.start();
        }
    }

    /**
     * Each pass merges new entries and returns, ending the thread, once processing is empty.
     */
    @Override
    public void run() {
        while(true) {
            mergeAdditional();
            if(processing.size() <= 0) {
                return;
            }

            long delay = getNextDelay();

            // On later passes a zero delay becomes one minute, so only the first pass can send
            // without waiting.
            if(delay == 0 && !firstRun) {
                delay = 60000;
            }
            firstRun = false;
            // Sleeps in steps of at most one minute. When new entries arrive it waits another
            // minute, merges them and recomputes the delay, so a newer entry's schedule is
            // counted.
            while (delay > 0) {
                if(additional.size() > 0) {
                    try {
                        Thread.sleep(60000);
                    } catch(Exception exp) {
                    }

                    mergeAdditional();
                    delay = getNextDelay();
                }

                long period = (delay < 60000) ? delay : 60000;
                try {
                    Thread.sleep(period);
                } catch(Exception exp) {
                }
                delay -= period;
            }

            // The entry is chosen and read while no other thread changes the list.
            PendingEntry entry = null;
            synchronized (this) {
                processingIndex = findNextIndex();
                if(processingIndex != -1)
                    entry = processing.get(processingIndex);
            }

            boolean finalAttempt = false;
            // No entry chosen means the pass starts over.
            if(processingIndex == -1) continue;
            if(processing.size() > 0) {
                // Levels are refreshed before progress is read, so the final-attempt check
                // reflects the entry's current age.
                updateRetryLevels();

                IapTransaction transaction = entry.getTransaction();
                // A resend is marked with result -1 and a pending message; an entry at level -1
                // gets FINAL_PENDING_TRANSACTION, which loadPending uses to drop it.
                transaction.setResult(-1);
                transaction.setMessage("PENDING_TRANSACTION");
                try {
                    finalAttempt = (entry.getProgress() == -1);
                    if(finalAttempt)
                        transaction.setMessage("FINAL_PENDING_TRANSACTION");

                    // Exceptions from sending are swallowed; the entry stays in processing and is
                    // retried on schedule until deletePendingTransaction removes it.
                    HPKHelper.getInstance().sendTransaction(transaction);
                } catch (Exception exp) {
                }
            }
            // Reset so the index is only meaningful inside one pass.
            processingIndex = -1;
        }
    }
}
