/*
 * Drives real searches from the main screen against the local stub server, which the app reaches
 * through the JVM's HTTP proxy settings. Each test types a word and taps a button through Tap,
 * which joins the search thread and the thumbnail thread and runs the main looper's posted work
 * after each, so the list and header are final when read. The expected titles, counts, prices and
 * ids are those of the stub's catalogue. The server and proxy properties are shared by every test
 * in the class and set once. StartMain turns thumbnail downloads off, and only the tests that need
 * images turn them back on.
 */
package com.tallemex.pricesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallemex.pricesearch.setup.SetupDataLogic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Searches through stubs/ShopSearchServer.java, started as the README says, and its catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	private static Process mServer;
	private PriceSearchMainActivity mMain;

	@BeforeClass
	public static void StartServer() throws Exception
	{
		int port;
		// Binding port 0 makes the OS pick a free port; the socket is closed again so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// Runs the stub as a single-file source program with the java launcher of the JDK running
		// the tests.
		mServer = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ShopSearchServer.java", String.valueOf(port))
			.redirectError(Redirect.INHERIT).start();
		// Blocks until the server prints its listening line, so no test connects before it accepts
		// requests.
		new BufferedReader(new InputStreamReader(mServer.getInputStream())).readLine();
		// The app keeps its own host in its URLs; these properties send that traffic to the stub
		// instead.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void StopServer()
	{
		// Cleared so test classes run later in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mServer.destroy();
	}

	@Before
	public void StartMain()
	{
		mMain = ScreensTest.StartMain();
		SetupDataLogic.SetImageDownload(false);
	}

	/** Types the word, taps the button and waits for the search and thumbnail threads. */
	private void Tap(int buttonId, String word) throws Exception
	{
		((EditText) mMain.findViewById(R.id.searcheditbox)).setText(word);
		mMain.findViewById(buttonId).performClick();
		// mThread is null when no search was started, for example for an empty word.
		if (mMain.mThread != null)
			mMain.mThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Read only after the first idle, so an image thread started while the posted search
		// results are handled is joined too.
		if (mMain.mThreadImageDownload != null)
			mMain.mThreadImageDownload.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View Row(int position)
	{
		ListView list = (ListView) mMain.findViewById(R.id.searchResultListView);
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String Text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String Header()
	{
		// Joins count and range, for example " 4개| 1 ~ 4" for four matches shown from the first.
		return Text(mMain.getWindow().getDecorView(), R.id.searchResultCountText) + "|" + Text(mMain.getWindow().getDecorView(), R.id.searchResultAreaText);
	}

	@Test
	public void searchFillsRowsAndHeader() throws Exception
	{
		Tap(R.id.searchbutton, "마우스");
		assertEquals(" 4개| 1 ~ 4", Header());
		assertEquals(4, ((ListView) mMain.findViewById(R.id.searchResultListView)).getCount());
		View first = Row(0);
		assertEquals("무선 USB 마우스", Text(first, R.id.goodsTitleText));
		assertEquals("판매몰 : 하늘마트", Text(first, R.id.goodsMallNameText));
		assertEquals("최저가 : 12,900원", Text(first, R.id.goodsPriceLowText));
		assertEquals("최고가 : 19,800원", Text(first, R.id.goodsPriceHighText));
		View second = Row(1);
		// The second row shows a single price labelled 가격 and hides the high-price view.
		assertEquals("가격 : 39,000원", Text(second, R.id.goodsPriceLowText));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.goodsPriceHighText).getVisibility());
		assertEquals(View.INVISIBLE, mMain.findViewById(R.id.searchResultListViewEmpty).getVisibility());
	}

	@Test
	public void emptyWordSendsNothingAndNoMatchShowsNoData() throws Exception
	{
		Tap(R.id.searchbutton, "");
		assertEquals(mMain.getString(R.string.searchstringlenzero), ShadowToast.getTextOfLatestToast());
		// An empty word only shows the toast and never starts a search thread.
		assertNull(mMain.mThread);

		Tap(R.id.searchbutton, "없는상품");
		TextView empty = (TextView) mMain.findViewById(R.id.searchResultListViewEmpty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(mMain.getString(R.string.nodata2), empty.getText().toString());
		assertEquals(" 0개", Text(mMain.getWindow().getDecorView(), R.id.searchResultCountText));
	}

	@Test
	public void pageButtonsFetchNextAndPreviousPages() throws Exception
	{
		SetupDataLogic.SetDisplayCount(5);
		Tap(R.id.searchbutton, "노트북");
		// With 5 per page and 7 matches, next shows 6 ~ 7, a further next stays there, and
		// previous returns to 1 ~ 5 and stays there.
		assertEquals(" 7개| 1 ~ 5", Header());
		Tap(R.id.nextPageButton, "노트북");
		assertEquals(" 7개| 6 ~ 7", Header());
		assertEquals("2in1 터치 노트북 13인치", Text(Row(0), R.id.goodsTitleText));
		Tap(R.id.nextPageButton, "노트북");
		assertEquals(" 7개| 6 ~ 7", Header());
		Tap(R.id.prevPageButton, "노트북");
		assertEquals(" 7개| 1 ~ 5", Header());
		assertEquals("가벼운 노트북 14인치", Text(Row(0), R.id.goodsTitleText));
		Tap(R.id.prevPageButton, "노트북");
		assertEquals(" 7개| 1 ~ 5", Header());
	}

	@Test
	public void settingsReachTheRequest() throws Exception
	{
		SetupDataLogic.SetDisplayCount(1);
		SetupDataLogic.SetSortType("asc");
		// One row per page sorted by ascending low price leaves only the cheapest notebook.
		Tap(R.id.searchbutton, "노트북");
		assertEquals(1, ((ListView) mMain.findViewById(R.id.searchResultListView)).getCount());
		assertEquals("노트북 파우치 15인치", Text(Row(0), R.id.goodsTitleText));
		SetupDataLogic.SetSortType("date");
		Tap(R.id.searchbutton, "USB");
		// The total stays 3 while one row is shown, and date order puts the newest USB product
		// first.
		assertEquals(" 3개| 1 ~ 1", Header());
		assertEquals("USB-C 충전기 65W", Text(Row(0), R.id.goodsTitleText));
	}

	private Bitmap Thumbnail(int position)
	{
		return ((BitmapDrawable) ((ImageView) Row(position).findViewById(R.id.goodsThumbnailImage)).getDrawable()).getBitmap();
	}

	@Test
	public void thumbnailsAreShownThenSavedAndReadFromStorage() throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tallemex.pricesearch/image");
		SetupDataLogic.SetImageDownload(true);
		Tap(R.id.searchbutton, "마우스");
		// The stub draws 60-pixel images in a colour set by product id, so neighbouring rows
		// differ.
		assertEquals(60, Thumbnail(0).getWidth());
		assertNotEquals(Thumbnail(0).getPixel(1, 1), Thumbnail(1).getPixel(1, 1));
		// With saving off, downloaded thumbnails never create the image folder.
		assertFalse(dir.exists());

		// A cached file is read instead of downloaded, and a missing one is downloaded and saved.
		dir.mkdirs();
		// A 10-pixel image saved as 12.png stands for product 12, the first keyboard row, so a
		// width of 10 proves the file was used.
		Bitmap cached = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "12.png")))
		{
			cached.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SetupDataLogic.SetImageSave(true);
		Tap(R.id.searchbutton, "키보드");
		assertEquals(10, Thumbnail(0).getWidth());
		// Product 13 had no file, so it is downloaded, shown at 60 pixels and written as 13.png.
		assertTrue(new File(dir, "13.png").length() > 0);
		assertEquals(60, Thumbnail(1).getWidth());
	}

	@Test
	public void tappingRowOpensItsLink() throws Exception
	{
		Tap(R.id.searchbutton, "모니터");
		ListView list = (ListView) mMain.findViewById(R.id.searchResultListView);
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The stub builds links from the Host header, which the proxy passes on unchanged, so
		// product 15's link keeps the app's host.
		assertEquals("http://openapi.naver.com/product/15", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** Android's Thread.stop() throws, as the JDK's does from 20 on: these fail there without interrupt(). */
	@Test
	public void newSearchCancelPauseAndBackEndTheThreads() throws Exception
	{
		// Built with its own controller here, so that pause can be run on this instance.
		ActivityController<PriceSearchMainActivity> main = Robolectric.buildActivity(PriceSearchMainActivity.class).setup();
		mMain = main.get();
		SetupDataLogic.SetImageDownload(true);
		Tap(R.id.searchbutton, "마우스");
		((EditText) mMain.findViewById(R.id.searcheditbox)).setText("키보드");
		mMain.findViewById(R.id.searchbutton).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mMain.mThread.join();
		main.pause();
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void refusedOrFailedRequestKeepsRowsAndThumbnails() throws Exception
	{
		Tap(R.id.searchbutton, "노트북");
		// A display of 0 makes the stub reply with an error document, which leaves the seven
		// notebook rows in place.
		SetupDataLogic.SetDisplayCount(0);
		Tap(R.id.searchbutton, "마우스");
		assertEquals(" 7개| 1 ~ 7", Header());
		assertEquals("가벼운 노트북 14인치", Text(Row(0), R.id.goodsTitleText));

		// A request that can't connect keeps the rows, and a thumbnail it can't fetch is skipped.
		SetupDataLogic.SetDisplayCount(10);
		SetupDataLogic.SetImageDownload(true);
		Tap(R.id.searchbutton, "마우스");
		Bitmap shown = Thumbnail(0);
		SetupDataLogic.SetImageSave(true);
		String port = System.getProperty("http.proxyPort");
		// Closing the socket frees a port on which nothing listens, so the search connection is
		// refused.
		try (ServerSocket closed = new ServerSocket(0))
		{
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try
		{
			Tap(R.id.searchbutton, "키보드");
		}
		finally
		{
			// Restored even if Tap throws, so later tests still reach the stub.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("무선 USB 마우스", Text(Row(0), R.id.goodsTitleText));
		// The same Bitmap object is still shown, so the failed search replaced neither the rows
		// nor the thumbnail.
		assertSame(shown, Thumbnail(0));
	}
}
