/*
 * Search screen that queries the local database on every edit of the search field and shows the
 * matches in a list through SearchListAdapter. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, shows a dialog when neither Wi-Fi nor mobile data is available. That
 * dialog's button returns to VideoStoreActivity, as the back key does. The header shows the user's
 * name and points from WeltenoConnection only when VideoStoreActivity.logStatus is set.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.api.WeltenoConnection;
import com.welteno.client.adapters.SearchListAdapter;
import com.welteno.client.db.DBHelper;
import com.welteno.client.util.WelteNoUtils;
import com.welteno.client.vo.Details;

import java.util.ArrayList;

public class SearchActivity extends Activity {

	private ListView searchList;
	private ArrayList<Details> searchResult;
	private SearchListAdapter searchListAdapter;
	private EditText searchField;
	private DBHelper dbHelper;
	private ImageButton cancelButton;
	private TextView userName, points;
	private ImageView logo;
	/**
	 * Static, so it outlives this screen; it becomes true once a search returns a list, and
	 * nothing in this class sets it back to false.
	 */
	public static boolean inSearch = false;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		// Paired with the unregisterReceiver call in onDestroy.
		startListening();
		searchList = (ListView) findViewById(R.id.SearchListView);
		searchResult = new ArrayList<Details>();
		searchField = (EditText) findViewById(R.id.SearchKey);
		userName = (TextView) findViewById(R.id.SearchswagUserName);
		points = (TextView) findViewById(R.id.SearchswagPoint);
		logo=(ImageView)findViewById(R.id.SearchSwagLogo);
		
		dbHelper = new DBHelper(this);
		if (VideoStoreActivity.logStatus) {
			String uName = WeltenoConnection.userName;
			if(uName.equals(""))
			{
				uName=null;
			}
			// A score of 0 becomes null, and setText(null) leaves the points field empty.
			String uPoints = String.valueOf(WeltenoConnection.welteno);
			if(uPoints.equals("0"))
			{
				uPoints=null;
			}
			logo.setVisibility(View.VISIBLE);
			userName.setText(" "+uName);
			points.setText(uPoints);
		} else {
			userName.setText("");
			points.setText("");
			logo.setVisibility(View.GONE);
		}
		
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Keeps the soft keyboard shown once the search field gains focus.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

				}
			}
		});
		
		TextWatcher watcher = new TextWatcher() {
			// Each edit runs a fresh database search and builds a new adapter for the list; a null
			// result from searchItems leaves the previous adapter in place.
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				searchResult.clear();
				searchResult = dbHelper.searchItems(key);
				if (searchResult != null) {
					inSearch = true;
					searchListAdapter = new SearchListAdapter(SearchActivity.this,
							searchResult, searchList);
					if (searchListAdapter != null) {
						searchListAdapter.notifyDataSetChanged();
						searchList.setAdapter(searchListAdapter);

					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};

		searchField.addTextChangedListener(watcher);

		cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged with an empty key, so the list is
				// refreshed as well.
				searchField.setText("");
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(SearchActivity.this, VideoStoreActivity.class));
	}
	
	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// A missing NetworkInfo counts the same as an unavailable one; the dialog appears only
			// when both types are down.
			if ((wifi == null || !wifi.isAvailable()) && (mobile == null || !mobile.isAvailable())) {
				WelteNoUtils.showDialog(SearchActivity.this, getString(R.string.app_name), "No network connection, unable to load", networkListener);
			}
		}
	};

	/**
	 * Leaves search for the store screen, the same route as back.
	 */
	DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
			startActivity(new Intent(SearchActivity.this, VideoStoreActivity.class));
		}
	};

	public void startListening() {
		IntentFilter filter = new IntentFilter();
		// Only connectivity-change broadcasts reach networkStateReceiver.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);		
		registerReceiver(networkStateReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkStateReceiver);
	}
}
