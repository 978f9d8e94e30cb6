/*
 * Binds a list of Details items to rows of the notifylistview layout and reuses recycled rows
 * through a holder kept on each row's tag. Each bind loads the image through ImageLoader and
 * reloads the item's favorite flag from DBHelper. It then wires two clicks: the row area opens
 * VideoAdSampleActivity with the item's video URL and finishes the host activity, and the star
 * stores the item as a favorite. After a star click the adapter sets itself on the ListView again,
 * so all rows are rebound.
 */
package com.welteno.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualara.sdksample.VideoAdSampleActivity;
import com.welteno.client.db.DBHelper;
import com.welteno.client.util.ImageLoader;
import com.welteno.client.vo.Details;
import com.garrenex.views.R;

import java.util.ArrayList;

public class UpdatedListAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares one list, and each constructor call replaces it with the
	 * list it is given.
	 */
	private static ArrayList<Details> videoList = new ArrayList<Details>();

	private Activity activity;
	private LayoutInflater mInflater;
	private Context mContext;
	private ListView listview;
	private NotifyListViewHolder holder;
	public ImageLoader imageLoader;
	private DBHelper dbHelper;

	public UpdatedListAdapter(Activity a, ArrayList<Details> listData,
			ListView lv) {

		activity = a;
		mContext = a;
		videoList = listData;
		listview = lv;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), this);
		dbHelper= new DBHelper(mContext);
	}

	public int getCount() {
		return videoList.size();
	}

	/**
	 * Returns the position as an Integer, not the Details stored at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in a holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notifylistview, null);
			holder = new NotifyListViewHolder();
			holder.listName = (TextView) convertView
					.findViewById(R.id.notifyvideoName);
			holder.listimage = (ImageView) convertView
					.findViewById(R.id.notifyvideoImage);
			
			holder.listDesc = (TextView) convertView.findViewById(R.id.notifyvideoDesc);
			
			holder.listLayout = (RelativeLayout)convertView.findViewById(R.id.notifyListAction);
			
			holder.addButton = (ImageView)convertView.findViewById(R.id.notifyfavourite);
			convertView.setTag(holder);
		} else {

			holder = (NotifyListViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(videoList.get(position).imageName,
				activity, holder.listimage);
		holder.listName.setText(videoList.get(position).title);
		holder.listName.setTag("" + position);
		holder.listimage.setTag(videoList.get(position).imageName);
		// Positions are stored as strings so the listeners read the row index from the clicked
		// view with Integer.parseInt, and each bind re-tags a recycled row.
		holder.listLayout.setTag(""+position);
		holder.listLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoAdSampleActivity.class);
				intent.putExtra("videoUrl", videoList.get(Integer.parseInt(v.getTag().toString())).videoUrl);	
				mContext.startActivity(intent);				
				((Activity)mContext).finish();
		}
		});
		
		holder.listDesc.setText(videoList.get(position).description);
		holder.listDesc.setTag(""+position);
		
		holder.addButton.setTag(""+position);
		// The favorite flag is reloaded from the database by video URL on every bind, so it
		// replaces any earlier in-memory value.
		videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).favorite = dbHelper.getFavoriteUrl(videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).videoUrl);
		
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(videoList.get(Integer.parseInt(v.getTag().toString())).favorite){
					v.setClickable(false);
					// Setting the adapter again after notifying makes the ListView rebuild its
					// rows, so every star is redrawn from the current flags.
					notifyDataSetChanged();
					listview.setAdapter(UpdatedListAdapter.this);	
				}
				else
				{
					dbHelper.addFavoriteItemDetails(videoList.get(Integer.parseInt(v.getTag().toString())));	
					videoList.get(Integer.parseInt(v.getTag().toString())).favorite = true;
					v.setBackgroundResource(R.drawable.star_glow);
					v.setClickable(false);
					notifyDataSetChanged();	
					listview.setAdapter(UpdatedListAdapter.this);
				}
			}
		});
		
		// Runs after the database refresh, so a recycled row shows the star for its new item. For
		// example, a row reused from position 3 for position 7 shows item 7's state.
		if(videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).favorite){
			holder.addButton.setBackgroundResource(R.drawable.star_glow);
		}
		else{
			holder.addButton.setBackgroundResource(R.drawable.star_grey);
		}
		return convertView;

	}

	static class NotifyListViewHolder {
		TextView listName;
		ImageView listimage;
		TextView listDesc;
		RelativeLayout listLayout;
		ImageView star;
		ImageView addButton;
	}

}
