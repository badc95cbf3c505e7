/*
 * Shows the program information screen: a version line built as "<version title> : <version name>"
 * from string resources, and a homepage text parsed as HTML and given LinkMovementMethod so its
 * links respond to taps.
 */
package com.tallemex.pricesearch;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class ProgramInfoActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programinfo);
		TextView programVersionText = (TextView)findViewById(R.id.programVersionText);
		String strVersion = String.format("%s : %s", getText(R.string.versiontitle), getText(R.string.versionName));
		programVersionText.setText(strVersion); 
		
		TextView programHomepageText = (TextView)findViewById(R.id.homepageText);
		programHomepageText.setText(Html.fromHtml(getText(R.string.homepage).toString()));
		programHomepageText.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
