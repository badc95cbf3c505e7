/*
 * Shows the splash layout for 2000 ms, then returns RESULT_OK with its launching intent and
 * finishes itself.
 */
package com.tallemex.pricesearch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashpage);
		
		Handler handle = new Handler();
		handle.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				SplashActivity.this.setResult(RESULT_OK, getIntent());
				SplashActivity.this.finish();
			}
		}, 2000);
	}
}
