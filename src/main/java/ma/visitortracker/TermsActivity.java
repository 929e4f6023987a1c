/*
 * Shows a web page named by the "terms_url" extra in a JavaScript-enabled WebView. Links open in
 * the same view, and a progress bar tracks loading. Back first walks the WebView history, and
 * closing uses a slide-out animation. Lifecycle calls are forwarded to the WebView.
 */
package ma.visitortracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import ma.fcm.BaseNotificationReceiverActivity;

public class TermsActivity extends BaseNotificationReceiverActivity {

    private ImageButton buttonClose;
    private WebView webViewTerms;
    private ProgressBar progressBar;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        webViewTerms = (WebView) findViewById(R.id.webview_terms);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        buttonClose = (ImageButton) findViewById(R.id.terms_button_close);
        intent = getIntent();


        System.out.println("Terms " + intent.getStringExtra("terms_url"));

        webViewTerms.getSettings().setJavaScriptEnabled(true);
        webViewTerms.loadUrl(intent.getStringExtra("terms_url"));
        webViewTerms.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // The bar is shown again on every progress event, so it reappears for each new
                // page load.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

        });
        webViewTerms.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps link taps inside the app
                // instead of opening an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key while the WebView has history. Only when there is none does it
        // fall through to onBackPressed and its exit animation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webViewTerms.canGoBack()) {
            webViewTerms.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onResume() {

        super.onResume();
        webViewTerms.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();
        webViewTerms.onPause();
    }
}
