/*
 * Small working replacement for the storybook's voice server (HttpDefines' placeholder host, which
 * can't be had here). It keeps, in memory, each member's uploaded voices per book: the zip of a
 * voice slot and its picture. It answers on 127.0.0.1, on a free port, the calls of the actor
 * screens (grandma.interpark.com.interparkgrandma.actor):
 *
 *   POST /mobileweb/MWDisplayManage.do?_method=voiceList   MEMBER_NO, STACK_NO
 *        {"res":"200","list":[{"SEQ","FILE_PATH","IMG_PATH","USE_YN","REG_DTS"}]}, oldest first
 *   POST ...?_method=voiceUpload   multipart/form-data: MEMBER_NO, STACK_NO, FILE_NAME, IMG_NAME and
 *        the two files, found by those names    {"res":"200","uploadcnt":"<count>","resmsg":...}
 *   POST ...?_method=voiceDel      MEMBER_NO, STACK_NO, SEQ      {"res":"200","resmsg":...}
 *   POST ...?_method=voiceUploadUrll                             {"res":"200","resmsg":<upload URL>}
 *   GET  /voice/<SEQ>/<file name>  the zip or the picture (the list's FILE_PATH and IMG_PATH)
 *
 * A member keeps at most MAX_UPLOADS voices per book: one more is refused with res "400" and the
 * count it would have made. Missing fields give res "400", an unknown SEQ res "404".
 * start() runs one server for the JVM and points ebook.voice.url at it; main() runs it alone.
 */
package com.valmefen.stubs.voice;

import static com.valmefen.localserver.Exchanges.send;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoiceServer {

    public static final int MAX_UPLOADS = 5;
    private static final String PATH = "/mobileweb/MWDisplayManage.do";

    private static VoiceServer sRunning;

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new Gson();
    /** MEMBER_NO + "/" + STACK_NO -> the member's voices for that book, oldest first. */
    private final Map<String, List<Voice>> voices = new HashMap<>();
    private int lastSeq;

    private static class Voice {
        int seq;
        String fileName;
        String imgName;
        byte[] zip;
        byte[] img;
        String regDts;
    }

    /**
     * Starts the server once per JVM (later calls return the same one), sets the system property
     * ebook.voice.url to it and returns its base URL, e.g. "http://127.0.0.1:40123".
     */
    public static synchronized String start() throws IOException {
        if (sRunning == null) {
            sRunning = new VoiceServer(0);
        }
        System.setProperty("ebook.voice.url", sRunning.baseUrl);
        return sRunning.baseUrl;
    }

    /** Argument: [port]. Prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        VoiceServer voice = new VoiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("voice server: " + voice.baseUrl + "  (run the app with -Debook.voice.url=" + voice.baseUrl + ")");
    }

    private VoiceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/voice/") && "GET".equals(ex.getRequestMethod())) {
                sendFile(ex, path.substring("/voice/".length()).split("/"));
                return;
            }
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (!PATH.equals(path) || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), form, files);
            } else {
                form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }

            String method = query.get("_method");
            Map<String, Object> reply;
            if ("voiceList".equals(method)) {
                reply = list(form);
            } else if ("voiceUpload".equals(method)) {
                reply = upload(form, files);
            } else if ("voiceDel".equals(method)) {
                reply = delete(form);
            } else if ("voiceUploadUrll".equals(method)) {
                reply = result("200", baseUrl + PATH + "?_method=voiceUpload");
            } else {
                reply = result("400", "unknown _method " + method);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> list(Map<String, String> form) {
        List<Voice> book = book(form);
        if (book == null) {
            return result("400", "MEMBER_NO and STACK_NO are required");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Voice voice : book) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("SEQ", String.valueOf(voice.seq));
            item.put("FILE_PATH", fileUrl(voice, voice.fileName));
            item.put("IMG_PATH", fileUrl(voice, voice.imgName));
            item.put("USE_YN", "Y");
            item.put("REG_DTS", voice.regDts);
            list.add(item);
        }
        Map<String, Object> reply = result("200", "");
        reply.put("list", list);
        return reply;
    }

    private Map<String, Object> upload(Map<String, String> form, Map<String, byte[]> files) {
        List<Voice> book = book(form);
        String fileName = form.get("FILE_NAME");
        String imgName = form.get("IMG_NAME");
        if (book == null || fileName == null || imgName == null
                || !files.containsKey(fileName) || !files.containsKey(imgName)) {
            return result("400", "MEMBER_NO, STACK_NO, FILE_NAME, IMG_NAME and both files are required");
        }
        if (book.size() >= MAX_UPLOADS) {
            Map<String, Object> reply = result("400", "no more than " + MAX_UPLOADS + " voices per book");
            reply.put("uploadcnt", String.valueOf(book.size() + 1));
            return reply;
        }
        Voice voice = new Voice();
        voice.seq = ++lastSeq;
        voice.fileName = fileName;
        voice.imgName = imgName;
        voice.zip = files.get(fileName);
        voice.img = files.get(imgName);
        voice.regDts = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        book.add(voice);
        Map<String, Object> reply = result("200", "uploaded");
        reply.put("uploadcnt", String.valueOf(book.size()));
        return reply;
    }

    private Map<String, Object> delete(Map<String, String> form) {
        List<Voice> book = book(form);
        if (book == null || form.get("SEQ") == null) {
            return result("400", "MEMBER_NO, STACK_NO and SEQ are required");
        }
        for (Iterator<Voice> it = book.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next().seq).equals(form.get("SEQ"))) {
                it.remove();
                return result("200", "deleted");
            }
        }
        return result("404", "no voice " + form.get("SEQ"));
    }

    private List<Voice> book(Map<String, String> form) {
        String member = form.get("MEMBER_NO");
        String stack = form.get("STACK_NO");
        if (member == null || member.isEmpty() || stack == null || stack.isEmpty()) {
            return null;
        }
        return voices.computeIfAbsent(member + "/" + stack, key -> new ArrayList<>());
    }

    private void sendFile(HttpExchange ex, String[] parts) throws IOException {
        if (parts.length == 2) {
            String name = URLDecoder.decode(parts[1], "UTF-8");
            for (List<Voice> book : voices.values()) {
                for (Voice voice : book) {
                    if (parts[0].equals(String.valueOf(voice.seq))) {
                        if (name.equals(voice.fileName)) {
                            send(ex, 200, "application/zip", voice.zip);
                            return;
                        } else if (name.equals(voice.imgName)) {
                            send(ex, 200, "image/png", voice.img);
                            return;
                        }
                    }
                }
            }
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private String fileUrl(Voice voice, String name) {
        try {
            return baseUrl + "/voice/" + voice.seq + "/" + URLEncoder.encode(name, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> result(String res, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("res", res);
        reply.put("resmsg", message);
        return reply;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Fields go to form, files (parts with a filename) to files under their file names. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with "--boundary": with a CRLF in front every delimiter looks the same
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int after = pos + delimiter.length;
            if (after + 2 > data.length || (data[after] == '-' && data[after + 1] == '-')) {
                return;
            }
            int headEnd = indexOf(data, blankLine, after);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd);
            if (next < 0) {
                return;
            }
            String head = new String(data, after + 2, headEnd - after - 2, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + blankLine.length, next);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (fileName != null) {
                files.put(fileName, content);
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 4;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
