/*
 * Holds one product read from an item element: title, link, low and high price, thumbnail URL and
 * bitmap, mall name and product type. The constructor runs Clear, so strings start empty rather
 * than null, and the parser's length checks and the adapter's formatting work on unset fields.
 */
package com.tallemex.pricesearch.data;

import android.graphics.Bitmap;

public class GoodsInfo 
{
	protected String mTitle;		
	protected String mLinkURL;		
	protected int mPriceLow;		
	protected int mPriceHigh;		
	protected String mThumbnailURL;
	/**
	 * The parser never sets this, so it stays null unless SetThumbnailImage is called.
	 */
	protected Bitmap mThumbnailImage;
	protected String mMallName;	
	protected int mProductType;	
	
	public GoodsInfo(){ Clear();}

	// Get 함수들
	public String 	GetTitle(){ return mTitle; }
	public String 	GetLinkURL(){ return mLinkURL; }
	public int 		GetPriceLow(){ return mPriceLow; }
	public int 		GetPriceHigh(){ return mPriceHigh; }
	public String 	GetThumbnailURL(){ return mThumbnailURL; }
	public Bitmap 	GetThumbnailImage(){ return mThumbnailImage; }
	public String 	GetMallName(){ return mMallName; }
	public int 		GetProductType(){ return mProductType; }
	
	// Set 함수들
	public void SetTitle(String Title){ mTitle = Title; }
	public void SetLinkURL(String LinkURL){ mLinkURL = LinkURL; }
	public void SetPriceLow(int PriceLow){ mPriceLow = PriceLow; }
	public void SetPriceHigh(int PriceHigh){ mPriceHigh = PriceHigh; }
	public void SetThumbnailURL(String ThumbnailURL){ mThumbnailURL = ThumbnailURL; }
	/**
	 * The field is assigned only when the reference differs, so passing the current bitmap again
	 * does nothing.
	 */
	public void SetThumbnailImage(Bitmap pImage)
	{
		if (mThumbnailImage != pImage)  
		{
			if (pImage != null) 
			{
				mThumbnailImage = null;
				mThumbnailImage = pImage;
			}
			else 
				mThumbnailImage = null;
		}
	}
	public void SetMallName(String MallName)
	{
		mMallName = MallName;
	}
	public void SetProductType(int ProductType){ mProductType = ProductType; }
	
	/**
	 * 정보 초기화
	 */
	public void Clear()
	{
		mTitle 			= "";
		mLinkURL 		= "";
		mPriceLow 		= 0;
		mPriceHigh 		= 0;
		mThumbnailURL 	= "";
		mThumbnailImage = null;	
		mMallName 		= "";
		// Product type defaults to 1, not 0, when the item has no productType.
		mProductType 	= 1;
	}

}
