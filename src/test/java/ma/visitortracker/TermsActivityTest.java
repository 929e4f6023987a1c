/*
 * Opens TermsActivity with a terms_url extra on the test server and checks that the page is
 * loaded, that a link loads in the same WebView, that the back key goes back in the WebView's
 * history instead of leaving, and that close finishes the screen.
 */
package ma.visitortracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import ma.App;
import ma.KioskTestBase;

/** J14: the terms page is shown, back walks its history, close finishes. */
public class TermsActivityTest extends KioskTestBase {

    @Test
    public void termsPageLoadsBackWalksHistoryAndCloseFinishes() {
        String terms = server.url() + "files/terms.html";
        Intent intent = new Intent(App.getApp(), TermsActivity.class).putExtra("terms_url", terms);
        TermsActivity activity = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview_terms);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The URL from the extra is loaded as soon as the activity is set up.
        assertEquals(terms, shadowWebView.getLastLoadedUrl());

        // a link on the page opens in the same view; the shadow keeps no history of its own
        String link = server.url() + "files/privacy.html";
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals(link, shadowWebView.getLastLoadedUrl());
        // Both pages are pushed so canGoBack holds and one goBack lands on the terms page.
        shadowWebView.pushEntryToHistory(terms);
        shadowWebView.pushEntryToHistory(link);

        // true from onKeyDown means the key was used to go back and not passed on to close the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertEquals(terms, webView.getUrl());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.terms_button_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
