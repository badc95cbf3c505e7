/*
 * Process-wide singleton over one SharedPreferences file for the app settings. It offers typed get
 * and set helpers and four known keys. initPreferenceData opens the file and pushes the stored
 * values, or defaults, into SetupDataLogic. initPreferenceData must run before any get or set,
 * because mPreference is null until then. Writes use commit, so they are synchronous; the string
 * and boolean setters return its success flag.
 */
package com.tallemex.pricesearch.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;

import com.tallemex.pricesearch.setup.SetupDataLogic;

public class SharedPreferenceManager 
{
	/**
	 * These keys name the entries that initPreferenceData loads at start-up.
	 */
	public static final String PREF_KEY_IMAGE_DOWNLOAD = "keyImageDownload"; 	
	public static final String PREF_KEY_IMAGE_SAVE = "keyImageSave"; 		
	public static final String PREF_KEY_DISPLAY_COUNT = "keyDisplayCount"; 		
	public static final String PREF_KEY_SORT_TYPE = "keySortType"; 			
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	static private SharedPreferenceManager mSelfInstance = null; 			
	
	private SharedPreferences 	mPreference;  								
	
	/**
	 * 숫자형태의 데이터 반환 
	 * @param prefKey 프리셋 키값
	 * @param defValue 데이터가 없을때의 기본값 
	 * @return 저장된 데이터
	 */
	public int getIntValue(String prefKey, int defValue)
	{
		return mPreference.getInt(prefKey, defValue);
	}
	
	/**
	 * 숫자형태의 데이터 저장
	 * @param prefKey 프리셋 키값
	 * @param value 저장할 데이터 
	 */
	public void setIntValue(String prefKey, int value)
	{
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putInt(prefKey, value);
		// The commit result is dropped here, unlike the string and boolean setters.
		editor.commit();
	}

	/**
	 * 문자형태의 데이터 저장
	 * @param key 프리셋 키값
	 * @param value 저장할 데이터 
	 * @return 저장성공여부반환
	 */
	public boolean setStringValue(String key, String value)
	{
		SharedPreferences.Editor edit = mPreference.edit();
		edit.putString(key, value);
		return edit.commit();
	}
	
	/**
	 * 논리형태의 데이터 저장
	 * @param key 프리셋 키값
	 * @param value 저장할 데이터 
	 * @return 저장성공여부반환
	 */
	public boolean setBooleanValue(String key, boolean value)
	{
		SharedPreferences.Editor edit = mPreference.edit();
		edit.putBoolean(key, value);	
		return edit.commit();
	}
	
	/**
	 * 논리형태의 데이터 반환
	 * @param key 프리셋 키값
	 * @param defValue 데이터가 없을때의 기본값  	
	 * @return 저장된 데이터
	 */
	public boolean getBooleanValue(String key, boolean defValue)
	{
		return mPreference.getBoolean(key, defValue);
	}
	
	/**
	 * 문자형태의 데이터 반환
	 * @param key 프리셋 키값
	 * @param defValue 데이터가 없을때의 기본값  	
	 * @return 저장된 데이터
	 */
	public String getStringValue(String key, String defValue)
	{
		return mPreference.getString(key, defValue);
	}
	
	/**
	 * preference 데이터가 존재하는지 확인해주는 함수
	 * @param key 프리셋 키값
	 * @return 데이터가 존재하면 true, 존재하지 않으면 false를 반환
	 */
	public boolean containsValue(String key)
	{
		return mPreference.contains(key);
	}
	
	/**
	 * preference 초기화 및 설정값 로드
	 * @param ctxWrapper 설정을 저장하기 위해 만들어 내야 하는 인스턴스 
	 */
	public void initPreferenceData(ContextWrapper ctxWrapper)
	{		
		// The file name is Build.DEVICE, so all reads and writes go to a private file named after
		// the device.
		String packageName = Build.DEVICE;
		mPreference = ctxWrapper.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		
		// When a key is missing its default applies: image download on, image save off, display
		// count 10, sort "sim". For example, with nothing stored SetDisplayCount receives 10.
		if(mPreference != null)
		{
			// 초기값 설정
			SetupDataLogic.SetImageDownload(getBooleanValue(PREF_KEY_IMAGE_DOWNLOAD, true));
			SetupDataLogic.SetImageSave(getBooleanValue(PREF_KEY_IMAGE_SAVE, false));
			SetupDataLogic.SetDisplayCount(getIntValue(PREF_KEY_DISPLAY_COUNT, 10));
			SetupDataLogic.SetSortType(getStringValue(PREF_KEY_SORT_TYPE, "sim"));
		}
	}
	
	/**
	 * 이미 생성된 객체가 있다면 반환하고 없다면 새로 생성하는 싱글톤 객체
	 * @return SharedPreferenceManager 객체
	 */
	public static SharedPreferenceManager getInstance()
	{
		// getInstance checks and assigns without locking.
		if(mSelfInstance ==null)
			mSelfInstance = new SharedPreferenceManager();
		
		return mSelfInstance;
	}
	
	/**
	 * 싱글톤 패턴을 지키기 위해서 만들어둔 생성버림용 생성자
	 */
	private SharedPreferenceManager(){}

}
