/*
 * Lets the user pick how many search results to show per page, writing the choice into
 * SetupDataLogic's shared display count. The row is chosen from the count on create. A tap sets
 * the count immediately and returns RESULT_OK. The count is stored in SharedPreferenceManager only
 * when the screen is destroyed.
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

public class SetupSearchCountActivity extends ListActivity implements OnItemClickListener{

    private Intent mIntent;
    private String[] mStrings =
        {"1개", "5개", "10개", "15개", "20개", "25개", "30개"};

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mStrings));  
        
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // The options are 1 and then multiples of 5, so for counts of 5 and up the row is count/5.
        // For example, 10 gives row 2 ("10개") and 30 gives row 6; counts below 5 check row 0.
        if (SetupDataLogic.GetDisplayCount() >= 5)
        {
            getListView().setItemChecked(SetupDataLogic.GetDisplayCount()/5, true);  
        }
        else
        {
            getListView().setItemChecked(0, true);  
        }
        
        getListView().setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // This is the inverse of the onCreate mapping: row 0 sets 1, and any other row sets
        // position times 5, so row 4 gives 20.
        if ( position == 0 )
        {
            SetupDataLogic.SetDisplayCount(1);
        }
        else
        {
            SetupDataLogic.SetDisplayCount( position * 5 );
        }
        setResult(RESULT_OK, mIntent);
    }
    
    public void onDestroy()
    {
        // Saved under PREF_KEY_DISPLAY_COUNT only when this screen is destroyed.
        SharedPreferenceManager.getInstance().setIntValue(SharedPreferenceManager.PREF_KEY_DISPLAY_COUNT, SetupDataLogic.GetDisplayCount());
        super.onDestroy();
    }
}
