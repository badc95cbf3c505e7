package com.tallemex.pricesearch.setup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * All settings are static fields, so every screen shares one copy for the whole process. Creating
 * an instance resets most of them through Clear().
 */
public class SetupDataLogic {
    
    // NHN Open API host and developer key
    public static final String NAVER_HOST_NAME = "http://openapi.naver.com/";
    public static final String NAVER_DEV_KEY = "YOUR_NAVER_DEV_KEY";
    
    private static int mDisplayCount = 10;         // 화면에 보여질 검색 항목 개수
    private static String mSortType = "sim";       // 검색 결과 정렬 방식 ( sim : 유사도순, date : 날짜순, asc : 가격 오름차순, dsc : 가격 내림차순)
    private static int mStartIndex = 1;            // 검색 결과 시작 위치
    private static boolean mImageDownload = true;  // 이미지 다운로드 여부
    private static boolean mImageSave = false;     // 이미지 저장 여부
    
    public SetupDataLogic()
    {
        Clear();
    }
    
    public static int GetDisplayCount()
    {
        return mDisplayCount;
    }
    
    public static String GetSortType()
    {
        return mSortType;
    }
    
    public static int GetStartIndex()
    {
        return mStartIndex;    
    }
    
    public static boolean GetImageDownload()
    {
        return mImageDownload;
    }
    
    public static boolean GetImageSave()
    {
        return mImageSave;
    }
    
    public static void SetDisplayCount(int value)
    {
        mDisplayCount = value;
    }
    
    public static void SetSortType(String value)
    {
        mSortType = value;
    }
    
    public static void SetStartIndex(int index)
    {
        mStartIndex = index;
    }

    /**
     * Steps back one page and returns false when there is no earlier page, keeping the start at 1.
     * Example: start 5 with count 10 gives -5, which is set to 1.
     */
    public static boolean SetPrevStartIndex()
    {
        boolean result = true;
        
        mStartIndex -= mDisplayCount;
        
        if ( mStartIndex < 1 )
        {
            mStartIndex = 1;
            result = false;
        }

        return result;
    }

    /**
     * Steps forward one page and returns false once the step passes totalCount, keeping the start.
     * Example: start 21, count 10 and total 25 give 31, so the start stays 21.
     */
    public static boolean SetNextStartIndex(int totalCount)
    {
        boolean result = true;
        
        mStartIndex += mDisplayCount;
        
        if ( mStartIndex > totalCount )
        {
            mStartIndex -= mDisplayCount;
            result = false;
        }
        
        return result;
    }
    
    public static void SetImageDownload(boolean value)
    {
        mImageDownload = value;
    }
    
    public static void SetImageSave(boolean value)
    {
        mImageSave = value;
    }
    
    /**
     * Restores the same defaults as the field initializers. The start position is left unchanged.
     */
    public void Clear()
    {
        mDisplayCount = 10;
        mSortType = "sim";
        mImageDownload = true;
        mImageSave = false;
    }
    
    /**
     * Builds the shop search request from the current settings. The word is URL-encoded so spaces
     * and Korean text survive in the query string.
     */
    public static String GetSearchURL(String word) throws UnsupportedEncodingException
    {
        String url = String.format("http://openapi.naver.com/search?key=%s&query=%s&display=%d&start=%d&target=shop&sort=%s",
                                    NAVER_DEV_KEY, URLEncoder.encode(word), mDisplayCount, mStartIndex, mSortType);        
        
        return url;
    }
}
