/*
 * Shows the user agreement in a WebView under a fixed header title, loading the address held in
 * the user_privacy string resource. The back button finishes the activity, and pause and resume
 * are reported to Umeng analytics.
 */
package com.solmetec.apps.qqxbook.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmetec.apps.qqbearsong.R;
import com.umeng.analytics.MobclickAgent;

public class UserPrivacyActivity extends AppCompatActivity {
    private WebView webView;

    private ImageButton backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privacy);

        // The header layout supplies the back button and title, so the action bar is hidden.
        getSupportActionBar().hide();

        View v_header = findViewById(R.id.usr_privacy_detail_header);
        this.backButton = (ImageButton) v_header.findViewById(R.id.btn_sec_back);
        this.titleView = (TextView) v_header.findViewById(R.id.tv_title_sec);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrivacyActivity.this.finish();
            }
        });

        this.titleView.setText("用户协议");

        this.webView = (WebView) findViewById(R.id.wv_usr_desc_privacy);
        this.webView.loadUrl(getString(R.string.user_privacy));

        // A plain WebViewClient makes links followed from the page open in this WebView instead of
        // being handed to another app.
        this.webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
