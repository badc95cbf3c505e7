/*
 * Sets the donation page layout as this activity's screen when it is created.
 */
package com.tallemex.pricesearch;

import android.app.Activity;
import android.os.Bundle;

public class DonationActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donationpage);
		
	}
	
}
