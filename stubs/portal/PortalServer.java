/*
 * Stand-in for the SDK's servers, which are not ours: the game portal (api.gameportal.example, gameportal.example),
 * its pay server (pay.gameportal.example), the stats server (stats.eventhub.example), the web login page's host
 * (api.example) and the crash server (crash.163.com). One server on 127.0.0.1, HTTP on port 80 and HTTPS on 443
 * (stubs/portal.p12); stubs/hosts points those names here. It keeps one game's accounts, tokens, products and
 * what it was sent in memory, and signs each data object with the game's key, as Crypto does.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.syrelia.sdk.utils.Crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

    public static class Account {
        public String uid, name, password, email, platform;
        boolean signedIn;
    }

    private final String appId, appKey;
    private final HttpServer http;
    private final HttpsServer https;
    private long lastUid = 10000;

    public final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> devices = new HashMap<>();
    /** The products the game sells: sku -> price. */
    public final Map<String, String> products = new HashMap<>();
    private final Set<String> credited = Collections.synchronizedSet(new HashSet<String>());
    /** The paths that are out of service, answered with HTTP 503. */
    public final Set<String> down = Collections.synchronizedSet(new HashSet<String>());
    /** The notice's text ("" for none) and link. */
    public String notice = "", noticeLink = "";
    /** What the server was sent, one list a kind. */
    public final List<String> mails = list(), orders = list(), events = list(), paymentLogs = list(),
            purchases = list(), crashLogs = list(), startUps = list();

    private static List<String> list() {
        return Collections.synchronizedList(new ArrayList<String>());
    }

    public PortalServer(String appId, String appKey, String keyStore, String password) throws Exception {
        this.appId = appId;
        this.appKey = appKey;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, String> params = parse("GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery() : body);
        if (down.contains(path)) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String answer;
        try {
            answer = answer(path, params, body);
        } catch (Refused e) {
            answer = JSON.toJSONString(envelope("fail", e.code, e.getMessage(), null));
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> params, String body) {
        switch (path) {
            case "/uploadCrashLogInfo.do":
                crashLogs.add(body);
                return "ok";
            case "/client/api/uploadStartUpInfo.do":
                startUps.add(body);
                return "ok";
            case "/v1/phone/facebookRedirect.html":
                Account fb = newAccount("fb_", "facebook");
                JSONObject login = new JSONObject(true);
                login.put("code", 0);
                login.put("account", fb.name);
                login.put("password", fb.password);
                return "<html><body><script>Morefun.onFacebookLogin('" + login.toJSONString() + "');</script></body></html>";
            case "/v1/api/callback/google_verify.php":
                return JSON.toJSONString(verifyPurchase(params));
            case "/rest/v2/notice":
                checkApp(params.get("app_id"), 1004);
                if (notice.isEmpty()) {
                    throw new Refused(1005, "no notice");
                }
                return success("content", notice, "href", noticeLink);
            case "/rest/v2/order/id":
                orders.add("order-" + (orders.size() + 1));
                return success("id", orders.get(orders.size() - 1));
            default:
        }
        if (!path.startsWith("/rest/v2") && !path.equals("/api/oldplatform/event")) {
            return null;
        }
        Map<String, String> unsigned = new HashMap<>(params);
        if (!String.valueOf(unsigned.remove("signature")).equals(Crypto.sign(unsigned, appKey))) {
            throw new Refused(1001, "signature error");
        }
        switch (path) {
            case "/rest/v2/svm":
                checkApp(params.get("app_id"), 1002);
                return success("s", "2.0.9");
            case "/rest/v2/config":
                checkApp(params.get("app_id"), 1003);
                return success("login_portal", "https://api.gameportal.example/rest/v2/passport/signin",
                        "facebook_soical_login", "https://api.example/v1/phone/facebookRedirect.html");
            case "/rest/v2/passport/signup":
                String name = params.get("account");
                if (name == null || name.isEmpty() || accounts.containsKey(name)) {
                    throw new Refused(2001, "This account name is taken");
                }
                if (!params.get("password").equals(params.get("confirm_password"))) {
                    throw new Refused(2002, "The two passwords differ");
                }
                Account account = newAccount(name, "account");
                account.password = params.get("password");
                account.email = params.get("email");
                account.signedIn = true;
                return success("token", tokenOf(account), "new", 1);
            case "/rest/v2/passport/reset":
                for (Account each : accounts.values()) {
                    if (each.email != null && each.email.equals(params.get("email"))) {
                        mails.add(each.email);
                        return success("email", each.email);
                    }
                }
                throw new Refused(2003, "No account has this email");
            case "/rest/v2/passport/signin":
                Account known = accounts.get(params.get("account"));
                if (known == null || !known.password.equals(params.get("password"))) {
                    throw new Refused(2004, "Wrong account or password");
                }
                return signedIn(known);
            case "/rest/v2/passport/try":
                String device = params.get("device_id");
                if (device == null || device.isEmpty()) {
                    throw new Refused(2005, "no device id");
                }
                if (!devices.containsKey(device)) {
                    devices.put(device, newAccount("guest_", "visitor"));
                }
                return signedIn(devices.get(device));
            case "/rest/v2":
                Account holder = tokens.get(params.get("token"));
                if (holder == null) {
                    throw new Refused(2006, "The token is not valid");
                }
                return success("uid", holder.uid, "platform", holder.platform, "username", holder.name, "password", holder.password);
            case "/rest/v2/log/android":
                paymentLogs.add(params.get("order_id") + " " + params.get("error_detail"));
                return JSON.toJSONString(signed("id", "log-" + paymentLogs.size()));
            case "/api/oldplatform/event":
                events.add(params.get("event_name") + " " + params.get("user_id"));
                return JSON.toJSONString(signed("id", "event-" + events.size()));
            default:
                return null;
        }
    }

    private Map<String, Object> verifyPurchase(Map<String, String> params) {
        Map<String, Object> result = new LinkedHashMap<>();
        Account account = accounts.get(params.get("account"));
        JSONObject purchase = JSON.parseObject(params.get("originalJson"));
        String error = null;
        if (!appId.equals(params.get("appid"))) {
            error = "unknown app";
        } else if (account == null || !account.password.equals(params.get("password")) || !account.uid.equals(params.get("uid"))) {
            error = "unknown account";
        } else if (!products.containsKey(params.get("productId")) || !products.get(params.get("productId")).equals(params.get("dealPrice"))) {
            error = "unknown product or price";
        } else if (!params.get("productId").equals(purchase.getString("productId"))) {
            error = "the purchase is of another product";
        }
        String state = error != null ? error : credited.add(purchase.getString("orderId")) ? "credited" : "already credited";
        purchases.add(params.get("uid") + " " + params.get("productId") + " " + purchase.getString("developerPayload") + " " + state);
        result.put("code", error == null ? 0 : 1);
        result.put("data", error == null ? purchase.getString("orderId") : null);
        result.put("errorMsg", error);
        return result;
    }

    private Account newAccount(String name, String platform) {
        Account account = new Account();
        account.uid = String.valueOf(++lastUid);
        account.name = name.endsWith("_") ? name + account.uid : name;
        account.password = UUID.randomUUID().toString().substring(0, 8);
        account.platform = platform;
        accounts.put(account.name, account);
        return account;
    }

    private String tokenOf(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    private String signedIn(Account account) {
        int isNew = account.signedIn ? 0 : 1;
        account.signedIn = true;
        return success("uid", Long.parseLong(account.uid), "token", tokenOf(account), "new", isNew, "mcoin", "0", "username", account.name);
    }

    private void checkApp(String id, int code) {
        if (!appId.equals(id)) {
            throw new Refused(code, "unknown app");
        }
    }

    /** The success envelope around the signed data object. */
    private String success(Object... fields) {
        return JSON.toJSONString(envelope("success", 0, "", signed(fields)));
    }

    /** The data object made of these names and values, signed. */
    private Map<String, Object> signed(Object... fields) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        data.put("signature", Crypto.sign(data, appKey));
        return data;
    }

    private static Map<String, Object> envelope(String status, int code, String message, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("serverTime", System.currentTimeMillis());
        envelope.put("messageCode", code);
        envelope.put("message", message);
        envelope.put("serverVersion", "2");
        envelope.put("data", data);
        return envelope;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int at = pair.indexOf('=');
                params.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8"),
                        at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
