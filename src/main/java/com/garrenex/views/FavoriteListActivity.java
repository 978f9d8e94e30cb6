package com.garrenex.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.welteno.client.adapters.FavoriteListAdapter;
import com.welteno.client.db.DBHelper;

/**
 * The older version's favorite videos, from the database, through FavoriteListAdapter.
 */
public class FavoriteListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritelist);
		ListView listView = (ListView) findViewById(R.id.fav_groupedListView);
		listView.setAdapter(new FavoriteListAdapter(this, new DBHelper(this).getFavorites(), listView));
	}

	@Override
	public void onBackPressed() {
		// the video store finished when it opened this list
		finish();
		startActivity(new Intent(this, VideoStoreActivity.class));
	}
}
