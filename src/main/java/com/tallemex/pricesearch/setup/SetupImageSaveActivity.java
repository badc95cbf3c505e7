/*
 * Presents an On/Off single-choice list for the image-save flag held in SetupDataLogic's static
 * fields. onCreate checks the row that matches the current flag. Each tap updates the flag
 * immediately and reports RESULT_OK with the launching intent. The value reaches
 * SharedPreferenceManager only in onDestroy, so other screens read the in-memory flag before it is
 * stored.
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

public class SetupImageSaveActivity extends ListActivity implements OnItemClickListener{

    private Intent mIntent;
    private String[] mStrings =
    {"On", "Off"};

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mStrings));  
        
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // Row 0 means true and row 1 means false; this mapping has to match the switch in
        // onItemClick.
        if ( SetupDataLogic.GetImageSave() == true )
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
                SetupDataLogic.SetImageSave(true);
                break;

            case 1:
                SetupDataLogic.SetImageSave(false);
                break;
                
                // Positions other than 0 and 1 leave the flag unchanged but still fall through to
                // setResult below.
                default:
                    break;
        }
        setResult(RESULT_OK, mIntent);
    }
    
    public void onDestroy()
    {
        // Persisted under PREF_KEY_IMAGE_SAVE only when this screen is destroyed.
        SharedPreferenceManager.getInstance().setBooleanValue(SharedPreferenceManager.PREF_KEY_IMAGE_SAVE, SetupDataLogic.GetImageSave());
        super.onDestroy();
    }
}
