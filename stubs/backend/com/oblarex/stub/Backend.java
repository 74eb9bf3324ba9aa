/*
 * Each request runs through handle, which decodes the form body and passes it to answer, where it
 * is stored per path and then turned into a reply; paths starting with "pay/" get a small HTML
 * page instead, and paths that answer does not know get status 404. The answer method and the
 * lastCode, lastRequest and roles accessors are synchronized on the instance, so reads by the
 * calling test do not interleave with updates made on the server's handler thread. Code-checked
 * paths only succeed after "sms/SendMsg" has stored a code for that phone. "sms/SendMsg" in turn
 * requires send_code to equal the lowercase hex MD5 of the mobile, and a newer code for the same
 * phone replaces the older one. Accounts are matched by username or phone, and user ids count up
 * from 10000 in creation order, so the third account gets "10002". Order ids count up the same way
 * from "OB100000".
 */
package com.oblarex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the SDK's account and order backend, a sign-in and billing service that is not
 * rebuilt here. It listens on loopback, keeps what it is told in memory, and answers each path the
 * SDK posts to as {"result": {...}}: code 200 and the fields on success, another code and a msg
 * otherwise. SMS codes are printed instead of sent. Orders stay unpaid: nothing marks one paid.
 * The SDK reaches it through HttpHelper's setting: System.setProperty("oblarex.server", origin()).
 */
public class Backend {

    public static final String SERVICE_PHONE = "4008001234";
    public static final String SERVICE_QQ = "800012345";
    public static final String SERVICE_QQ_GROUP = "123456789";

    private final HttpServer mServer;
    private final Random mRandom = new Random();
    private final List<Account> mAccounts = new ArrayList<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Map<String, String>> mLastRequests = new HashMap<>();
    private final List<Map<String, String>> mRoles = new ArrayList<>();
    private final List<Map<String, String>> mOrders = new ArrayList<>();

    private static class Account {
        String userid;
        String username;
        String password;
        String phone;
        String openid;
        String token;
    }

    private Backend() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static Backend start() throws IOException {
        return new Backend();
    }

    public String origin() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The last SMS code sent to that phone, as a person would read it off the SMS.
     */
    public synchronized String lastCode(String phone) {
        return mCodes.get(phone);
    }

    public synchronized Map<String, String> lastRequest(String path) {
        return mLastRequests.get(path);
    }

    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(mRoles);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("pay/")) {
                body = ("<html><body>订单 " + path.substring(4) + " 未支付</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                JSONObject result = answer(path, params);
                if (result == null) {
                    status = 404;
                    result = fail(404, "未知接口");
                }
                body = new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        mLastRequests.put(path, p);
        Account account;
        switch (path) {
            case "register/quickregister":
                account = newAccount("yk" + digits(6), digits(6));
                return ok("注册成功").put("username", account.username).put("password", account.password);
            case "login/MemberLogin":
                account = find(p.get("username"));
                if (account != null && account.password.equals(p.get("password"))) {
                    return login(account);
                }
                if (codeMatches(p.get("username"), p.get("password"))) {
                    if (account == null) {
                        account = newAccount(p.get("username"), digits(8));
                        account.phone = account.username;
                    }
                    return login(account);
                }
                return fail(401, "账号或密码错误");
            case "sms/SendMsg":
                String mobile = p.get("mobile");
                if (mobile == null || !md5(mobile).equals(p.get("send_code"))) {
                    return fail(403, "短信校验失败");
                }
                String code = digits(6);
                mCodes.put(mobile, code);
                System.out.println("[SMS " + mobile + ", " + p.get("send_type") + "] 验证码 " + code);
                return ok("验证码已发送");
            case "register/MemberRegister":
                if (!codeMatches(p.get("username"), p.get("mobile_code"))) {
                    return fail(402, "验证码错误");
                }
                if (find(p.get("username")) != null) {
                    return fail(409, "该手机号已注册");
                }
                account = newAccount(p.get("username"), p.get("password"));
                account.phone = account.username;
                return ok("注册成功");
            case "login/FindPassByPhone":
                if (!codeMatches(p.get("mobile"), p.get("mobile_code"))) {
                    return fail(402, "验证码错误");
                }
                account = find(p.get("mobile"));
                if (account == null) {
                    return fail(404, "该手机号未注册");
                }
                account.password = p.get("password");
                return ok("密码修改成功");
            case "login/BindPhone":
                if (!codeMatches(p.get("mobile"), p.get("mobile_code"))) {
                    return fail(402, "验证码错误");
                }
                account = byUserId(p.get("userid"));
                if (account == null) {
                    return fail(404, "用户不存在");
                }
                account.phone = p.get("mobile");
                account.username = account.phone;
                return ok("绑定成功").put("userid", account.userid).put("token", account.token);
            case "login/CheckMemberPhone":
                if (!codeMatches(p.get("mobile"), p.get("mobile_code"))) {
                    return fail(402, "验证码错误");
                }
                return ok("验证成功");
            case "register/QQQuick":
                if (isEmpty(p.get("openid")) || isEmpty(p.get("access_token"))) {
                    return fail(401, "QQ授权失败");
                }
                account = null;
                for (Account a : mAccounts) {
                    if (p.get("openid").equals(a.openid)) {
                        account = a;
                    }
                }
                if (account == null) {
                    account = newAccount("qq" + digits(8), digits(8));
                    account.openid = p.get("openid");
                }
                return login(account);
            case "Member/GetCustom":
                return ok("").put("custominfo", new JSONObject().put("phone", SERVICE_PHONE)
                        .put("qqnumber", SERVICE_QQ).put("qunnumber", SERVICE_QQ_GROUP));
            case "Member/GetFrame":
                return ok("").put("status", 1).put("frameinfo", new JSONObject()
                        .put("logout", 1).put("account", 1).put("service", 1));
            case "Order/CreatOrder":
                if (byUserId(p.get("userid")) == null) {
                    return fail(404, "用户不存在");
                }
                Map<String, String> order = new HashMap<>(p);
                order.put("orderid", "OB" + (100000 + mOrders.size()));
                mOrders.add(order);
                return ok("下单成功").put("payurl", origin() + "/pay/" + order.get("orderid"));
            case "Role/CreateRole":
                mRoles.add(p);
                return ok("上报成功");
            case "channel/channelcheck":
                if (isEmpty(p.get("uid")) || isEmpty(p.get("session"))) {
                    return fail(401, "渠道校验失败");
                }
                return ok("").put("uid", p.get("uid"));
            default:
                return null;
        }
    }

    private JSONObject login(Account account) throws JSONException {
        account.token = UUID.randomUUID().toString();
        return ok("登录成功").put("userid", account.userid).put("token", account.token)
                .put("username", account.username).put("password", account.password)
                .put("isphone", account.phone != null ? 1 : 0);
    }

    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.userid = String.valueOf(10000 + mAccounts.size());
        account.username = username;
        account.password = password;
        mAccounts.add(account);
        return account;
    }

    private Account find(String name) {
        for (Account a : mAccounts) {
            if (a.username.equals(name) || (a.phone != null && a.phone.equals(name))) {
                return a;
            }
        }
        return null;
    }

    private Account byUserId(String userid) {
        for (Account a : mAccounts) {
            if (a.userid.equals(userid)) {
                return a;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return !isEmpty(code) && code.equals(mCodes.get(phone));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String digits(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(mRandom.nextInt(10));
        }
        return builder.toString();
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", msg);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
