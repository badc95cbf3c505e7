/*
 * Top-level settings menu with four rows; tapping a row opens the matching setting screen for a
 * result. Any RESULT_OK that comes back is passed up to this menu's own caller, which tells it
 * that a setting may have changed. The settings themselves live in SetupDataLogic's static fields
 * and are written by the child screens, not here.
 */
package com.tallemex.pricesearch.setup;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;

public class SetupListActivity extends ListActivity implements OnItemClickListener{

    private Intent mIntent;
    private String[] mStrings =
        {"검색 갯수", "검색 정렬", "이미지 다운로드", "이미지 저장"};

    protected Handler mHandler = new Handler();

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
    
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, mStrings));  
        getListView().setOnItemClickListener(this);
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps on disabled rows start nothing.
        if ( view.isEnabled() == true )
        {
            Intent intent = null;
            
            // Positions follow the order of mStrings: count, sort, image download, image save.
            if ( position == 0 )
            {
                intent = new Intent(this, SetupSearchCountActivity.class);
            }
            else if ( position == 1 )
            {
                intent = new Intent(this, SetupSortTypeActivity.class);
            }
            else if ( position == 2 )
            {
                intent = new Intent(this, SetupImageDownloadActivity.class);
            }
            else if ( position == 3 )
            {
                intent = new Intent(this, SetupImageSaveActivity.class);
            }

            // Request code 2 is never checked in onActivityResult, so every child screen's result
            // is handled alike.
            startActivityForResult(intent, 2);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled child leaves this screen's result as it was. One OK from any child keeps it
        // OK, because nothing resets it afterwards.
        if ( resultCode == RESULT_OK)
        {
            setResult(RESULT_OK, mIntent);
        }
    }
}
