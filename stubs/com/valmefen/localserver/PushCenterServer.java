/*
 * Small working replacement for the push centre (https://ntfc.example/, which can't be had here).
 * It answers the calls of com.valmefen.library.noticenter.api.APIService on 127.0.0.1, on a free port,
 * from its own state in memory: registered devices, each member's messages with their read marks, and
 * the member's badge counts per group. Point the app at it with the system property ebook.push.url
 * (see url()). Every answer is {"status":..,"req":{},"res":..}; an unknown device gets HTTP 400.
 *
 * The app hands the push library the store's member token, so mem_no comes SEED-encrypted as the store
 * issued it (the store's member-number key and word order, read as AppDataPrefManager.getDecryptMemNo
 * reads it); the server keeps and answers it decrypted. Messages are put in by send(), as the centre's
 * console would.
 */
package com.valmefen.localserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valmefen.ebook.wvga22.util.security.SecurityDigest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushCenterServer {

    /** The store's key of its member token (AppDataPrefManager.getDecryptMemNo). */
    static final String MEM_NO_KEY = "PLACEHOLDER_KEY1";

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** appId/devId -> device fields as answered (push_key, app_ver, os_ver, mem_no, push_cfg, ...). */
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
    /** appId/memNo -> the member's messages, oldest first. */
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    /** appId/memNo -> unread count per group. */
    private final Map<String, Map<String, Integer>> badges = new HashMap<>();
    private int lastMsgId;

    private PushCenterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static PushCenterServer start() throws IOException {
        PushCenterServer s = new PushCenterServer();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for ebook.push.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Adds an unread message for a member (plain member number) and counts it in the group's badge.
     * Returns the data payload the centre pushes to the member's devices.
     */
    public synchronized Map<String, String> send(String appId, String memNo, String grpId, String title,
                                                 String body, String link, String detail) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("msg_id", String.valueOf(++lastMsgId));
        item.put("app_id", appId);
        item.put("grp_id", grpId);
        item.put("title", title);
        item.put("body", body);
        item.put("link", link);
        item.put("link_label", null);
        item.put("detail", detail);
        item.put("img", null);
        item.put("os", "A");
        item.put("tpl", null);
        item.put("trace", null);
        item.put("created", System.currentTimeMillis() * 1000); // microseconds, as PushMessageItem reads it
        item.put("badge", 1);
        item.put("read_yn", "N");
        messages.computeIfAbsent(appId + "/" + memNo, k -> new ArrayList<>()).add(item);
        badges.computeIfAbsent(appId + "/" + memNo, k -> new HashMap<>()).merge(grpId, 1, Integer::sum);

        Map<String, String> payload = new HashMap<>();
        for (Map.Entry<String, Object> e : item.entrySet()) {
            if (e.getValue() != null && !"read_yn".equals(e.getKey())) {
                payload.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return payload;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String[] path = ex.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = decode(path[i]);
        }
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery(), false);
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
        String memNo = memNo("GET".equals(method) ? query.get("mem_no") : form.get("mem_no"));
        Object res;
        try {
            if (path.length < 3 || !"v1".equals(path[0])) {
                reply(ex, 404, message("not found"));
                return;
            }
            String appId = path[2];
            String devKey = path.length > 3 ? appId + "/" + path[3] : null;
            Map<String, Object> device = devKey != null ? devices.get(devKey) : null;
            if ("device".equals(path[1]) && path.length == 3 && "POST".equals(method)) {
                device = new LinkedHashMap<>();
                device.put("dev_id", form.get("dev_id"));
                devKey = appId + "/" + form.get("dev_id");
                devices.put(devKey, device);
                res = saveDevice(appId, device, form, memNo);
            } else if (device == null) {
                reply(ex, 400, message("등록되지 않은 디바이스입니다."));
                return;
            } else if ("device".equals(path[1])) {
                if ("GET".equals(method)) {
                    res = deviceRes(appId, device);
                } else if ("PATCH".equals(method)) {
                    res = saveDevice(appId, device, form, memNo);
                } else {
                    devices.remove(devKey);
                    res = message("삭제되었습니다.");
                }
            } else if ("message".equals(path[1])) {
                List<Map<String, Object>> list = messages.getOrDefault(appId + "/" + memNo, new ArrayList<>());
                res = path.length > 4 ? read(appId, memNo, list, path[4]) : page(list, query);
                if (res == null) {
                    reply(ex, 404, message("메세지가 없습니다."));
                    return;
                }
            } else if ("badge".equals(path[1])) {
                Map<String, Integer> counts = badges.computeIfAbsent(appId + "/" + memNo, k -> new HashMap<>());
                if ("PATCH".equals(method)) {
                    if (path.length > 4) {
                        for (String grp : path[4].split("\\|")) {
                            counts.remove(grp);
                        }
                    } else {
                        counts.clear();
                    }
                }
                res = badgeRes(appId, memNo, device);
            } else {
                reply(ex, 404, message("not found"));
                return;
            }
        } catch (RuntimeException e) {
            reply(ex, 500, message(String.valueOf(e)));
            return;
        }
        reply(ex, 200, res);
    }

    private Object saveDevice(String appId, Map<String, Object> device, Map<String, String> form, String memNo) {
        device.put("push_key", form.get("push_key"));
        device.put("os", form.get("os"));
        device.put("app_ver", form.get("app_ver"));
        device.put("os_ver", form.get("os_ver"));
        device.put("model", form.get("model"));
        device.put("mem_no", memNo);
        device.put("push_cfg", gson.fromJson(form.get("push_cfg"), new TypeToken<Map<String, Boolean>>() {}.getType()));
        return deviceRes(appId, device);
    }

    private Map<String, Object> deviceRes(String appId, Map<String, Object> device) {
        Map<String, Object> res = new LinkedHashMap<>(device);
        res.put("badge", badgeRes(appId, (String) device.get("mem_no"), device));
        return res;
    }

    /** Counts as strings for every group of the device's push setting and every group with unread ones. */
    @SuppressWarnings("unchecked")
    private Map<String, String> badgeRes(String appId, String memNo, Map<String, Object> device) {
        Map<String, String> res = new LinkedHashMap<>();
        Map<String, Boolean> cfg = (Map<String, Boolean>) device.get("push_cfg");
        if (cfg != null) {
            for (String grp : cfg.keySet()) {
                res.put(grp, "0");
            }
        }
        for (Map.Entry<String, Integer> e : badges.getOrDefault(appId + "/" + memNo, new HashMap<>()).entrySet()) {
            res.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Newest first; page counts from 1. */
    private Map<String, Object> page(List<Map<String, Object>> list, Map<String, String> query) {
        int page = Math.max(1, intOf(query.get("page"), 1));
        int limit = Math.max(1, intOf(query.get("limit"), 30));
        List<Map<String, Object>> newest = new ArrayList<>(list);
        java.util.Collections.reverse(newest);
        int from = Math.min(newest.size(), (page - 1) * limit);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        params.put("total", newest.size());
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("list", newest.subList(from, Math.min(newest.size(), from + limit)));
        res.put("params", params);
        return res;
    }

    /** Marks the message read; its group's badge goes down by one the first time. */
    private Map<String, Object> read(String appId, String memNo, List<Map<String, Object>> list, String msgId) {
        for (Map<String, Object> item : list) {
            if (msgId.equals(item.get("msg_id"))) {
                if ("N".equals(item.get("read_yn"))) {
                    item.put("read_yn", "Y");
                    Map<String, Integer> counts = badges.computeIfAbsent(appId + "/" + memNo, k -> new HashMap<>());
                    counts.computeIfPresent((String) item.get("grp_id"), (k, v) -> v > 1 ? v - 1 : null);
                }
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("list", java.util.Collections.singletonList(item));
                return res;
            }
        }
        return null;
    }

    private String memNo(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            return SecurityDigest.decryptEndian(false, encrypted, MEM_NO_KEY);
        } catch (RuntimeException e) {
            return encrypted;
        }
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("message", text);
        return res;
    }

    private void reply(HttpExchange ex, int status, Object res) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("req", new HashMap<>());
        body.put("res", res);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        Exchanges.send(ex, status, "application/json; charset=utf-8", bytes);
    }

    /** A form body decodes '+' as a space; a query keeps it, since the app sends some values unencoded. */
    private static Map<String, String> parse(String text, boolean form) {
        Map<String, String> out = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(key), form ? URLDecoder.decode(value, StandardCharsets.UTF_8) : decode(value));
        }
        return out;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
