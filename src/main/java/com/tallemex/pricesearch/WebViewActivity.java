/*
 * Inflates the webview layout and passes the string extra straight to WebView.loadUrl; SearchTest
 * starts it by tapping a result row.
 */
package com.tallemex.pricesearch;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the product page whose address comes in the "URL" extra.
 */
public class WebViewActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView webView = (WebView)findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
