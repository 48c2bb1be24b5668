/*
 * Answers the app's store requests from in-memory state. The constructor reads the seed JSON,
 * indexes products by PRD_NO, files each member under both the plain number and the encrypted
 * MEM_NO token, and starts one loopback handler. handle serves GET downloads by file number first,
 * then merges the query and body into one form map and dispatches by path and then by _method.
 * Member calls answer 878 when the MEM_NO header finds no member, except on Order.do. Purchases
 * expand into one Entry per book keyed "stack:file", which indexes the hidden set and the saved
 * pages, and nothing is written back to the seed file.
 */
package com.valmefen.stubs.store;

import static com.valmefen.localserver.Exchanges.send;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ebook store server (it can't be had here): a small HTTP server on 127.0.0.1
 * that answers the app's store calls (network.call.*) and the EPUB reader's posts from its own
 * state, seeded from store.json beside this file and kept in memory.
 *
 * Served: TerminalOzInterface.do (OZ7007 update check, OZ0022/OZ0023 last page, OZ0026 reading
 * statistics), Device.do (RegistDevice, CancelDevice, MyDeviceCheck, MyDeviceCheckForOpenId,
 * SaveDownloadInfo, GetLastPageSync, SaveLastPage, SyncLastPage), MyPage.do (MyEBookListV2,
 * UpdateEbookViewTp), search.do (totalBookSearch), Order.do (HasCartProduct, AddCart), the book
 * files (GET /ebook/download/&lt;EB_FILE_NO&gt;, a small placeholder instead of the DRM package) and the
 * book-validity check (/book/, /book/index.html), which, being a licence check, always refuses.
 *
 * A member is found by MyDeviceCheckForOpenId's MEM_ID (the login id); the MEM_NO the store hands
 * back, and which the app sends from then on, is the member number SEED-encrypted the way
 * AppDataPrefManager.getDecryptMemNo reads it. The EPUB reader's statistics send the plain member
 * number, which finds the member too.
 *
 * start() runs one server for the JVM and points ebook.store.url at it; main() runs it alone.
 */
public class StoreServer {

    /** The seed data, relative to the project's root. */
    public static final String DATA_FILE = "stubs/com/valmefen/stubs/store/store.json";
    /** The app's key for the store's member number (AppDataPrefManager.getDecryptMemNo). */
    private static final String MEMBER_NO_KEY = "PLACEHOLDER_KEY1";
    private static final String VALIDATE_REFUSED = "이 기기에서는 도서의 이용 가능 여부를 확인할 수 없습니다.";

    private static StoreServer sRunning;

    private final HttpServer server;
    private final String baseUrl;
    private final Data data;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Product> products = new HashMap<>();
    private final Map<String, Member> members = new HashMap<>(); // by member number and by MEM_NO token

    /**
     * Starts the server once per JVM (later calls return the same one), sets the system property
     * ebook.store.url to it and returns its base URL, e.g. "http://127.0.0.1:40123".
     */
    public static synchronized String start() throws IOException {
        if (sRunning == null) {
            sRunning = new StoreServer(0, Paths.get(DATA_FILE));
        }
        System.setProperty("ebook.store.url", sRunning.baseUrl);
        return sRunning.baseUrl;
    }

    /** Arguments: [port [data file]]. Prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StoreServer store = new StoreServer(port, Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("store server: " + store.baseUrl + "  (run the app with -Debook.store.url=" + store.baseUrl + ")");
    }

    private StoreServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        for (Product product : data.catalogue) {
            products.put(product.prdNo, product);
        }
        for (Member member : data.members) {
            addMember(member);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void addMember(Member member) {
        member.token = encryptMemberNo(member.memNo);
        for (Entry entry : entries(member)) {
            if (entry.purchase.hidden) {
                member.hidden.add(entry.key());
            }
        }
        members.put(member.memNo, member);
        members.put(member.token, member);
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/ebook/download/")) {
            Product book = bookByFileNo(path.substring("/ebook/download/".length()));
            if (book == null) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/octet-stream", payload(book));
            }
            return;
        }
        // The search word comes URL-encoded in EUC-KR (SearchFragment); the other forms in UTF-8.
        Map<String, String> form = form(exchange, path.endsWith("/search.do") ? "EUC-KR" : "UTF-8");
        Member member = members.get(header(exchange, "MEM_NO"));
        String method = form.getOrDefault("_method", "");
        switch (path) {
            case "/ebook/TerminalOzInterface.do":
                terminal(exchange, method, form);
                return;
            case "/book/":
            case "/book/index.html":
                validate(exchange, form);
                return;
            case "/newbiscuit/Device.do":
                if ("MyDeviceCheckForOpenId".equals(method)) {
                    json(exchange, deviceCheckForOpenId(header(exchange, "MEM_ID"), header(exchange, "PUID")));
                    return;
                }
                break;
            case "/newmobile/shop/search.do":
                json(exchange, search(form));
                return;
            case "/newbiscuit/MyPage.do":
            case "/newbiscuit/Order.do":
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        if (member == null && !"/newbiscuit/Order.do".equals(path)) {
            json(exchange, envelope(878, "회원이 아닙니다.", null));
            return;
        }
        String puid = header(exchange, "PUID");
        switch (method) {
            case "RegistDevice":
                json(exchange, registDevice(member, puid, form));
                return;
            case "CancelDevice":
                json(exchange, cancelDevice(member, puid));
                return;
            case "MyDeviceCheck":
                json(exchange, myDeviceCheck(member, puid));
                return;
            case "SaveDownloadInfo":
                json(exchange, saveDownloadInfo(member, form.get("STACK_NO"), form.get("EB_FILE_NO")));
                return;
            case "GetLastPageSync":
                json(exchange, getLastPage(member, form.get("STACK_NO"), form.get("EB_FILE_NO")));
                return;
            case "SaveLastPage":
                json(exchange, saveLastPage(member, form));
                return;
            case "SyncLastPage":
                json(exchange, syncLastPage(member, form));
                return;
            case "MyEBookListV2":
                json(exchange, purchaseList(member, form));
                return;
            case "UpdateEbookViewTp":
                json(exchange, updateViewTp(member, form));
                return;
            case "HasCartProduct":
            case "AddCart":
                json(exchange, cart(member, method, form.get("PRD_NO")));
                return;
            default:
                json(exchange, envelope(400, "알 수 없는 요청입니다: " + method, null));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Device.do: devices

    private Map<String, Object> deviceCheckForOpenId(String memId, String puid) throws UnsupportedEncodingException {
        String id = memId == null ? "" : URLDecoder.decode(memId, "UTF-8");
        if (id.isEmpty()) {
            return envelope(878, "회원이 아닙니다.", null);
        }
        Member member = null;
        for (Member candidate : data.members) {
            if (candidate.id.equals(id)) {
                member = candidate;
            }
        }
        if (member == null) {
            // Every portal member is a store member: one signing in for the first time starts
            // with no devices and no purchases.
            member = new Member();
            member.memNo = String.valueOf(100001 + data.members.size());
            member.id = id;
            data.members.add(member);
            addMember(member);
        }
        Map<String, Object> res = deviceResult(member, "200", "success");
        res.put("BISCUIT_MEM_YN", device(member, puid) != null ? "Y" : "N");
        return envelope(200, "success", res);
    }

    private Map<String, Object> registDevice(Member member, String puid, Map<String, String> form) {
        if (device(member, puid) == null) {
            if (member.devices.size() >= data.deviceLimit) {
                return envelope(200, "success", deviceResult(member, "527",
                        "등록할 수 있는 기기(" + data.deviceLimit + "대)를 모두 사용하고 있습니다. 기기 관리에서 기기를 해제해 주세요."));
            }
            Device device = new Device();
            device.puid = puid;
            member.devices.add(device);
            member.cancelled.remove(puid);
        }
        Device device = device(member, puid);
        device.termType = form.get("TERM_TYPE");
        device.nick = form.get("NICK_NM");
        device.appVer = form.get("APP_VER");
        return envelope(200, "success", deviceResult(member, "200", "기기가 등록되었습니다."));
    }

    private Map<String, Object> cancelDevice(Member member, String puid) {
        Device device = device(member, puid);
        if (device == null) {
            return envelope(200, "success", deviceResult(member, "500", "등록되지 않은 기기입니다."));
        }
        member.devices.remove(device);
        member.cancelled.add(puid);
        return envelope(200, "success", deviceResult(member, "200", "기기 등록이 해제되었습니다."));
    }

    /** 200: registered; 512: this device's registration was cancelled; 513: never registered. */
    private Map<String, Object> myDeviceCheck(Member member, String puid) {
        if (device(member, puid) != null) {
            return envelope(200, "success", deviceResult(member, "200", "success"));
        }
        boolean cancelled = member.cancelled.contains(puid);
        return envelope(200, "success", deviceResult(member, cancelled ? "512" : "513",
                cancelled ? "등록이 해제된 기기입니다." : "등록되지 않은 기기입니다."));
    }

    private Map<String, Object> deviceResult(Member member, String code, String message) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("RESULT_CODE", code);
        res.put("MESSAGE", message);
        res.put("TERM_CNT", member.devices.size());
        res.put("MEM_NO", member.token);
        return res;
    }

    private static Device device(Member member, String puid) {
        for (Device device : member.devices) {
            if (device.puid.equals(puid)) {
                return device;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Purchases (MyPage.do, SaveDownloadInfo)

    /** One purchased book of a member: a set purchase gives one entry per book of the set. */
    private static class Entry {
        Purchase purchase;
        Product book;

        Entry(Purchase purchase, Product book) {
            this.purchase = purchase;
            this.book = book;
        }

        String key() {
            return purchase.stackNo + ":" + book.ebFileNo;
        }
    }

    private List<Entry> entries(Member member) {
        List<Entry> entries = new ArrayList<>();
        for (Purchase purchase : member.purchases) {
            Product product = products.get(purchase.prdNo);
            if (product.set) {
                for (Product book : data.catalogue) {
                    if (product.prdNo.equals(book.setPrdNo)) {
                        entries.add(new Entry(purchase, book));
                    }
                }
            } else {
                entries.add(new Entry(purchase, product));
            }
        }
        return entries;
    }

    private Entry entry(Member member, String stackNo, String ebFileNo) {
        for (Entry entry : entries(member)) {
            if (entry.purchase.stackNo.equals(stackNo) && entry.book.ebFileNo.equals(ebFileNo)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean expired(Purchase purchase) {
        return purchase.endDts.compareTo(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) <= 0;
    }

    /**
     * MyEBookListV2. HIDDEN_YN "Y" (or EB_VIEW_TP "02") lists the hidden books one by one,
     * otherwise the visible ones, with a set's books and a series' books each folded into one row
     * (SET_YN / SERIES_YN "Y") unless SET_PRD_NO or SERIES_NO asks for that set or series.
     * EB_SALE_TP "01" owned or "02" rented narrows the list (other values: all). SORT_TYPE "01"
     * newest purchase first, "02" title, "03" writer, "05" order within the set. Paged by
     * PAGE_SIZE and PAGE (from 1).
     */
    private Map<String, Object> purchaseList(Member member, Map<String, String> form) {
        boolean hiddenView = "Y".equals(form.get("HIDDEN_YN")) || "02".equals(form.get("EB_VIEW_TP"));
        String saleTp = form.get("EB_SALE_TP");
        String setPrdNo = blankToNull(form.get("SET_PRD_NO"));
        String seriesNo = blankToNull(form.get("SERIES_NO"));
        if (seriesNo != null && seriesNo.matches("[YNX]")) {
            seriesNo = null; // Y/N/X only says how series are shown, not which one
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Map<String, Object>> groups = new HashMap<>();
        for (Entry entry : entries(member)) {
            if (hiddenView != member.hidden.contains(entry.key())
                    || ("01".equals(saleTp) || "02".equals(saleTp)) && !saleTp.equals(entry.purchase.saleTp)
                    || setPrdNo != null && !setPrdNo.equals(entry.book.setPrdNo)
                    || seriesNo != null && !seriesNo.equals(entry.book.seriesNo)) {
                continue;
            }
            Map<String, Object> row = bookRow(entry);
            String group = hiddenView || setPrdNo != null || seriesNo != null ? null
                    : entry.book.setPrdNo != null ? "set:" + entry.book.setPrdNo
                    : entry.book.seriesNo != null ? "series:" + entry.book.seriesNo : null;
            if (group == null) {
                rows.add(row);
            } else if (!groups.containsKey(group)) {
                if (entry.book.setPrdNo != null) {
                    Product set = products.get(entry.book.setPrdNo);
                    row.put("SET_YN", "Y");
                    row.put("PRD_NO", set.prdNo);
                    row.put("PRD_NM", set.name);
                    row.put("EB_FILE_NAME", set.name);
                    row.put("WRITER", set.writer);
                } else {
                    row.put("SERIES_YN", "Y");
                    row.put("EB_FILE_NAME", entry.book.seriesNm);
                }
                row.put("EB_FILE_NO", "");
                row.put("DOWNLOAD_URL", null);
                groups.put(group, row);
                rows.add(row);
            } else if (entry.purchase.ordDts.compareTo((String) groups.get(group).get("ORD_DTS")) > 0) {
                groups.get(group).put("ORD_DTS", entry.purchase.ordDts);
            }
        }
        String sort = form.getOrDefault("SORT_TYPE", "01");
        Comparator<Map<String, Object>> order;
        if ("02".equals(sort)) {
            order = Comparator.comparing(row -> (String) row.get("EB_FILE_NAME"));
        } else if ("03".equals(sort)) {
            order = Comparator.<Map<String, Object>, String>comparing(row -> (String) row.get("WRITER"))
                    .thenComparing(row -> (String) row.get("EB_FILE_NAME"));
        } else if ("05".equals(sort)) {
            order = Comparator.comparing(row -> (Integer) row.get("SET_GBN"), Comparator.nullsLast(Comparator.naturalOrder()));
        } else {
            order = Comparator.<Map<String, Object>, String>comparing(row -> (String) row.get("ORD_DTS")).reversed();
        }
        rows.sort(order);

        int pageSize = Math.max(1, parseInt(form.get("PAGE_SIZE"), 10000));
        int page = Math.max(1, parseInt(form.get("PAGE"), 1));
        int from = Math.min(rows.size(), (page - 1) * pageSize);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("EBOOK_LIST", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize))));
        res.put("PAGE_SIZE", pageSize);
        res.put("CUR_PAGE", page);
        res.put("TOT_PAGE", (rows.size() + pageSize - 1) / pageSize);
        res.put("TOT_CNT", rows.size());
        return envelope(200, "success", res);
    }

    private Map<String, Object> bookRow(Entry entry) {
        Product book = entry.book;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("STACK_NO", entry.purchase.stackNo);
        row.put("EB_FILE_NO", book.ebFileNo);
        row.put("PRD_NO", book.prdNo);
        row.put("PRD_NM", book.name);
        row.put("EB_FILE_NAME", book.name);
        row.put("WRITER", book.writer);
        row.put("MAFC_NM", book.publisher);
        row.put("DISP_NM", book.category);
        row.put("ORD_DTS", entry.purchase.ordDts);
        row.put("DOWNLOAD_END_DTS", entry.purchase.endDts);
        row.put("EB_SALE_TP", entry.purchase.saleTp);
        row.put("FREE_YN", book.free);
        row.put("MEDIA_TP", book.mediaTp);
        row.put("EB_PRD_TP", book.prdTp);
        row.put("EPUB_VERSION", book.epubVersion);
        row.put("DRM_REQ_TYPE", "25");
        row.put("FILE_SIZE", payload(book).length);
        row.put("DOWNLOAD_URL", baseUrl + "/ebook/download/" + book.ebFileNo);
        row.put("EB_IMG_URL", null);
        row.put("SET_YN", "N");
        row.put("SET_GBN", book.setGbn);
        row.put("SERIES_YN", "N");
        row.put("SERIES_NO", book.seriesNo);
        row.put("SERIES_NM", book.seriesNm);
        return row;
    }

    /**
     * UpdateEbookViewTp: DEL_DATA "stack:file,..." with EB_VIEW_TP "02" hides books (a set row,
     * sent without a file number, hides the whole set); STACK_NO and EB_FILE_NO with "01" restore
     * one.
     */
    private Map<String, Object> updateViewTp(Member member, Map<String, String> form) {
        boolean hide = "02".equals(form.get("EB_VIEW_TP"));
        List<String[]> targets = new ArrayList<>();
        if (form.get("DEL_DATA") != null) {
            for (String pair : form.get("DEL_DATA").split(",")) {
                targets.add(pair.split(":", 2));
            }
        } else {
            targets.add(new String[]{form.get("STACK_NO"), form.get("EB_FILE_NO")});
        }
        int changed = 0;
        for (String[] target : targets) {
            for (Entry entry : entries(member)) {
                boolean wholeStack = target.length < 2 || blankToNull(target[1]) == null || "null".equals(target[1]);
                if (entry.purchase.stackNo.equals(target[0]) && (wholeStack || entry.book.ebFileNo.equals(target[1]))) {
                    changed += (hide ? member.hidden.add(entry.key()) : member.hidden.remove(entry.key())) ? 1 : 0;
                }
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("RESULT_CODE", changed > 0 ? 200 : 404);
        res.put("MESSAGE", changed > 0 ? "success" : "변경할 도서가 없습니다.");
        res.put("STACK_NO", form.get("STACK_NO"));
        res.put("EB_FILE_NO", form.get("EB_FILE_NO"));
        res.put("EB_VIEW_TP", form.get("EB_VIEW_TP"));
        return envelope(200, "success", res);
    }

    /** A download is accepted only for a book the member holds and whose period has not ended. */
    private Map<String, Object> saveDownloadInfo(Member member, String stackNo, String ebFileNo) {
        Entry entry = entry(member, stackNo, ebFileNo);
        if (entry == null || expired(entry.purchase)) {
            return envelope(500, entry == null ? "구매 정보가 없습니다." : "이용 기간이 끝난 도서입니다.", null);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("RESULT_CODE", 200);
        res.put("MESSAGE", "success");
        return envelope(200, "success", res);
    }

    // ---------------------------------------------------------------------------------------------
    // Last page and reading statistics (Device.do, TerminalOzInterface.do)

    private static class Page {
        int fileSeq;
        int readPageCnt;
        int totalPageCnt;
        String fileVer = "1.0";
        String currDeviceXml = "";
        String termTp = "";
    }

    /** RESULT_CODE 1 with the saved page (page 0 for a book not read yet); 2 for a book not held. */
    private Map<String, Object> getLastPage(Member member, String stackNo, String ebFileNo) {
        Map<String, Object> res = new LinkedHashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        Entry entry = entry(member, stackNo, ebFileNo);
        if (entry != null) {
            Page page = member.pages.getOrDefault(entry.key(), new Page());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("RESULT_CODE", 1);
            item.put("STACK_NO", Long.parseLong(stackNo));
            item.put("EB_FILE_NO", Long.parseLong(ebFileNo));
            item.put("TERM_TP", page.termTp);
            item.put("FILE_SEQ", page.fileSeq);
            item.put("READ_PAGE_CNT", page.readPageCnt);
            item.put("TOTAL_PAGE_CNT", page.totalPageCnt);
            item.put("FILE_VER", page.fileVer);
            item.put("CURR_DEVICE_XML", page.currDeviceXml);
            list.add(item);
        }
        res.put("RESULT_CODE", entry != null ? 1 : 2);
        res.put("READ_EBOOK_LIST", list);
        return envelope(200, "success", res);
    }

    /** SaveLastPage (the app's readers) and OZ0022 (the EPUB reader) write the same record. */
    private Page page(Member member, String stackNo, String ebFileNo) {
        Entry entry = entry(member, stackNo, ebFileNo);
        if (entry == null) {
            return null;
        }
        return member.pages.computeIfAbsent(entry.key(), key -> new Page());
    }

    private static void savePage(Page page, Map<String, String> form) {
        page.fileSeq = parseInt(form.get("fileSeq"), page.fileSeq);
        page.readPageCnt = parseInt(form.get("readPageCnt"), page.readPageCnt);
        page.totalPageCnt = parseInt(form.get("totalPageCnt"), page.totalPageCnt);
        page.fileVer = form.getOrDefault("fileVer", page.fileVer);
        page.currDeviceXml = form.getOrDefault("currDeviceXml", page.currDeviceXml);
        page.termTp = "02"; // both senders are the Android app
    }

    private Map<String, Object> saveLastPage(Member member, Map<String, String> form) {
        Page page = page(member, form.get("stackNo"), form.get("ebFileNo"));
        if (page == null) {
            return envelope(404, "구매 정보가 없습니다.", null);
        }
        savePage(page, form);
        return envelope(200, "success", null);
    }

    private Map<String, Object> syncLastPage(Member member, Map<String, String> form) {
        Page page = page(member, form.get("STACK_NO"), form.get("EB_FILE_NO"));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("RESULT_CODE", page != null ? 200 : 404);
        res.put("MESSAGE", page != null ? "success" : "구매 정보가 없습니다.");
        return envelope(200, "success", res);
    }

    private void terminal(HttpExchange exchange, String method, Map<String, String> form) throws IOException {
        Map<String, Object> content = new LinkedHashMap<>();
        if ("OZ7007".equals(method)) {
            // The update check: the app's version against the current one.
            boolean outdated = parseInt(form.get("appVersion"), 0) < data.update.appVersion;
            content.put("osType", form.get("osType"));
            content.put("osMinVersion", data.update.osMinVersion);
            content.put("appVersion", data.update.appVersion);
            content.put("updateCmd", outdated ? data.update.updateCmd : 0);
            content.put("title", data.update.title);
            content.put("message", data.update.message);
            content.put("etc", data.update.etc);
            boolean android = "A".equals(form.get("osType"));
            xml(exchange, android ? "200" : "400", android ? "success" : "지원하지 않는 OS입니다.", content, "UTF-8");
            return;
        }
        Member member = members.get(form.get("memberNo"));
        if (member == null) {
            xml(exchange, "878", "회원이 아닙니다.", content, "UTF-8");
            return;
        }
        Page page = page(member, form.get("stackNo"), form.get("ebFileNo"));
        switch (method) {
            case "OZ0022":
                if (page != null) {
                    savePage(page, form);
                }
                xml(exchange, page != null ? "200" : "404", page != null ? "success" : "구매 정보가 없습니다.", content, "UTF-8");
                return;
            case "OZ0023":
                // parsed as EUC-KR by the EPUB reader
                content.put("stackNo", form.get("stackNo"));
                content.put("ebFileNo", form.get("ebFileNo"));
                Page saved = page != null ? page : new Page();
                content.put("termTp", saved.termTp);
                content.put("fileVer", saved.fileVer);
                content.put("fileSeq", saved.fileSeq);
                content.put("totalPageCnt", saved.totalPageCnt);
                content.put("readPageCnt", saved.readPageCnt);
                content.put("currDeviceXml", saved.currDeviceXml);
                xml(exchange, page != null ? "200" : "404", page != null ? "success" : "구매 정보가 없습니다.", content, "EUC-KR");
                return;
            case "OZ0026":
                Map<String, String> record = new LinkedHashMap<>(form);
                record.remove("_method");
                member.statistics.add(record);
                content.put("count", member.statistics.size());
                xml(exchange, "200", "success", content, "UTF-8");
                return;
            default:
                xml(exchange, "400", "알 수 없는 요청입니다: " + method, content, "UTF-8");
        }
    }

    /** The book-validity check is a licence check: this replacement refuses every book. */
    private void validate(HttpExchange exchange, Map<String, String> form) throws IOException {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA><RES_CODE>200</RES_CODE><RES_MESSAGE>success</RES_MESSAGE>"
                + "<RESULT_LIST><RESULT_INFO><STACK_SEQ>" + escape(form.get("STACK_SEQ")) + "</STACK_SEQ>"
                + "<RESULT_CD>99</RESULT_CD><RESULT_MSG>" + VALIDATE_REFUSED + "</RESULT_MSG></RESULT_INFO></RESULT_LIST></DATA>";
        send(exchange, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // Search and cart

    /** Products whose name or writer holds the word, pagesz per page, page pagesn (from 1). */
    private Map<String, Object> search(Map<String, String> form) {
        String word = form.getOrDefault("query", "").trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Product product : data.catalogue) {
            if (!word.isEmpty() && (product.name.toLowerCase().contains(word) || product.writer.toLowerCase().contains(word))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("PRDNM", product.name);
                item.put("AUTHOR", product.writer);
                item.put("SALEUNITCOST", product.price);
                item.put("BLCPOINT", product.point);
                item.put("LIST_IMG", null);
                item.put("CART_PRD_NO", product.prdNo);
                found.add(item);
            }
        }
        int size = Math.max(1, parseInt(form.get("pagesz"), 20));
        int from = Math.min(found.size(), (Math.max(1, parseInt(form.get("pagesn"), 1)) - 1) * size);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("totalCnt", found.size());
        res.put("data", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))));
        return envelope(200, "success", res);
    }

    /** RESULT_CODE -1: not signed in, 0: no such product (or already in the cart for AddCart), 200: done. */
    private Map<String, Object> cart(Member member, String method, String prdNo) {
        Map<String, Object> res = new LinkedHashMap<>();
        Product product = products.get(prdNo);
        if (member == null || product == null) {
            res.put("RESULT_CODE", member == null ? -1 : 0);
            res.put("MESSAGE", member == null ? "로그인이 필요합니다." : "판매하지 않는 상품입니다.");
            return envelope(200, "success", res);
        }
        if ("AddCart".equals(method)) {
            boolean added = !member.cart.contains(prdNo) && member.cart.add(prdNo);
            res.put("RESULT_CODE", added ? 200 : 0);
            res.put("MESSAGE", added ? "장바구니에 담았습니다." : "이미 장바구니에 있는 상품입니다.");
            return envelope(200, "success", res);
        }
        boolean owned = false;
        for (Entry entry : entries(member)) {
            owned |= prdNo.equals(entry.purchase.prdNo) || prdNo.equals(entry.book.prdNo);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("PRD_NO", product.prdNo);
        item.put("PRD_NM", product.name);
        item.put("STD_CLS_NO", product.category);
        item.put("EXIST_YN", member.cart.contains(prdNo) ? "Y" : "N");
        item.put("EBOOK_YN", owned ? "Y" : "N");
        item.put("CART_MSG", member.cart.contains(prdNo) ? "이미 장바구니에 있는 상품입니다." : "");
        List<Object> list = new ArrayList<>();
        list.add(item);
        res.put("RESULT_CODE", 200);
        res.put("PRD_LIST", list);
        return envelope(200, "success", res);
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private Product bookByFileNo(String ebFileNo) {
        for (Product product : data.catalogue) {
            if (ebFileNo.equals(product.ebFileNo)) {
                return product;
            }
        }
        return null;
    }

    /** The file a download gets: a small plain placeholder instead of the DRM package. */
    private static byte[] payload(Product book) {
        return ("PLACEHOLDER BOOK FILE " + book.ebFileNo + " " + book.name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The member number as the app reads it back (SecurityDigest.decryptEndian(false, ..)): SEED
     * over little-endian words, the key's words swapped likewise, zero-padded, Base64.
     */
    public static String encryptMemberNo(String memNo) {
        byte[] key = swapWords(Arrays.copyOf(MEMBER_NO_KEY.getBytes(StandardCharsets.UTF_8), 16));
        byte[] text = memNo.getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(text, (text.length + 15) / 16 * 16);
        SEEDEngine engine = new SEEDEngine();
        engine.init(true, new KeyParameter(key));
        for (int i = 0; i < out.length; i += 16) {
            byte[] block = swapWords(Arrays.copyOfRange(out, i, i + 16));
            engine.processBlock(block, 0, block, 0);
            System.arraycopy(swapWords(block), 0, out, i, 16);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    private static byte[] swapWords(byte[] block) {
        byte[] swapped = new byte[16];
        for (int i = 0; i < 16; i++) {
            swapped[i] = block[(i & ~3) + 3 - (i & 3)];
        }
        return swapped;
    }

    private static Map<String, Object> envelope(int code, String message, Object resData) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("resCode", code);
        body.put("resMessage", message);
        body.put("resData", resData);
        return body;
    }

    private void json(HttpExchange exchange, Map<String, Object> body) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void xml(HttpExchange exchange, String code, String message, Map<String, Object> content, String charset) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + charset + "\"?><ebook-response><result><resultCode>")
                .append(code).append("</resultCode><resultMsg>").append(escape(message)).append("</resultMsg></result><content>");
        for (Map.Entry<String, Object> entry : content.entrySet()) {
            xml.append('<').append(entry.getKey()).append('>').append(escape(String.valueOf(entry.getValue())))
                    .append("</").append(entry.getKey()).append('>');
        }
        xml.append("</content></ebook-response>");
        send(exchange, 200, "text/xml; charset=" + charset, xml.toString().getBytes(Charset.forName(charset)));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> form(HttpExchange exchange, String charset) throws IOException {
        Map<String, String> form = new HashMap<>();
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (exchange.getRequestURI().getRawQuery() != null) {
            raw = exchange.getRequestURI().getRawQuery() + "&" + raw;
        }
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
                form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return form;
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String blankToNull(String text) {
        return text == null || text.trim().isEmpty() ? null : text;
    }

    // ---------------------------------------------------------------------------------------------
    // The seed data (store.json) and the state kept beside it

    static class Data {
        Update update;
        int deviceLimit;
        List<Product> catalogue;
        List<Member> members;
    }

    static class Update {
        int appVersion;
        int updateCmd;
        String osMinVersion;
        String title;
        String message;
        String etc;
    }

    static class Product {
        String prdNo;
        String ebFileNo;
        String name;
        String writer;
        String publisher;
        String mediaTp;
        String prdTp;
        String epubVersion;
        String price;
        String point;
        String category;
        String free;
        boolean set;
        String setPrdNo;
        Integer setGbn;
        String seriesNo;
        String seriesNm;
    }

    static class Member {
        String memNo;
        String id;
        String name;
        List<Device> devices = new ArrayList<>();
        List<String> cart = new ArrayList<>();
        List<Purchase> purchases = new ArrayList<>();
        transient String token;
        transient Set<String> hidden = new HashSet<>();
        transient Set<String> cancelled = new HashSet<>();
        transient Map<String, Page> pages = new HashMap<>();
        transient List<Map<String, String>> statistics = new ArrayList<>();
    }

    static class Device {
        String puid;
        String nick;
        String termType;
        String appVer;
    }

    static class Purchase {
        String stackNo;
        String prdNo;
        String saleTp;
        String ordDts;
        String endDts;
        boolean hidden;
    }
}
