package com.obtelin.software.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obtelin.software.backend.Backend;
import com.obtelin.software.common.Constant;
import com.obtelin.software.model.GeUserInfoVo;
import com.obtelin.software.network.NetworkRequest;
import com.obtelin.software.sginutils.MD5;
import com.obtelin.software.sginutils.ToolUtil;
import com.obtelin.software.utils.SharedPreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test support: one backend stand-in per test JVM (the app is pointed at it), members registered
 * and logged in through the server's own calls, and waiting for the network while the main
 * looper runs.
 */
public final class AppTestSupport {

    private static Backend backend;
    private static final AtomicInteger phones = new AtomicInteger();
    private static final OkHttpClient http = new OkHttpClient();

    /** A registered member; {@link #login(Member)} makes it the app's logged-in member. */
    public static final class Member {
        public final String phone;
        public final String pwd;
        public final String id;

        Member(String phone, String pwd, String id) {
            this.phone = phone;
            this.pwd = pwd;
            this.id = id;
        }
    }

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once and points the app's base URL and socket at it. */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        backend.useAsAppServer();
        // FileProvider keeps each authority's roots in a static cache, while each test has its own cache dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return backend;
    }

    /** A fresh phone number, unique in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + phones.incrementAndGet()) % 100000000L);
    }

    /** Registers a new member through the captcha, SMS and register calls, and logs it in. */
    public static Member newMember() {
        return newMember(null);
    }

    public static Member newMember(String inviteCode) {
        Backend b = backend();
        String phone = newPhone();
        String pwd = "pwd123456";
        sendSms(phone);
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("smsCode", b.smsCode(phone));
        body.addProperty("pwd", pwd);
        if (inviteCode != null) {
            body.addProperty("inviteCode", inviteCode);
        }
        check(call("POST", "cltc-member/front/register", body));
        JsonObject login = new JsonObject();
        login.addProperty("phone", phone);
        login.addProperty("pwd", pwd);
        String id = check(call("POST", "cltc-member/front/userLogin", login)).get("object").getAsString();
        Member member = new Member(phone, pwd, id);
        login(member);
        return member;
    }

    /** Gets a captcha and sends an SMS code to the phone, as the register screen does. */
    public static void sendSms(String phone) {
        Backend b = backend();
        String key = check(call("GET", "base-sms-code/captchaKey", null))
                .getAsJsonObject("object").get("captchaKey").getAsString();
        check(call("GET", "base-sms-code/tel/code?captchCode=" + b.captchaCode(key)
                + "&captchaKey=" + key + "&tel=" + phone, null));
    }

    /** Sets the app's login state as LoginActivity does on success. */
    public static void login(Member member) {
        Constant.tokenId = member.id;
        Constant.geUserInfoVo = new GeUserInfoVo();
        Constant.geUserInfoVo.user_id = member.id;
        SharedPreferenceUtil.init(RuntimeEnvironment.getApplication());
        SharedPreferenceUtil.saveBoolean("jm_first", true);
        SharedPreferenceUtil.saveString("jm_user_info", member.id);
        SharedPreferenceUtil.saveObject("jm_user", Constant.geUserInfoVo);
    }

    /** Sets the member's pay password through the shop's SMS code and modifyUserInfo calls. */
    public static void setPayPassword(Member member, String payPwd) {
        Backend b = backend();
        String key = check(call("GET", "base-sms-code/captchaKey", null))
                .getAsJsonObject("object").get("captchaKey").getAsString();
        Map<String, Object> sms = new HashMap<>();
        sms.put("user_id", member.id);
        sms.put("phone", member.phone);
        sms.put("captcha_key", key);
        sms.put("captcha", b.captchaCode(key));
        sms.put("type", 2);
        check(shop("login", "getSmsCode", sms));
        Map<String, Object> modify = new HashMap<>();
        modify.put("user_id", member.id);
        modify.put("pay_pwd", MD5.encode(payPwd));
        modify.put("code", b.smsCode(member.phone));
        check(shop("user", "modifyUserInfo", modify));
    }

    /** An index.php call signed as the app signs it. */
    public static JsonObject shop(String control, String action, Map<String, Object> params) {
        try {
            params.putAll(ToolUtil.createLinkString(RuntimeEnvironment.getApplication(), params));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return call("POST", "index.php?control=" + control + "&action=" + action,
                new Gson().toJsonTree(params).getAsJsonObject());
    }

    public static JsonObject call(String method, String path, JsonObject body) {
        Request.Builder request = new Request.Builder().url(backend().baseUrl() + path);
        if ("POST".equals(method)) {
            request.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        }
        try (okhttp3.Response response = http.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject check(JsonObject answer) {
        if (answer.get("code").getAsInt() != 200) {
            throw new IllegalStateException("backend refused: " + answer);
        }
        return answer;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            step();
        }
    }

    /** Runs the main looper until nothing has arrived on it for 400 ms (network answers included). */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A server on the loopback address giving every call (connection) that answer. */
    public static MockWebServer server(MockResponse answer) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer;
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        return server;
    }

    /** The app's calls get that body (null: the connection is refused) until backend(). */
    public static void callsAnswer(String body) throws IOException {
        MockWebServer server = server(new MockResponse().setBody(body == null ? "" : body));
        System.setProperty(NetworkRequest.BASE_URL_PROPERTY, server.url("/").toString());
        if (body == null) {
            server.shutdown();
        }
    }
}
