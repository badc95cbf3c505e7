/*
 * Shows an On/Off single-choice list for the image-download flag kept in SetupDataLogic's static
 * state. On create, the checked row is read from that flag. Each tap writes the flag at once and
 * marks the result OK. onDestroy then copies the final value into SharedPreferenceManager, so the
 * stored preference lags behind the in-memory flag until the screen is destroyed.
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

public class SetupImageDownloadActivity extends ListActivity implements OnItemClickListener{

    private Intent mIntent;
    private String[] mStrings =
    {"On", "Off"};

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mStrings));  
        
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // Row 0 is On and row 1 is Off, so a true flag checks row 0; onItemClick relies on the
        // same index order.
        if ( SetupDataLogic.GetImageDownload() == true )
        {
            getListView().setItemChecked(0, true);  
        }
        else
        {
            getListView().setItemChecked(1, true);  
        }
        
        getListView().setOnItemClickListener(this);        
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch ( position )
        {
            case 0:
                SetupDataLogic.SetImageDownload(true);
                break;

            case 1:
                SetupDataLogic.SetImageDownload(false);
                break;
                
            default:
                break;
        }
        // The launching intent goes back as result data on every tap, even when the flag did not
        // change.
        setResult(RESULT_OK, mIntent);
    }
    
    public void onDestroy()
    {
        SharedPreferenceManager.getInstance().setBooleanValue(SharedPreferenceManager.PREF_KEY_IMAGE_DOWNLOAD, SetupDataLogic.GetImageDownload());
        super.onDestroy();
    }
}
