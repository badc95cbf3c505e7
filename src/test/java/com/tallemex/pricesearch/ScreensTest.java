/*
 * Robolectric tests that start the app's screens and check their views, the intents they launch,
 * the splash timing and the settings they keep. StartMain is shared with SearchTest: it starts the
 * main screen through the launcher intent, and the main screen then starts the splash screen for a
 * result. That queued splash intent must be taken off the shadow's list of started activities
 * before any later intent can be read. The settings test changes each value by tapping a row,
 * overwrites SetupDataLogic in memory, then starts the main screen again to prove the tapped
 * values are read back.
 */
package com.tallemex.pricesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallemex.pricesearch.setup.SetupDataLogic;
import com.tallemex.pricesearch.setup.SetupImageDownloadActivity;
import com.tallemex.pricesearch.setup.SetupImageSaveActivity;
import com.tallemex.pricesearch.setup.SetupListActivity;
import com.tallemex.pricesearch.setup.SetupSearchCountActivity;
import com.tallemex.pricesearch.setup.SetupSortTypeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Builds the activity with the real launcher intent and runs it through setup, so onCreate,
	 * onStart and onResume have all run before the caller sees it.
	 */
	static PriceSearchMainActivity StartMain()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(PriceSearchMainActivity.class, launch).setup().get();
	}

	@Test
	public void launcherOpensMainScreenAndSplash()
	{
		Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		assertEquals(PriceSearchMainActivity.class.getName(), launch.getComponent().getClassName());

		PriceSearchMainActivity main = StartMain();
		for (int id : new int[] {R.id.searcheditbox, R.id.searchbutton, R.id.prevPageButton, R.id.nextPageButton, R.id.searchResultListView})
		{
			assertNotNull(main.findViewById(id));
		}
		assertEquals("검색", ((TextView) main.findViewById(R.id.searchbutton)).getText().toString());
		// The main screen opens the splash screen for a result with request code 2 as soon as it
		// is set up.
		ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
		assertEquals(2, splash.requestCode);
	}

	@Test
	public void splashShowsImageThenReturnsOkAfterTwoSeconds()
	{
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.spalshimage)).getDrawable());

		// At 1900 ms the splash is still open, and it finishes by 2000 ms with RESULT_OK, so the
		// delay is two seconds.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
	}

	@Test
	public void backKeyClosesMainScreen()
	{
		PriceSearchMainActivity main = StartMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void optionsMenuOpensEachScreen()
	{
		PriceSearchMainActivity main = StartMain();
		// Takes the splash intent off the started-activity queue, so the intents read in the loop
		// are the ones the menu items start.
		shadowOf(main).getNextStartedActivityForResult();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Items are checked by position: 0 opens the settings list, 1 the program info and 2 the
		// donation screen.
		assertEquals(3, menu.size());
		Class<?>[] screens = {SetupListActivity.class, ProgramInfoActivity.class, DonationActivity.class};
		for (int i = 0; i < screens.length; i++)
		{
			// The item is sent through onMenuItemSelected with the options-panel feature id, as a
			// tap on the options menu would be.
			assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i)));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
		assertTrue(((TextView) donation.findViewById(R.id.donationInfoText)).getText().length() > 0);
	}

	@Test
	public void programInfoShowsVersionAndHomepageLink()
	{
		ProgramInfoActivity info = Robolectric.buildActivity(ProgramInfoActivity.class).setup().get();
		assertEquals("버전 : 1.0", ((TextView) info.findViewById(R.id.programVersionText)).getText().toString());
		TextView homepage = (TextView) info.findViewById(R.id.homepageText);
		// The homepage text must hold exactly one URLSpan, and LinkMovementMethod is what makes
		// that span react to taps.
		URLSpan[] links = ((Spanned) homepage.getText()).getSpans(0, homepage.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertTrue(homepage.getMovementMethod() instanceof LinkMovementMethod);
	}

	@Test
	public void settingsListOpensEachSettingScreen()
	{
		SetupListActivity list = Robolectric.buildActivity(SetupListActivity.class).setup().get();
		Class<?>[] screens = {SetupSearchCountActivity.class, SetupSortTypeActivity.class, SetupImageDownloadActivity.class, SetupImageSaveActivity.class};
		for (int i = 0; i < screens.length; i++)
		{
			ListView listView = list.getListView();
			// Row i of the settings list starts screens[i] for a result, so the row order must
			// match the array order.
			shadowOf(listView).performItemClick(i);
			ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
		}
	}

	/** Opens a setting screen, checks its checked row, taps another row and destroys it. */
	private static void ChangeSetting(Class<? extends ListActivity> screen, int checkedRow, int tapRow)
	{
		ActivityController<? extends ListActivity> controller = Robolectric.buildActivity(screen).setup();
		ListView listView = controller.get().getListView();
		// The row checked when the screen opens shows the value it read; tapping another row must
		// set RESULT_OK.
		assertEquals(checkedRow, listView.getCheckedItemPosition());
		shadowOf(listView).performItemClick(tapRow);
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		// Runs the rest of the lifecycle, so whatever the screen does on pause, stop or destroy
		// has happened before the next screen or the main screen opens.
		controller.pause().stop().destroy();
	}

	@Test
	public void settingScreensSaveTheirValuesAndMainReadsThemBack()
	{
		StartMain();
		ChangeSetting(SetupSearchCountActivity.class, 2, 4);
		ChangeSetting(SetupSortTypeActivity.class, 0, 2);
		ChangeSetting(SetupImageDownloadActivity.class, 0, 1);
		ChangeSetting(SetupImageSaveActivity.class, 1, 0);

		// These in-memory values differ from the tapped ones, so the asserts below only pass if
		// starting the main screen reloads the saved values.
		SetupDataLogic.SetDisplayCount(10);
		SetupDataLogic.SetSortType("sim");
		SetupDataLogic.SetImageDownload(true);
		SetupDataLogic.SetImageSave(false);
		StartMain();
		// The taps map to these values: count row 4 gives 20, sort row 2 gives asc, download row 1
		// gives false and save row 0 gives true.
		assertEquals(20, SetupDataLogic.GetDisplayCount());
		assertEquals("asc", SetupDataLogic.GetSortType());
		assertFalse(SetupDataLogic.GetImageDownload());
		assertTrue(SetupDataLogic.GetImageSave());
	}
}
