package com.obtelin.software.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtelin.software.R;
import com.obtelin.software.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web pages: an address, and an HTML text. */
@RunWith(RobolectricTestRunner.class)
public class AccountWebViewTest {

    /**
     * Both web screens get their input from these two extras; for WebViewStringActivity the "url"
     * extra carries the HTML itself.
     */
    private static Intent open(Class<? extends Activity> screen, String title, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title).putExtra("url", url);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_bar_title)).getText().toString();
    }

    @Test
    public void webViewShowsTheTitleAndLoadsTheAddress() {
        String site = AppTestSupport.backend().baseUrl() + "site";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open(WebViewActivity.class, "官方网站", site)).setup().get();
        assertEquals("官方网站", title(web));
        assertEquals(site, shadowOf((WebView) web.findViewById(R.id.vb_webview)).getLastLoadedUrl());
        // The title bar's left button must finish the screen.
        web.findViewById(R.id.title_bar_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aTelephoneAddressGoesToTheDialler() {
        // A tel: address is not kept in the page: the screen starts an ACTION_VIEW intent with the
        // same Uri, read here from the shadow.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open(WebViewActivity.class, "客服", "tel:4000000000")).setup().get();
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }

    @Test
    public void aPickerAnswerWithNoFileGivesThePageNone() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open(WebViewActivity.class, "上传", "about:blank")).setup().get();
        WebView view = web.findViewById(R.id.vb_webview);
        // A one-slot holder the lambda can write to; it starts as an empty array, so assertNull
        // only passes if the callback really ran and was given null.
        Uri[][] given = {{}};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> given[0] = uris, null);
        // The picker the chrome client started is answered RESULT_OK with an intent that holds no
        // data.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertNull(given[0]);
    }

    @Test
    public void webViewStringShowsTheTitleAndTheHtml() {
        String html = "<html><body><h3>公告</h3><p>系统维护</p></body></html>";
        WebViewStringActivity page = Robolectric.buildActivity(WebViewStringActivity.class,
                open(WebViewStringActivity.class, "公告", html)).setup().get();
        assertEquals("公告", title(page));
        // The html extra must reach loadDataWithBaseURL unchanged.
        assertEquals(html, shadowOf((WebView) page.findViewById(R.id.vb_webview)).getLastLoadDataWithBaseURL().data);
    }
}
