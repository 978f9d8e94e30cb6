/*
 * Lets the user back out of the update list. Back closes the list, and opens VideoStoreActivity
 * first when a running process has the name com.welteno.client.views.
 */
package com.garrenex.views;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.welteno.client.adapters.UpdatedListAdapter;
import com.welteno.client.db.DBHelper;
import com.welteno.client.vo.Details;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items DBHelper.fetchUpdatedItems returns.
 */
public class NotifyUpdateActivity extends Activity {

    private ListView listView;
    private UpdatedListAdapter updatedListAdapter;
    private DBHelper dbHelper;    
    /**
     * Static, so it is shared by every instance; each onCreate replaces it with the freshly
     * fetched list.
     */
    private static ArrayList<Details> videoList = new ArrayList<Details>();

    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);                    

        setContentView(R.layout.notificationview);  
        listView = (ListView)findViewById(R.id.notify_groupedListView);           

        dbHelper = new DBHelper(this);

		videoList=dbHelper.fetchUpdatedItems();

        updatedListAdapter = new UpdatedListAdapter(this, videoList, listView);

        if(null != updatedListAdapter )
        {       	  
        	updatedListAdapter.notifyDataSetChanged();
        	listView.setAdapter(updatedListAdapter);        	
        }
    }    
    public void onBackPressed(){
		ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);	
		List<ActivityManager.RunningAppProcessInfo> taskList = mngr.getRunningAppProcesses();
		// i stops at the first matching process or runs to taskList.size(); with three processes
		// and no match it ends at 3.
		int i=0;
		while(i<taskList.size()){
			if (taskList.get(i).processName.equals("com.welteno.client.views")){
					break;
			}
			i++;
		}
		// Only a found match leaves i below the size, and only that case opens VideoStoreActivity.
		if (i != taskList.size()){
			Intent intent = new Intent(this, VideoStoreActivity.class);
			startActivity(intent);
			finish();
		}
		else
			finish();
    }

}
