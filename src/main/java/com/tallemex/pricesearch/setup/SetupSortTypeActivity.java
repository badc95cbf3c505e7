/*
 * Offers the four result orderings and keeps the chosen code in SetupDataLogic's shared sort type,
 * which GetSearchURL places into the sort parameter. onCreate checks the row whose code equals the
 * current value. Each tap stores the matching code and reports RESULT_OK with the launching
 * intent. onDestroy writes the final code to SharedPreferenceManager as a string.
 */
package com.tallemex.pricesearch.setup;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallemex.pricesearch.data.SharedPreferenceManager;

public class SetupSortTypeActivity extends ListActivity implements OnItemClickListener{

    private Intent mIntent;
    /**
     * The labels must stay in the same order as the codes sim, date, asc and dsc, which onCreate
     * and onItemClick map by position.
     */
    private String[] mStrings =
    {"유사도순", "날짜순", "가격 오름차순", "가격 내림차순"};

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mStrings));  
        
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // Calling equals on the literal means a null sort type does not throw. A value matching
        // none of the four codes leaves no row checked.
        if ( "sim".equals(SetupDataLogic.GetSortType()) )
        {
            getListView().setItemChecked(0, true);  
        }
        else if ( "date".equals(SetupDataLogic.GetSortType()) )
        {
            getListView().setItemChecked(1, true);  
        }
        else if ( "asc".equals(SetupDataLogic.GetSortType()) )
        {
            getListView().setItemChecked(2, true);  
        }
        else if ( "dsc".equals(SetupDataLogic.GetSortType()) )
        {
            getListView().setItemChecked(3, true);  
        }
        
        getListView().setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch ( position )
        {
            case 0:
                // Codes are case-sensitive strings compared with equals in onCreate, so they have
                // to be spelled exactly as here.
                SetupDataLogic.SetSortType("sim");
                break;

            case 1:
                SetupDataLogic.SetSortType("date");
                break;

            case 2:
                SetupDataLogic.SetSortType("asc");
                break;

            case 3:
                SetupDataLogic.SetSortType("dsc");
                break;
                
                // Any other position keeps the current sort type but still returns RESULT_OK
                // below.
                default:
                    break;
        }
        setResult(RESULT_OK, mIntent);
    }
    
    public void onDestroy()
    {
        // Persisted under PREF_KEY_SORT_TYPE only when this screen is destroyed.
        SharedPreferenceManager.getInstance().setStringValue(SharedPreferenceManager.PREF_KEY_SORT_TYPE, SetupDataLogic.GetSortType());
        super.onDestroy();
    }
}
