/*
 * Runs a product price search screen. The search, previous and next buttons set a result start
 * index, show a wait dialog and start a background thread. That thread downloads the search XML,
 * parses it and posts the results back to the UI thread through mHandler. When it ends,
 * doUpdateGUI shows the result count and range, hides the dialog and, if image download is
 * enabled, starts a second thread that fetches each row's thumbnail and queues its position for
 * doListImageUpdateGUI. The flags mThreadDoing and mThreadImageDownloadDoing are the stop signals
 * both threads check between steps; the cancel button, back key and onPause clear them and
 * interrupt the threads.
 */
package com.tallemex.pricesearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallemex.pricesearch.XMLParser.NaverXmlParserLogic;
import com.tallemex.pricesearch.data.GoodsInfo;
import com.tallemex.pricesearch.data.GoodsInfoAdapter;
import com.tallemex.pricesearch.data.SearchInfo;
import com.tallemex.pricesearch.data.SharedPreferenceManager;
import com.tallemex.pricesearch.setup.SetupDataLogic;
import com.tallemex.pricesearch.setup.SetupListActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PriceSearchMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	/**
	 * Menu item ids offset from Menu.FIRST; onMenuItemSelected switches on these to pick the
	 * screen to open.
	 */
	private static final int MENU_ID_SETTING = (Menu.FIRST + 1);
	private static final int MENU_ID_PROGRAMINFO = (Menu.FIRST + 2);
	private static final int MENU_ID_DONATION = (Menu.FIRST + 3);
	
	private GoodsInfoAdapter mGoodsInfoAdapter = null;
	private ArrayList<GoodsInfo> mGoodsInfoList = null;
	private String mSearchString = null;
	
	private EditText mSearchEdit = null;
	private ListView mSearchListBox = null;
	private TextView mSearchListViewEmpty = null;
	private ProgressDialog mProgressDlg = null;
	private TextView mSearchResultCountText = null;
	private TextView mSearchResultAreaText = null;
	
	/**
	 * Created during field initialisation on the UI thread, so every post from a worker thread
	 * runs on the UI thread, in the order it was posted.
	 */
	protected Handler mHandler = new Handler(); 
	/**
	 * Stop flags: each worker run sets its flag to true at the start, and the cancel paths set it
	 * to false; the workers read them between slow steps and return early once they are false.
	 */
	private boolean mThreadDoing = false;
	private boolean mThreadImageDownloadDoing = false;
	public Thread mThread = null;
	public Thread mThreadImageDownload = null;
	private HttpDownloadLogic mHttpDownloadLogic = null;
	private NaverXmlParserLogic mNaverXmlParserLogic = null;
	/**
	 * Queue of list positions whose thumbnails are ready. The image thread appends one position
	 * before each post of doListImageUpdateGUI, and each run of that Runnable removes the head, so
	 * every post handles the oldest waiting position.
	 */
	private List<Integer> mNowDownloadImageListPosition;
	
	/**
	 * Search worker body; doUpdateGUI is posted even when the search throws or is cancelled, so
	 * the wait dialog is hidden once the thread ends.
	 */
	Runnable doBackgroundThreadProcessing = new Runnable()
	{
		public void run()
		{
			try
			{
				mThreadDoing = true;
				backgroundHttpXmlParserProcessing();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mHandler.post(doUpdateGUI);
		}
	};	

	/**
	 * Image worker body; the flag is cleared on exit, whether the loop finished, returned early or
	 * threw.
	 */
	Runnable doBackgroundThreadImageDownloadProcessing = new Runnable()
	{
		public void run()
		{
			try
			{
				mThreadImageDownloadDoing = true;
				backgroundImageDownloadProcessing();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mThreadImageDownloadDoing = false;
		}
	};	
		
	/**
	 * Runs on the UI thread after each search thread ends, whatever its outcome, so the thumbnail
	 * thread only starts once the result list for this search has been posted.
	 */
	private Runnable doUpdateGUI = new Runnable()
	{
		public void run()
		{
			System.out.println("doUpdateGUI\n");
			UpdateSearchInfo();
			HideProgressDlg();
			if (SetupDataLogic.GetImageDownload() == true)
			{
				mThreadImageDownload = new Thread(null, doBackgroundThreadImageDownloadProcessing, "Background");
				mThreadImageDownload.start();
			}
		}
	};
		
	/**
	 * Refreshes the list and scrolls back to the first row, so a newly loaded page is shown from
	 * its first item.
	 */
	private Runnable doListUpdateGUI = new Runnable()
	{
		public void run()
		{
			System.out.println("doListUpdateGUI\n");
			ListUpdate();
			mSearchListBox.setSelectionFromTop(0, 0);
		}
	};
	
	private Runnable doListImageUpdateGUI = new Runnable()
	{
		public void run()
		{
			// The head of the queue belongs to this post because the image thread adds exactly one
			// position before each post, and the handler runs posts in order.
			int nDownloadIndex = mNowDownloadImageListPosition.get(0);
			GoodsInfo goodsinfo = mGoodsInfoList.get(nDownloadIndex);
			if (goodsinfo != null)
			{
				// child views are indexed relative to the first visible row
				View view = mSearchListBox.getChildAt(nDownloadIndex - mSearchListBox.getFirstVisiblePosition());
				// Example: position 12 with first visible position 10 reads child 2; a row outside
				// the visible range gives null, and only the bitmap stored in its GoodsInfo is
				// kept.
				if (view != null)
				{
					ImageView imageBox = (ImageView) view.findViewById(R.id.goodsThumbnailImage);
					imageBox.setImageBitmap(goodsinfo.GetThumbnailImage());
				}
			}
			mNowDownloadImageListPosition.remove(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The splash activity is launched on top, but Init still runs right away, so this screen
		// is set up while the splash is showing.
		StartIntroPage();
		Init();
	}
	
	private void StartIntroPage()
	{
		Intent intent = new Intent(this, SplashActivity.class);
		startActivityForResult(intent, 2);
	}

	private void Init()
	{
		mHttpDownloadLogic = new HttpDownloadLogic();
		mNaverXmlParserLogic = new NaverXmlParserLogic();
		
		Button searchButton = (Button)findViewById(R.id.searchbutton);
		searchButton.setOnClickListener(this);
		Button prevPageButton = (Button)findViewById(R.id.prevPageButton);
		prevPageButton.setOnClickListener(this);
		Button nextPageButton = (Button)findViewById(R.id.nextPageButton);
		nextPageButton.setOnClickListener(this);
		mSearchEdit = (EditText)findViewById(R.id.searcheditbox);
		mSearchResultCountText = (TextView)findViewById(R.id.searchResultCountText);
		mSearchResultAreaText = (TextView)findViewById(R.id.searchResultAreaText);
		
		// Filled by the image thread and emptied on the UI thread.
		mNowDownloadImageListPosition = Collections.synchronizedList(new ArrayList<Integer>());
		mNowDownloadImageListPosition.clear();

		SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance();
		sharedPreferenceManager.initPreferenceData(this);

		InitList();
		CreateProgressDlg();
	}

	private void InitList()
	{
		mGoodsInfoList = new ArrayList<GoodsInfo>();
		// The adapter wraps mGoodsInfoList itself, so later code changes the list in place with
		// clear and addAll, then calls notifyDataSetChanged instead of assigning a new list.
		mGoodsInfoAdapter = new GoodsInfoAdapter(this, android.R.layout.simple_list_item_1, mGoodsInfoList);
		mSearchListBox = (ListView) findViewById(R.id.searchResultListView);
		mSearchListBox.setAdapter(mGoodsInfoAdapter);
		mSearchListBox.setOnItemClickListener(this);
		mSearchListBox.setOnScrollListener(this);
		mSearchListViewEmpty = (TextView) findViewById(R.id.searchResultListViewEmpty);
	}
	
	protected void CreateProgressDlg()
	{
		mProgressDlg = new ProgressDialog(this);
		mProgressDlg.setMessage(getText(R.string.waitMessage));
		mProgressDlg.setCancelable(true);
		mProgressDlg.setIndeterminate(true);
		mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The cancel button interrupts both workers and clears their flags, so each stops at its
		// next flag check.
		mProgressDlg.setButton(getText(R.string.cancel), new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which) 
				{ 
					if (mThread != null)
					{
						mThread.interrupt();
					}
					mThreadDoing = false;
					if (mThreadImageDownload != null)
					{
						mThreadImageDownload.interrupt();
					}
					mThreadImageDownloadDoing = false;
				} 
			} 
		);
	}
	
	public void ShowProgressDlg()
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.show();
		}
	}
	
	public void HideProgressDlg()
	{
		if (mProgressDlg != null)
		{
			// hide keeps the same dialog object, so the next ShowProgressDlg can show it again.
			mProgressDlg.hide();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{		
		menu.add(Menu.NONE, MENU_ID_SETTING, Menu.NONE, "설정")
			.setIcon(android.R.drawable.ic_menu_edit);
		menu.add(Menu.FIRST, MENU_ID_PROGRAMINFO, Menu.NONE, "정보")
			.setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(2, MENU_ID_DONATION, Menu.NONE, "기부")
			.setIcon(android.R.drawable.ic_menu_help);
		
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		boolean bRet = true;
		// Each item opens its screen with startActivityForResult; the request codes are not read,
		// because onActivityResult only calls super.
		switch (item.getItemId())
		{
			case MENU_ID_SETTING:
				Intent settingListActivityIntent = new Intent(this, SetupListActivity.class);
				startActivityForResult(settingListActivityIntent, 4);
				break;
			case MENU_ID_PROGRAMINFO:
				Intent programInfoIntent = new Intent(this, ProgramInfoActivity.class);
				startActivityForResult(programInfoIntent, 0);
				break;
			case MENU_ID_DONATION:
				Intent donationIntent = new Intent(this, DonationActivity.class);
				startActivityForResult(donationIntent, 0);
				break;
			default:
				bRet = super.onMenuItemSelected(featureId, item);
				break;
		}
		return bRet;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view)
	{
		mSearchString = mSearchEdit.getText().toString();
		// An empty search box stops here with a toast, and no thread is started.
		if (mSearchString.length() <= 0)
		{
			Toast.makeText(this, R.string.searchstringlenzero, Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch (view.getId())
			{
				case R.id.searchbutton:
					// A new search starts at result 1; the page buttons move the start index
					// relative to the last search.
					SetupDataLogic.SetStartIndex(1);
					break;
				case R.id.prevPageButton:
					SetupDataLogic.SetPrevStartIndex();
					break;
				case R.id.nextPageButton:
					// Next page passes the total count from the last parse; with no parsed search
					// data yet, the start index is left unchanged.
					SearchInfo searchInfo = mNaverXmlParserLogic.GetSearchData();
					if (searchInfo != null)
					{
						SetupDataLogic.SetNextStartIndex(searchInfo.GetTotalCount());
					}
					break;
			}
			ShowProgressDlg();
			// A running thumbnail download is stopped first, so it does not keep working through
			// the old rows while the new search replaces them.
			if (mThreadImageDownload != null)
			{
				mThreadImageDownload.interrupt();
			}
			mThreadImageDownloadDoing = false;
			// Each click starts a new search thread; the worker method is synchronized on the
			// activity, so a second run waits until the first leaves it.
			mThread = new Thread(null, doBackgroundThreadProcessing, "Background");
			mThread.start();
		}
	}
	
	/**
	 * Downloads the search XML for mSearchString and parses it, checking mThreadDoing after each
	 * slow step so a cancel ends the run early. Any exception shows the ProcessError toast on the
	 * UI thread. The method holds the activity lock, the same lock used by
	 * backgroundImageDownloadProcessing and ListUpdate.
	 */
	private synchronized void backgroundHttpXmlParserProcessing() throws Exception
	{
		try 
		{		
			if (mThreadDoing == true) 
			{
				InputStream inputStream = mHttpDownloadLogic.StartSearch(null, SetupDataLogic.GetSearchURL(mSearchString), null);
				if ((mThreadDoing == true) && (inputStream != null))
				{
					boolean bResult = mNaverXmlParserLogic.StartParser(inputStream, true);
					if (mThreadDoing == true)
					{
						// The list is replaced only on a successful parse, on the UI thread that shows
						// it. On a failed parse the old rows stay, but the list is still refreshed.
						if (bResult == true)
						{
							// The parser's rows are copied here, so the UI-thread post adds a
							// snapshot of this parse.
							final ArrayList<GoodsInfo> goodsData = new ArrayList<GoodsInfo>(mNaverXmlParserLogic.GetGoodsData());
							mHandler.post(new Runnable()
							{
								public void run()
								{
									mGoodsInfoList.clear();
									mGoodsInfoList.addAll(goodsData);
								}
							});
							if (mThreadDoing == false)
								return;
						}
						mHttpDownloadLogic.EndHttp();
	
						// Posted after the list-replacing Runnable, so the handler runs the
						// replacement first and the refresh then shows the new rows.
						mHandler.post(doListUpdateGUI);
						if(mThreadDoing == false)
							return;
					}
				}
			}
		}
		catch (Exception e)
		{
			mHandler.post(new Runnable()
			{
				public void run()
				{
					Toast.makeText(PriceSearchMainActivity.this, R.string.ProcessError, Toast.LENGTH_SHORT).show();
				}
			});
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the current rows in order. For each row it loads the thumbnail from a saved file or
	 * straight from the network, stores it in the row's GoodsInfo and queues the row's position
	 * for the UI. The size is read once at the start, so rows added later are not visited, and a
	 * null row ends the whole run.
	 */
	private synchronized void backgroundImageDownloadProcessing() throws Exception
	{
		if (mThreadImageDownloadDoing)
		{
			InputStream inputStream = null;
			GoodsInfo goodsInfo = null;
			Bitmap bitmap = null;
						
			int nDataCount = mGoodsInfoList.size();
			for(int i=0; i<nDataCount; i++)
			{
				if (mThreadImageDownloadDoing == false)
					return;
				
				bitmap = null;
				
				goodsInfo = mGoodsInfoList.get(i);
				if (goodsInfo == null)
					return;
				
				if (SetupDataLogic.GetImageSave() == true)
				{
					// Example: a thumbnail URL ending in "/abc.jpg" gives the file name "abc.jpg",
					// placed under Android/data/<package>/image on external storage.
					String saveFileName = goodsInfo.GetThumbnailURL().substring(goodsInfo.GetThumbnailURL().lastIndexOf("/") + 1, goodsInfo.GetThumbnailURL().length());
					String saveFilePath = String.format("%s/Android/data/%s/image/%s", Environment.getExternalStorageDirectory().toString(), getPackageName(), saveFileName);
					
					File file = new File(saveFilePath);
					
					// skip the item when the thumbnail is neither cached nor downloadable
					if ((file.exists() == false) && (mHttpDownloadLogic.StartDownload(null, goodsInfo.GetThumbnailURL(), saveFilePath) == null))
						continue;
					
					// In save mode an existing file is reused with no network call; otherwise the
					// thumbnail is downloaded to saveFilePath and then decoded from disk.
					bitmap = BitmapFactory.decodeFile(saveFilePath);
				}
				else
				{
					inputStream = mHttpDownloadLogic.StartDownload(null, goodsInfo.GetThumbnailURL(), null);
					if (inputStream != null)
					{
						bitmap = BitmapFactory.decodeStream(inputStream);
					}
				}
				
				if (mThreadImageDownloadDoing == false)
					return;
				
				// bitmap stays null when the stream download returns null; it is still stored and
				// its position posted.
				goodsInfo.SetThumbnailImage(bitmap);
				mNowDownloadImageListPosition.add(i);
				mHandler.post(doListImageUpdateGUI);
				
				if(mThreadImageDownloadDoing == false)
					return;
			}
		}
	}

	private void UpdateSearchInfo()
	{	
		SearchInfo searchInfo = mNaverXmlParserLogic.GetSearchData();
		if (searchInfo != null)
		{
			// Count and range are shown only when the parsed title is non-empty. Example: start
			// index 11 and display count 10 show " 11 ~ 20".
			if (searchInfo.GetTitle().length() > 0)
			{
				if (mSearchResultCountText != null)
				{
					mSearchResultCountText.setText(String.format(" %d개", searchInfo.GetTotalCount()));
				}
				if (mSearchResultAreaText != null)
				{
					mSearchResultAreaText.setText(String.format(" %d ~ %d", searchInfo.GetStartIndex(), searchInfo.GetStartIndex() + searchInfo.GetDisplayCount() - 1));
				}
			}
		}
	}
		
	public synchronized void ListUpdate()
	{
		System.out.println("ListUpdate\n");

		// An empty list shows the nodata2 text; otherwise the soft keyboard is hidden so it does
		// not cover the results.
		if (this.mGoodsInfoList.isEmpty() == true)
		{
			this.mSearchListViewEmpty.setVisibility(View.VISIBLE);
			this.mSearchListViewEmpty.setText(R.string.nodata2);
		}
		else
		{
			this.mSearchListViewEmpty.setVisibility(View.INVISIBLE);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
			inputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0); 
		}
		
		System.out.println("mDictionaryDataAdapterArrayList Start\n");
		this.mGoodsInfoAdapter.notifyDataSetChanged();
		System.out.println("mDictionaryDataAdapterArrayList End\n");
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows with an empty link do nothing; otherwise the web view opens with the link under the
		// extra key "URL".
		String url = mGoodsInfoList.get(position).GetLinkURL();
		if (url.length() > 0)
		{
			Intent webViewIntent = new Intent(this, WebViewActivity.class);
			webViewIntent.putExtra("URL", url);
			startActivityForResult(webViewIntent, 3);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press, with repeat count 0, stops both workers and finishes the activity;
		// the event still goes to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			mProgressDlg.cancel();
			mThreadDoing = false;
			if (mThread != null)
			{
				mThread.interrupt();
			}
			mThreadImageDownloadDoing = false;
			if (mThreadImageDownload != null)
			{
				mThreadImageDownload.interrupt();
			}
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
    
	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the screen stops both workers, so a search in progress is abandoned, though
		// doUpdateGUI is still posted when the search thread exits.
		mProgressDlg.cancel();
		mThreadDoing = false;
		if (mThread != null)
		{
			mThread.interrupt();
		}
		mThreadImageDownloadDoing = false;
		if (mThreadImageDownload != null)
		{
			mThreadImageDownload.interrupt();
		}
	}
    
	@Override
	public void onStop()
	{
		super.onStop();
	}
    
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
