/*
 * Wraps VivoUnionSDK and VivoUnionHelper for login, real-name checks, payment and order reporting,
 * keeping session and order state in one lazily created ShopApi. Login runs only after initSdk
 * (main process only) and markAuthorized have both set their flags. A successful account result
 * then flows through checkRealName and queryRealNameInfo before the ShopLogin listener hears
 * success. A payment starts in startPayment, which builds a PurchaseOrder from the current role
 * and fetches a server signature on a PaymentSignTask. The signed order then goes to payV2 with
 * payCallback, whose result code picks the ShopPay listener method, and finished or recovered
 * orders are reported complete by order number.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.solsatra.android.hpk.login.LoginInfo;
import com.solsatra.android.hpk.app.ExitListener;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.billing.PaymentResult;
import com.solsatra.android.hpk.dispatcher.HpkDispatcher;
import com.solsatra.android.hpk.shop.SDKUtils.PurchaseOrder;
import com.solsatra.android.hpk.shop.SDKUtils.VivoAccountInfo;
import com.solsatra.android.hpk.shop.SDKUtils.VivoSign;
import com.solsatra.android.hpk.shop.SDKUtils.VivoUnionHelper;
import com.solsatra.android.hpk.utilities.Utils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.open.d;
import com.vivo.unionsdk.open.i;
import com.vivo.unionsdk.open.m;
import com.vivo.unionsdk.open.n;
import com.vivo.unionsdk.open.o;
import com.vivo.unionsdk.open.q;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopApi {

    private static ShopApi instance;
    /**
     * Price times 100 as text, set by startPayment, so a price of 6 becomes "600" (computed in int
     * arithmetic).
     */
    private String amountText = "";
    private String orderNo = "";
    /**
     * Set first to the caller's payload by startPayment, then replaced by the SDK value in
     * payCallback before success or pending results are built from it.
     */
    private String orderId;
    /**
     * This flag and accountReady must both be true before login proceeds; initSdk sets this one in
     * the main process, and markAuthorized sets accountReady.
     */
    private boolean sdkInitialized = false;
    boolean accountReady = false;
    private boolean loginFlag = false;
    /**
     * Copies a(), b() and c() of the result into orderId, orderNo and paymentToken before
     * branching, so every branch sees the new values. Code 0 goes to onPaySuccess, -1 to the
     * listener's onCancel, and -100 to onPending with a result built from orderId and the login
     * session. Any other code goes to onFailure carrying that code.
     */
    private n payCallback = new n() {
        public void a(int code, OrderResultInfo orderResultInfo) {
            orderId = orderResultInfo.a();
            orderNo = orderResultInfo.b();
            paymentToken = orderResultInfo.c();
            if (code == 0) {
                onPaySuccess(orderResultInfo);
            } else if (code == -1) {
                PaymentResult errorResult = new PaymentResult(code, "Payment Failed:");
                ShopPay.getInstance().getPayListener().onCancel(errorResult);
            } else if (code == -100) {
                PaymentResult errorResult = new PaymentResult(orderId, "china", ShopManager.getInstance().getLoginSession().getUserId(), ShopManager.getInstance().getLoginSession().getUserName());
                ShopPay.getInstance().getPayListener().onPending(errorResult);
            } else {
                PaymentResult errorResult = new PaymentResult(code, "Payment Failed:");
                ShopPay.getInstance().getPayListener().onFailure(errorResult);
            }
        }
    };

    /**
     * Registered in initSdk; each list it receives is passed to reportOrders.
     */
    private d missOrderListener = new d() {
        public void a(List list) {
            reportOrders(list);
        }
    };
    /**
     * Set by startPayment and read later on the main thread by PaymentSignTask, so a second
     * startPayment made before the first signature returns replaces the order that gets paid.
     */
    private PurchaseOrder pendingOrder = null;
    private String paymentToken = "";

    private ShopApi() {
    }

    /**
     * The fourteen params must come in the order startPayment passes them through requestSign:
     * pid, order number, ext info, notify address, amount, description, name, balance, VIP, level,
     * party, role id, role name and server name. Every value but the first is URL-encoded. A null
     * or malformed body from httpGet, or a reply without a sign key, ends in the catch and yields
     * null.
     */
    public String fetchPaymentSign(String... params) {
        String json_string = httpGet("https://ecom.shop.example/partners/Vivo/getPaymentSign?pid=" + params[0] + "&cpOrderNumber=" + urlEncode(params[1]) + "&extInfo=" + urlEncode(params[2]) + "&notifyUrl=" + urlEncode(params[3]) + "&orderAmount=" + urlEncode(params[4]) + "&productDesc=" + urlEncode(params[5]) + "&productName=" + urlEncode(params[6]) + "&balance=" + urlEncode(params[7]) + "&vip=" + urlEncode(params[8]) + "&level=" + urlEncode(params[9]) + "&party=" + urlEncode(params[10]) + "&roleId=" + urlEncode(params[11]) + "&roleName=" + urlEncode(params[12]) + "&serverName=" + urlEncode(params[13]));


        try {
            String sign = new JSONObject(json_string).getString("sign");
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Snapshot of the current role's balance, VIP level, level, party, id, name and server name.
     * Returns null when ShopLogin holds no role info, which makes createOrder fail.
     */
    public VivoAccountInfo buildAccountInfo() {
        if (ShopLogin.getInstance().getRoleInfo() == null) {
            return null;
        }
        String balance = ShopLogin.getInstance().getRoleInfo().getBalance();
        String vipLevel = ShopLogin.getInstance().getRoleInfo().getVipLevel();
        String roleLevel = ShopLogin.getInstance().getRoleInfo().getRoleLevel();
        String partyName = ShopLogin.getInstance().getRoleInfo().getPartyName();
        String roleId = ShopLogin.getInstance().getRoleInfo().getRoleId();
        String roleName = ShopLogin.getInstance().getRoleInfo().getRoleName();
        String serverName = ShopLogin.getInstance().getRoleInfo().getServerName();
        return new VivoAccountInfo(balance, vipLevel, roleLevel, partyName, roleId, roleName, serverName);
    }

    /**
     * Blocking GET that joins the body's lines without their line breaks. Returns null on any
     * exception, including the one getInputStream throws for an error status. It must run off the
     * main thread, as PaymentSignTask does.
     */
    public String httpGet(String url) {
        String result = null;
        try {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while (true) {
                String inputLine = r.readLine();
                if (inputLine == null) {
                    break;
                }
                sb.append(inputLine);
            }
            result = sb.toString();
            r.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ShopApi getInstance() {
        if (instance == null) {
            instance = new ShopApi();
        }
        return instance;
    }

    /**
     * True only when this process's name equals the package name; if getCurProcessName finds no
     * match it returns null, and this answers false.
     */
    public static boolean isMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        String curProcessName = getCurProcessName(context);
        return curProcessName != null && curProcessName.equals(mainProcessName);
    }

    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        // Finds this process by pid among the running app processes.
        for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Form-encodes as UTF-8, then turns form-style output into percent escapes, so "a b*" becomes
     * "a+b*" and then "a%20b%2A". Null input, or any encoding exception, gives null.
     */
    public static String urlEncode(String str2encode) {
        if (str2encode == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str2encode, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("~", "%7E");
        } catch (Exception e) {
            return null;
        }
    }

    private void markLoginFlag() {
        this.loginFlag = true;
    }

    /**
     * doInBackground fetches the signature off the main thread, and onPostExecute continues on the
     * main thread. With a sign, it builds pay info from the session user id, pendingOrder and the
     * sign, then starts payV2. With a null sign, it reports onFailure instead.
     */
    public class PaymentSignTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... strings) {
            return fetchSign(strings);
        }

        protected void onPostExecute(String sign) {
            onSignReceived(sign);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected String fetchSign(String... strings) {
            return fetchPaymentSign(strings);
        }

        protected void onSignReceived(String sign) {
            super.onPostExecute(sign);
            if (sign != null) {
                o payInfo = VivoSign.createPayInfo(ShopManager.getInstance().getLoginSession().getUserId(), pendingOrder, sign);
                VivoUnionHelper.payV2(ShopManager.getInstance().getActivity(), payInfo, payCallback);
                return;
            }
            PaymentResult errorResult = new PaymentResult("Payment Failed: request ecomm");
            ShopPay.getInstance().getPayListener().onFailure(errorResult);
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * True when no entry is PERMISSION_DENIED, so an empty array counts as all granted.
     */
    private boolean allGranted(int[] grantResults) {
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Acts only on its own request code. When every permission is granted it sets the login flag.
     * Otherwise it shows a toast, opens this app's details page in system settings so the user can
     * grant the permissions there, and finishes the activity.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Intent receivedIntent) {
        if (requestCode == 1412111199) {
            if (allGranted(grantResults)) {
                markLoginFlag();
                return;
            }
            Toast.makeText(activity, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Sets accountReady, one of the two conditions login checks; the activity argument is not
     * read.
     */
    public void markAuthorized(Activity activity) {
        this.accountReady = true;
    }

    /**
     * Starts the SDK exit flow. Only the b() override reaches the listener, passing true, and a()
     * does nothing.
     */
    public void exitGame(Activity activity, ExitListener exitListenerCallback) {
        VivoUnionSDK.exit(activity, new m() {
            public void a() {
            }

            public void b() {
                exitListenerCallback.onExit(activity, true);
            }
        });
    }

    /**
     * In secondary processes it returns early and leaves sdkInitialized false, so login reports
     * failure there. In the main process it initialises the SDK, registers missOrderListener and
     * only then marks initialisation done.
     */
    public void initSdk(Application application) {
        if (!isMainProcess(application)) {
            return;
        }
        VivoUnionHelper.initSdk(application, false);
        VivoUnionHelper.registerMissOrderEventHandler(application, this.missOrderListener);
        this.sdkInitialized = true;
    }

    public void doLogin(Activity activity) {
        // The account callback is registered before login starts so that the login result has a
        // receiver.
        registerAccountListener(activity);
        VivoUnionHelper.login(activity);
    }

    /**
     * Stores the payload as orderId and the scaled price as amountText, builds the order, then
     * starts the signature request. Without role info, createOrder returns null and the pay
     * listener gets onFailure at once.
     */
    public void startPayment(Activity activity, String productId, String productSkuCode, String productName, int price, String payLoad) {
        this.orderId = payLoad;
        this.amountText = String.valueOf(price * 100);
        pendingOrder = createOrder(productId, productSkuCode, productName, price, payLoad);
        if (pendingOrder == null) {
            PaymentResult errorResult = new PaymentResult("Payment Failed:");
            ShopPay.getInstance().getPayListener().onFailure(errorResult);
            return;
        }
        requestSign("YOUR_PID", pendingOrder.getCpOrderNumber(), pendingOrder.getExtInfo(), pendingOrder.getNotifyUrl(), pendingOrder.getOrderAmount(), pendingOrder.getProductDesc(), pendingOrder.getProductName(), pendingOrder.getRoleData().getBalance(), pendingOrder.getRoleData().getVip(), pendingOrder.getRoleData().getLevel(), pendingOrder.getRoleData().getParty(), pendingOrder.getRoleData().getRoleId(), pendingOrder.getRoleData().getRoleName(), pendingOrder.getRoleData().getServerName());
    }

    /**
     * The three-string a() stores a new LoginInfo made of a string from Utils.getString, openId,
     * userName and the current time in milliseconds as text. It then adds the token, notifies
     * HpkDispatcher and starts the real-name check. a(int) reports logout and a() reports a
     * cancelled login.
     */
    public void registerAccountListener(Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new i() {
            public void a(String openId, String userName, String token) {
                ShopLogin.getInstance().setLoginInfo(new LoginInfo(Utils.getString(R.ResourceIds.thirdResId), openId, userName, System.currentTimeMillis() + ""));
                ShopLogin.getInstance().getLoginInfo().setUserToken(token);
                // HpkDispatcher.onUserInfoEvent has an empty body, so this call has no effect
                // there.
                HpkDispatcher.getInstance().onUserInfoEvent(ShopLogin.getInstance().getLoginInfo());
                checkRealName(activity);
            }

            public void a(int code) {
                ShopLogin.getInstance().getLoginListener().onLogout();
            }

            public void a() {
                ShopLogin.getInstance().getLoginListener().onLoginFailed("login cancelled");
            }
        });
    }

    /**
     * Each result code from 0 to 5 picks a toast message. Any code, listed or not, then moves on
     * to queryRealNameInfo, so login continues even when real-name filling fails.
     */
    private void checkRealName(Activity activity) {
        VivoUnionSDK.fillRealNameInfo(activity, new com.vivo.unionsdk.open.c() {
            public void a(int code) {
                switch (code) {
                    case 0:
                        showToast("用户已实名制");
                        break;
                    case 1:
                        showToast("实名制成功");
                        break;
                    case 2:
                        showToast("实名制失败");
                        break;
                    case 3:
                        showToast("实名状态未知");
                        break;
                    case 4:
                        showToast("apk版本不支持，请去应用商店更新vivo服务安全插件");
                        break;
                    case 5:
                        showToast("非vivo手机不支持");
                }
                queryRealNameInfo(activity);
            }
        });
    }

    private boolean isUnderAge() {
        return false;
    }

    /**
     * Shows the message only when isUnderAge returns true.
     */
    private void showToast(String msg) {
        if (isUnderAge()) {
            Toast.makeText(ShopManager.getInstance().getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final login step. On a(boolean, int), the age and real-name flag are stored on the LoginInfo
     * and onLoginSuccess is sent. On a(), the age becomes -1, the flag false, and onLoginFailed is
     * sent.
     */
    private void queryRealNameInfo(Activity activity) {
        VivoUnionSDK.getRealNameInfo(activity, new q() {
            public void a(boolean succ, int age) {
                ShopLogin.getInstance().getLoginInfo().setAge(age);
                ShopLogin.getInstance().getLoginInfo().setRealNameStatus(succ);
                ShopLogin.getInstance().getLoginListener().onLoginSuccess(ShopLogin.getInstance().getLoginInfo());
            }

            public void a() {
                ShopLogin.getInstance().getLoginInfo().setAge(-1);
                ShopLogin.getInstance().getLoginInfo().setRealNameStatus(false);
                ShopLogin.getInstance().getLoginListener().onLoginFailed("get realname info failed");
            }
        });
    }

    private boolean isAllowedToPay() {
        return true;
    }

    private boolean canReportRole() {
        return true;
    }

    /**
     * Expects ShopLogin to hold role info, and reports its id, level, name, server id and server
     * name.
     */
    public void reportRoleInfo(Activity activity) {
        String roleId = ShopLogin.getInstance().getRoleInfo().getRoleId();
        String roleLevel = ShopLogin.getInstance().getRoleInfo().getRoleLevel();
        String roleName = ShopLogin.getInstance().getRoleInfo().getRoleName();
        String serverId = ShopLogin.getInstance().getRoleInfo().getServerId();
        String serverName = ShopLogin.getInstance().getRoleInfo().getServerName();
        VivoRoleInfo roleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName);
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    public void queryMissOrder(PaymentCallback paymentCallback, PaymentListener paymentListener) {
        // Queries missed-order results by the logged-in user's id.
        VivoUnionHelper.queryMissOrderResult(ShopLogin.getInstance().getLoginInfo().getUserId());
    }

    /**
     * With both gates returning true as written, this sends onSuccess first and then reports the
     * order number from b() as complete.
     */
    public void onPaySuccess(OrderResultInfo orderResultInfo) {
        if (isAllowedToPay()) {
            sendPaymentRequest();
            if (canReportRole()) {
                reportMissingOrder(orderResultInfo.b());
            }
        }
    }

    /**
     * A null or empty order number is skipped; otherwise a one-element list is reported with false
     * as the second argument.
     */
    private void reportMissingOrder(String orderNumber) {
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(orderNumber);
        VivoUnionHelper.reportOrderComplete(list, false);
    }

    private void sendPaymentRequest() {
        // orderId here holds the value payCallback has just copied from the SDK result, not the
        // original payload.
        PaymentResult successResult = new PaymentResult(orderId, "china", ShopManager.getInstance().getLoginSession().getUserId(), ShopManager.getInstance().getLoginSession().getUserName());
        ShopPay.getInstance().getPayListener().onSuccess(successResult);
    }

    /**
     * Collects b() from every order and reports them all in one call; a null or empty list reports
     * nothing.
     */
    public void reportOrders(List<OrderResultInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> orderList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            orderList.add(list.get(i).b());
        }
        VivoUnionHelper.reportOrderComplete(orderList);
    }

    private void reportOrderComplete(OrderResultInfo orderResultInfo) {
        VivoUnionHelper.reportOrderComplete(orderResultInfo.b(), true);
    }

    /**
     * Reports failure through the login listener unless initSdk and markAuthorized have both run.
     */
    public void login(Activity activity) {
        if (this.sdkInitialized && this.accountReady) {
            doLogin(activity);
        } else {
            ShopLogin.getInstance().getLoginListener().onLoginFailed("login failed");
        }
    }

    /**
     * Returns null when there is no role info. Otherwise the payload becomes the order number, the
     * price times 100 becomes the amount text, and the sku code fills both the description and the
     * name. buildAccountInfo is called a second time to supply the role data stored in the order.
     */
    public PurchaseOrder createOrder(String productId, String productSkuCode, String productName, int productPrice, String payLoad) {
        if (buildAccountInfo() == null) {
            return null;
        }
        String orderAmount = String.valueOf(productPrice * 100);
        String productDesc = productSkuCode;
        return new PurchaseOrder(payLoad, "extInfo_purchase", "https://iap.shop.example/freemium/cn/vivo/notify.php", orderAmount, productDesc, productDesc, buildAccountInfo());
    }

    /**
     * Runs a new PaymentSignTask on each call, and the params reach fetchPaymentSign unchanged and
     * in order.
     */
    public void requestSign(String... params) {
        new PaymentSignTask().execute(params);
    }
}
