package com.obtelin.software.ui.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtelin.software.support.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

/** Pictures put on the backend stand-in through its own calls, and its lists read back. */
final class MainPictures {

    private MainPictures() {
    }

    /** Adds a picture for the member (as the upload screen does) and shares it on the plaza if asked. */
    static void add(AppTestSupport.Member owner, String title, String pwd, boolean shared) {
        JsonObject add = new JsonObject();
        add.addProperty("memberId", owner.id);
        add.addProperty("enpicTitle", title);
        add.addProperty("enpicPwd", pwd);
        add.addProperty("enpicUrl", AppTestSupport.backend().baseUrl() + "img/pic.png");
        ok(AppTestSupport.call("POST", "cltc-enpic/enpic/add", add));
        if (shared) {
            JsonObject share = new JsonObject();
            share.addProperty("id", records("cltc-enpic/enpic/list?memberId=" + owner.id + "&pages=1&row=1")
                    .get(0).getAsJsonObject().get("id").getAsString());
            share.addProperty("shareStauts", 1);
            ok(AppTestSupport.call("POST", "cltc-enpic/enpic/update", share));
        }
    }

    /** Titles of one page of a picture list as the server gives it. */
    static List<String> titles(String pathAndQuery) {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : records(pathAndQuery)) {
            titles.add(e.getAsJsonObject().get("enpicTitle").getAsString());
        }
        return titles;
    }

    private static JsonArray records(String pathAndQuery) {
        return ok(AppTestSupport.call("GET", pathAndQuery, null)).getAsJsonObject("object").getAsJsonArray("records");
    }

    private static JsonObject ok(JsonObject answer) {
        if (answer.get("code").getAsInt() != 200) {
            throw new IllegalStateException(answer.toString());
        }
        return answer;
    }
}
