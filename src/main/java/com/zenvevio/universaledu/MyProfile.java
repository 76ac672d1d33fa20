/*
 * Displays one web page chosen by whichever screen started it: that screen first writes the
 * address and title into the myKey preferences, and this activity reads both in onCreate.
 */
package com.zenvevio.universaledu;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page stored in "myKey" url2 under the title stored in "myKey" myprofile.
 */
public class MyProfile extends AppCompatActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setTitle(getSharedPreferences("myKey", MODE_PRIVATE).getString("myprofile","default value"));
        webView=findViewById(R.id.web_view);
        // links open inside this screen, not in a browser
        webView.setWebViewClient(new WebViewClient());
        // When url2 was never stored, the literal fallback "default value" is what reaches
        // loadUrl.
        webView.loadUrl(getSharedPreferences("myKey", MODE_PRIVATE).getString("url2","default value"));
    }
}
