/*
 * Channel-level summary of a search: title, link, last build date, total count, start index and
 * display count. One Date object is made in the constructor, and Clear and the string setter
 * change it in place rather than replacing it.
 */
package com.tallemex.pricesearch.data;

import java.util.Date;

public class SearchInfo 
{
	protected String mTitle;
	protected Date mLastBuildDate;
	protected int mTotalCount;
	protected String mLinkURL;
	protected int mStartIndex;
	protected int mDisplayCount;
	
	public SearchInfo() 
	{
		// The Date must exist before Clear, which calls setTime on it.
		mLastBuildDate = new Date();
		Clear();
	}

	// Get 함수들
	public String 	GetTitle(){ return mTitle; }
	public Date 	GetLastBuildDate(){ return mLastBuildDate; }
	public int 		GetTotalCount(){ return mTotalCount; }
	public String 	GetLinkURL(){ return mLinkURL; }
	public int 		GetStartIndex(){ return mStartIndex; }
	public int 		GetDisplayCount(){ return mDisplayCount; }
	
	// Set 함수들
	public void SetTitle(String title){ mTitle = title; }
	/**
	 * This swaps in the caller's object, and later string sets or Clear then change that caller's
	 * Date.
	 */
	public void SetLastBuildDate(Date lastbuildDate){ mLastBuildDate = lastbuildDate; }
	public void SetLastBuildDate(String lastBuildDateString)
	{  
		// Date.parse throws IllegalArgumentException on text it cannot read, and DoParser catches
		// this. Any Date handed out by GetLastBuildDate changes with this call.
		mLastBuildDate.setTime(Date.parse(lastBuildDateString)); 
	}
	public void SetTotalCount(int totalCount){ mTotalCount = totalCount; }
	public void SetLinkURL(String linkURL){ mLinkURL = linkURL; }
	public void SetStartIndex(int startIndex){ mStartIndex = startIndex; }
	public void SetDisplayCount(int displayCount){ mDisplayCount = displayCount; }

	public void Clear()
	{
		mTitle 			= "";
		mLastBuildDate.setTime(0);
		mTotalCount 	= 0;
		mLinkURL 		= "";
		mStartIndex 	= 0;
		mDisplayCount 	= 0;
	}
}
