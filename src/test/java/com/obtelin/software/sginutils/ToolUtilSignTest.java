/*
 * Checks ToolUtil.createLinkString, which returns the entries that a request adds to its
 * parameters: app_id, a timestamp in seconds, and sign. The tests rebuild the expected sign by
 * hand. Keys are sorted alphabetically, null values and any existing sign are dropped, and each
 * pair is joined as key=value with "&". Then "&key=" and APP_KEY are appended, and the MD5 of that
 * string is written as 32 lowercase hex digits.
 */
package com.obtelin.software.sginutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obtelin.software.common.BuildConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** The request signature every index.php call merges into its parameters. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilSignTest {

    /**
     * BigInteger with signum 1 reads the digest as a positive number, and %032x pads leading
     * zeros, so a digest that starts with zero bytes still gives 32 characters.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static Map<String, Object> sign(Map<String, Object> params) throws Exception {
        return ToolUtil.createLinkString(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void signIsMd5OfSortedParamsWithAppIdTimestampAndKey() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", "7");
        params.put("page", 0);
        params.put("price", 2.0);
        params.put("goods_name", "手表");
        params.put("gc_id", null);           // null entries are left out
        params.put("sign", "old");           // an old sign never signs itself
        Map<String, Object> out = sign(params);

        // Only three entries come back: the caller's own parameters are not echoed, just app_id,
        // timestamp and sign.
        assertEquals(3, out.size());
        assertEquals(BuildConfigUtils.APP_ID, out.get("app_id"));
        String ts = (String) out.get("timestamp");
        // The timestamp is Unix seconds; the 2-second allowance covers the clock moving between
        // signing and this check.
        assertTrue(Math.abs(Long.parseLong(ts) - System.currentTimeMillis() / 1000) <= 2);
        // Alphabetical order gives app_id, goods_name, page, price, timestamp, user_id; numbers
        // enter as their string form, so 0 becomes "0" and 2.0 becomes "2.0".
        String link = "app_id=" + BuildConfigUtils.APP_ID + "&goods_name=手表&page=0&price=2.0&timestamp=" + ts
                + "&user_id=7&key=" + BuildConfigUtils.APP_KEY;
        assertEquals(md5(link), out.get("sign"));
    }

    @Test
    public void signChangesWhenAParameterChanges() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", "7");
        params.put("page", 0);
        Map<String, Object> first;
        Map<String, Object> second;
        // The loop repeats until both signs fall in the same second, so a changed timestamp cannot
        // be why they differ; page is set back to 0 each round so the first sign always covers
        // page=0.
        do {
            first = sign(params);
            params.put("page", 1);
            second = sign(params);
            params.put("page", 0);
        } while (!first.get("timestamp").equals(second.get("timestamp")));
        assertNotEquals(first.get("sign"), second.get("sign"));
        // Recomputing the second sign shows that it covers page=1, not the earlier value.
        assertEquals(md5("app_id=" + BuildConfigUtils.APP_ID + "&page=1&timestamp=" + second.get("timestamp")
                + "&user_id=7&key=" + BuildConfigUtils.APP_KEY), second.get("sign"));
    }
}
