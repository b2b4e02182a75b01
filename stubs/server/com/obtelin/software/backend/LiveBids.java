/*
 * Backend stand-in: the live-bid WebSocket that ProductActivity opens (path /socket). A client
 * sends {"send_type":"connection","goods_id":…} and is answered {"receive_type":"connection",
 * "data":{…}} with the goods' live data; the same is pushed to every client of that goods after
 * each bid and when the auction starts or ends ("refresh":1 asks the screen to reload).
 * Heartbeats ({"send_type":"heartbeat"}) are taken without an answer.
 */
package com.obtelin.software.backend;

import static com.obtelin.software.backend.Backend.GSON;
import static com.obtelin.software.backend.Backend.map;
import static com.obtelin.software.backend.Backend.money;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class LiveBids {
    private final Store store;
    /** Each open socket and the goods it watches. */
    private final Map<WebSocket, String> watchers = new HashMap<>();

    LiveBids(Store store) {
        this.store = store;
    }

    WebSocketListener listener() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject message;
                try {
                    message = new JsonParser().parse(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return;
                }
                if (!"connection".equals(Store.text(message, "send_type"))) {
                    return;
                }
                synchronized (store) {
                    Store.Goods g = store.goods.get(Store.text(message, "goods_id"));
                    if (g == null) {
                        socket.send(GSON.toJson(map("receive_type", "error", "message", "商品不存在")));
                        return;
                    }
                    watchers.put(socket, g.id);
                    socket.send(message(g, 0));
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                forget(socket);
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                forget(socket);
            }
        };
    }

    private void forget(WebSocket socket) {
        synchronized (store) {
            watchers.remove(socket);
        }
    }

    /** Sends the goods' live data to each socket watching it (the caller holds the Store lock). */
    void push(Store.Goods g, int refresh) {
        String text = message(g, refresh);
        watchers.forEach((socket, goodsId) -> {
            if (goodsId.equals(g.id)) {
                socket.send(text);
            }
        });
    }

    private String message(Store.Goods g, int refresh) {
        return GSON.toJson(map("receive_type", "connection", "data", data(g, refresh)));
    }

    /** The fields ProductActivity copies from a socket message; also part of goodsDetail. */
    Map<String, Object> data(Store.Goods g, int refresh) {
        List<Object> log = new ArrayList<>();
        List<String> bidders = new ArrayList<>();
        for (int i = g.bids.size() - 1; i >= 0; i--) {
            Store.Bid b = g.bids.get(i);
            log.add(map("price", money(b.price), "text", b.member.nick(), "nick_name", b.member.nick(), "add_time", Store.time(b.time)));
            if (!bidders.contains(b.member.id)) {
                bidders.add(b.member.id);
            }
        }
        Store.Bid top = g.top();
        return map("bidding_log", log,
                "goods_click", String.valueOf(g.viewers.size()),
                "user_bidding_counts", String.valueOf(g.bids.size()),
                "user_bidding_price", money(g.price()),
                "times_count", g.secondsLeft(Store.now()),
                "bidding_count", String.valueOf(bidders.size()),
                "user_bidding_time", top == null ? "暂无出价" : Store.time(top.time),
                "goods_storage", String.valueOf(g.storage),
                "refresh", refresh);
    }
}
