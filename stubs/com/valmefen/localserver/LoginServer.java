/*
 * Stand-in for the sign-in service (https://apis.openid.example and the login web pages, which can't
 * be had here). It is not an identity server: it lets the login library run against the accounts of
 * its data file (login-accounts.json beside this file), on 127.0.0.1 on a free port. Point the app at
 * it with the system property ebook.login.url (see url()).
 *
 * It answers the calls of com.valmefen.library.openid.token.OpenIdApiInterface that the library makes:
 * login, loginOtp, getLoginOtp, reissue, logout (JSON {"code","message","idToken","dormTargetUrl"};
 * "00" is success, "01" an unknown account or token, "03" a wrong password) and /oauth/userinfo.
 * The id token is "header.<base64url claims>.signature" with each claim SEED-encrypted under the keys
 * the library uses (BaseOpenIdManager), by the library's own OpenIdSecurityDigest. Issued tokens,
 * access tokens and one-time passwords are kept in memory.
 * It also stands in for the library's event log (http://es.elog.example/elog/<eventType>, setting
 * ebook.elog.url): it keeps the posted events and answers 200.
 */
package com.valmefen.localserver;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valmefen.library.openid.security.OpenIdSecurityDigest;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class LoginServer {

    public static final String DATA_FILE = "stubs/com/valmefen/localserver/login-accounts.json";

    /** The keys shared with the login library: id and password, token claims, member number for an OTP. */
    static final String AUTH_KEY = "AUTH_KEY";
    static final String COOKIE_KEY = "COOKIE_KEY";
    static final String OTP_MEM_NO_KEY = "YOUR_ENCRYPT_IV";
    private static final Charset EUC_KR = Charset.forName("EUC-KR");

    /** One account of the data file. */
    public static class Account {
        public String id, password, memNo, name, grade, tmno, hmno, birthdate, gender;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Issued id tokens, access tokens and one-time passwords, each to its account. */
    private final Map<String, Account> idTokens = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, Account> otps = new HashMap<>();
    /** Event-log posts received, each "eventType json". */
    private final List<String> events = new ArrayList<>();

    private LoginServer(File data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            List<Account> list = gson.fromJson(reader, new TypeToken<List<Account>>() {}.getType());
            for (Account a : list) accounts.put(a.id, a);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server seeded from DATA_FILE (relative to the project folder). */
    public static LoginServer start() throws IOException {
        LoginServer s = new LoginServer(new File(DATA_FILE));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for ebook.login.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The event-log posts received so far (the endpoint of ebook.elog.url). */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** A one-time password for the member, as the SNS login pages hand one to the app. */
    public synchronized String issueOtp(String memNo) {
        for (Account a : accounts.values()) {
            if (a.memNo.equals(memNo)) {
                String otp = String.valueOf(100000 + ThreadLocalRandom.current().nextInt(900000));
                otps.put(otp, a);
                return otp;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> res = new LinkedHashMap<>();
        if (path.startsWith("/elog/")) {
            // the event log: form field json, answer ignored by the app
            events.add(path.substring(6) + " " + URLDecoder.decode(text.replaceFirst("^json=", ""), "UTF-8"));
            reply(ex, 200, res);
            return;
        }
        JsonObject body = text.isEmpty() ? null : gson.fromJson(text, JsonObject.class);
        switch (path) {
            case "/api/external/login": {
                Account a = accounts.get(decrypt(str(body, "memId"), AUTH_KEY));
                if (a == null) {
                    answer(res, "01", "존재하지 않는 계정입니다.");
                } else if (!a.password.equals(decrypt(str(body, "memPwd"), AUTH_KEY))) {
                    answer(res, "03", "비밀번호가 일치하지 않습니다.");
                } else {
                    signIn(res, a);
                }
                break;
            }
            case "/api/external/loginOtp": {
                Account a = otps.remove(str(body, "otp"));
                if (a == null) answer(res, "01", "인증 정보가 올바르지 않습니다.");
                else signIn(res, a);
                break;
            }
            case "/api/external/getLoginOtp": {
                String memNo = query(ex, "memNo");
                String otp = memNo == null ? null : issueOtp(decrypt(URLDecoder.decode(memNo, "UTF-8"), OTP_MEM_NO_KEY));
                if (otp == null) {
                    answer(res, "01", "존재하지 않는 회원입니다.");
                } else {
                    answer(res, "00", "ok");
                    res.put("otp", otp);
                }
                break;
            }
            case "/api/external/reissue": {
                Account a = idTokens.remove(str(body, "idToken"));
                if (a == null) answer(res, "01", "로그인 정보가 만료되었습니다. 다시 로그인해주세요.");
                else signIn(res, a);
                break;
            }
            case "/api/external/logout": {
                Account a = idTokens.remove(str(body, "idToken"));
                answer(res, a == null ? "01" : "00", a == null ? "로그인 정보가 없습니다." : "ok");
                break;
            }
            case "/oauth/userinfo": {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Account a = auth == null ? null : accessTokens.get(auth.replaceFirst("^Bearer ", ""));
                if (a == null) {
                    reply(ex, 401, res);
                    return;
                }
                res.put("sub", a.id);
                res.put("birthdate", a.birthdate);
                res.put("gender", a.gender);
                break;
            }
            default:
                reply(ex, 404, res);
                return;
        }
        reply(ex, 200, res);
    }

    /** Issues an id token (and the access token inside it) for the account. */
    private void signIn(Map<String, Object> res, Account a) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, a);
        Map<String, String> cookies = new LinkedHashMap<>();
        cookies.put("tempinterparkGUEST", encrypt(a.memNo));
        cookies.put("IEGS_GUIF", encrypt(a.id));
        Map<String, String> claims = new LinkedHashMap<>();
        claims.put("iss", url());
        claims.put("iat", String.valueOf(System.currentTimeMillis() / 1000));
        claims.put("access_token", encrypt(access));
        claims.put("sub", encrypt(a.id));
        claims.put("nm", encrypt(a.name));
        claims.put("mno", encrypt(a.memNo));
        claims.put("tmno", encrypt(a.tmno));
        claims.put("hmno", encrypt(a.hmno));
        claims.put("grd", encrypt(a.grade));
        claims.put("set_cookies", encrypt(gson.toJson(cookies)));
        String idToken = base64Url("{\"alg\":\"none\"}") + "." + base64Url(gson.toJson(claims)) + ".local";
        idTokens.put(idToken, a);
        answer(res, "00", "ok");
        res.put("idToken", idToken);
    }

    private static void answer(Map<String, Object> res, String code, String message) {
        res.put("code", code);
        res.put("message", message);
    }

    private static String encrypt(String value) {
        return OpenIdSecurityDigest.encrypt(value, COOKIE_KEY, EUC_KR);
    }

    private static String decrypt(String value, String key) {
        return value == null ? null : OpenIdSecurityDigest.decrypt(value, key, EUC_KR);
    }

    private static String base64Url(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String str(JsonObject body, String name) {
        return body == null || !body.has(name) || body.get(name).isJsonNull() ? null : body.get(name).getAsString();
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    private void reply(HttpExchange ex, int status, Map<String, Object> res) throws IOException {
        byte[] bytes = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
        Exchanges.send(ex, status, "application/json; charset=UTF-8", bytes);
    }
}
