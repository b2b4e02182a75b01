/*
 * Backend stand-in: stands in for the app's server (the picture app's cltc-* paths, the shop's
 * index.php paths, uploaded files, goods images and the live-bid WebSocket of ProductActivity).
 * A MockWebServer on 127.0.0.1 whose answers are computed from the requests and the in-memory
 * state of Store, seeded from backend-data.json. Captcha and SMS codes are printed to standard
 * output, as the stand-in for the captcha picture and the SMS service.
 */
package com.obtelin.software.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtelin.software.common.BuildConfigUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final int PAGE_SIZE = 10;

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-ticker");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, byte[]> images = new HashMap<>();
    private final Store store;
    private final LiveBids live;
    private final JmCalls jm;
    private final ShopCalls shop;
    private final MemberCalls member;
    private int holds;

    private Backend(Store store) {
        this.store = store;
        this.live = new LiveBids(store);
        this.jm = new JmCalls(store);
        this.shop = new ShopCalls(store, live);
        this.member = new MemberCalls(store);
    }

    public static Backend start() throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        Backend backend = new Backend(Store.load());
        backend.server.setDispatcher(backend.new Router());
        backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        synchronized (backend.store) {
            backend.store.baseUrl = backend.baseUrl();
            backend.store.tick();
        }
        backend.ticker.scheduleAtFixedRate(backend::tick, 1, 1, TimeUnit.SECONDS);
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/socket";
    }

    public void useAsAppServer() {
        System.setProperty("obtelin.base_url", baseUrl());
        System.setProperty("obtelin.socket_url", socketUrl());
    }

    public void shutdown() {
        ticker.shutdownNow();
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers no call until run has returned: a phone draws a screen's first frame long before a server answers. */
    public void holdAnswersWhile(Runnable run) {
        synchronized (this) {
            holds++;
        }
        try {
            run.run();
        } finally {
            synchronized (this) {
                holds--;
                notifyAll();
            }
        }
    }

    private synchronized void awaitRelease() throws InterruptedException {
        while (holds > 0) {
            wait();
        }
    }

    public String captchaCode(String captchaKey) {
        synchronized (store) {
            return store.captchas.get(captchaKey);
        }
    }

    /** What the operator would change in the system config, e.g. a new {@code version} to release. */
    public void setConfig(String code, String value) {
        synchronized (store) {
            store.data.getAsJsonObject("config").addProperty(code, value);
        }
    }

    /** What the operator does: lists goods {@code goodsId} again as a new auction from now, reached by its id only; answers the id. */
    public String relist(String goodsId) {
        synchronized (store) {
            return store.relist(goodsId).id;
        }
    }

    /** What the seller and the carrier do: a paid order is shipped, with tracking entries newest first, an hour apart. */
    public void ship(String orderId, String company, String trackingNo, String trackingState, String... entries) {
        synchronized (store) {
            store.ship(orderId, company, trackingNo, trackingState, 3600, entries);
        }
    }

    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** What the operator would read: the feedback and reports received so far, oldest first (copies). */
    public List<Map<String, Object>> feedback() {
        synchronized (store) {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> f : store.feedback) {
                copy.add(new LinkedHashMap<>(f));
            }
            return copy;
        }
    }

    /**
     * Ends auctions whose time is up, ships paid orders and pays out withdrawals as the operator
     * would, and tells the watching sockets about every phase change.
     */
    private void tick() {
        try {
            synchronized (store) {
                for (Store.Goods g : store.tick()) {
                    live.push(g, 1);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private final class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            String path = request.getRequestUrl().encodedPath().substring(1);
            try {
                awaitRelease();
                if (path.equals("socket")) {
                    return new MockResponse().withWebSocketUpgrade(live.listener());
                }
                if (path.startsWith("img/")) {
                    return image(path.substring(4).replace(".png", ""));
                }
                if (path.startsWith("download/")) {
                    return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                            .setBody(new Buffer().writeUtf8("PK stand-in package " + path));
                }
                if (path.startsWith("files/")) {
                    return file(path.substring(6));
                }
                if (path.equals("site")) {
                    return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                            .setBody("<html><body><h3>obtelin</h3><p>" + store.config("email") + "</p></body></html>");
                }
                Req req = new Req(request);
                Map<String, Object> answer;
                synchronized (store) {
                    answer = path.equals("index.php") ? shopCall(req) : jm.handle(path, req);
                }
                if (answer == null) {
                    return json(404, map("code", 404, "message", "接口不存在：" + request.getPath()));
                }
                return json(200, answer);
            } catch (Refusal e) {
                return json(200, map("code", e.code, "message", e.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return json(500, map("code", 500, "message", "服务器异常"));
            }
        }
    }

    /** index.php: checks the signature and the member, then hands the call to its handler. */
    private Map<String, Object> shopCall(Req req) {
        if ("login".equals(req.url.queryParameter("control")) && "getSmsCode".equals(req.url.queryParameter("action"))) {
            return member.smsCode(req); // the app sends it unsigned, with the phone and no user_id
        }
        checkSignature(req);
        for (Store.Goods g : store.tick()) {
            live.push(g, 1);
        }
        Store.Member me = store.members.get(req.s("user_id"));
        if (me == null) {
            throw new Refusal(300, "登录已失效，请重新登录");
        }
        String action = req.url.queryParameter("control") + "/" + req.url.queryParameter("action");
        Map<String, Object> answer = shop.handle(action, req, me);
        return answer != null ? answer : member.handle(action, req, me);
    }

    /** The rule of ToolUtil.createLinkString, recomputed from the JSON body. */
    private void checkSignature(Req req) {
        if (!BuildConfigUtils.APP_ID.equals(req.s("app_id"))) {
            throw refuse("app_id错误");
        }
        String timestamp = req.s("timestamp");
        if (timestamp == null || !timestamp.matches("\\d{1,12}")
                || Math.abs(Store.now() - Long.parseLong(timestamp)) > 300) {
            throw refuse("请求已过期，请校准手机时间");
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : req.body.entrySet()) {
            JsonElement v = e.getValue();
            if (!e.getKey().equals("sign") && !v.isJsonNull()) {
                sorted.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        StringBuilder link = new StringBuilder();
        sorted.forEach((k, v) -> link.append(link.length() == 0 ? "" : "&").append(k).append('=').append(v));
        if (!md5(link + "&key=" + BuildConfigUtils.APP_KEY).equals(req.s("sign"))) {
            throw refuse("签名错误");
        }
    }

    private MockResponse image(String name) {
        byte[] png;
        synchronized (images) {
            png = images.computeIfAbsent(name, n -> png(0x303030 | (n.hashCode() & 0xCFCFCF), 96));
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
    }

    private MockResponse file(String id) {
        Store.Upload upload;
        synchronized (store) {
            upload = store.files.get(id);
        }
        if (upload == null) {
            return json(404, map("code", 404, "message", "文件不存在"));
        }
        return new MockResponse().setHeader("Content-Type", upload.contentType).setBody(new Buffer().write(upload.bytes));
    }

    private static MockResponse json(int status, Map<String, Object> body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json;charset=UTF-8").setBody(GSON.toJson(body));
    }

    /** A solid-colour RGB PNG, written by hand so no image library is needed. */
    static byte[] png(int rgb, int size) {
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            idat.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        pngChunk(out, "IDAT", idat.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- helpers for the handlers

    /** A refusal: answered as {code, message} with HTTP 200. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Refusal refuse(String message) {
        return new Refusal(400, message);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** cltc envelope: {code, message, object}. */
    static Map<String, Object> object(String message, Object object) {
        return map("code", 200, "message", message, "object", object);
    }

    /** index.php envelope for one object: {code, message, result}. */
    static Map<String, Object> result(String message, Object result) {
        return map("code", 200, "message", message, "result", result);
    }

    /** index.php envelope for a list: {code, message, object}, what BaseSequenceType reads. */
    static Map<String, Object> rows(List<?> list) {
        return map("code", 200, "message", "获取成功", "object", list);
    }

    /** The page (0-based, PAGE_SIZE rows) that the request's "page" asks for. */
    static <T> List<T> page(List<T> all, Req req) {
        int from = Math.max(0, req.i("page", 0)) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** One request: its URL, its raw body and, for a JSON body, the parsed object. */
    static final class Req {
        final HttpUrl url;
        final byte[] bytes;
        final String contentType;
        JsonObject body = new JsonObject();

        Req(RecordedRequest request) {
            url = request.getRequestUrl();
            bytes = request.getBody().readByteArray();
            contentType = String.valueOf(request.getHeader("Content-Type"));
            if (contentType.contains("json") && bytes.length > 0) {
                JsonElement parsed = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            }
        }

        /** A body field as text, else the query parameter of that name; null if neither. */
        String s(String name) {
            JsonElement v = body.get(name);
            if (v != null && !v.isJsonNull()) {
                return v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
            return url.queryParameter(name);
        }

        /** A non-blank trimmed value, or a refusal with the given message. */
        String need(String name, String message) {
            String v = s(name);
            if (v == null || v.trim().isEmpty()) {
                throw refuse(message);
            }
            return v.trim();
        }

        int i(String name, int fallback) {
            try {
                return (int) Double.parseDouble(s(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The first multipart part: its content type and bytes, or null. */
        Store.Upload part() {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            int start = text.indexOf(boundary);
            int headEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
            int end = headEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headEnd);
            if (end < 0) {
                return null;
            }
            String type = "application/octet-stream";
            for (String line : text.substring(start, headEnd).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            byte[] content = Arrays.copyOfRange(bytes, headEnd + 4, end);
            if (type.contains("*") || type.contains("octet-stream")) { // the app sends "image/*"
                boolean png = content.length > 1 && content[0] == (byte) 0x89 && content[1] == 'P';
                boolean jpeg = content.length > 1 && content[0] == (byte) 0xFF && content[1] == (byte) 0xD8;
                type = png ? "image/png" : jpeg ? "image/jpeg" : "application/octet-stream";
            }
            return new Store.Upload(type, content);
        }
    }
}
