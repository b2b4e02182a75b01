/*
 * Converts a parameter map to JSON with Gson and wraps it as a request body with a UTF-8 JSON
 * content type, for Retrofit calls that post JSON.
 */
package com.obtelin.software.network;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");

    public static RequestBody createJsonRequest(Map<String, Object> params){
        String json = new Gson().toJson(params);
        return RequestBody.create(MEDIA_TYPE_JSON, json);
    }
}
