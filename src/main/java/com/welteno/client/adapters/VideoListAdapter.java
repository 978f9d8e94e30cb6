/*
 * Binds a list of Details items to rows of the videolistview layout and caches each row's child
 * views in a holder on its tag. Each bind loads the image through ImageLoader, reloads the item's
 * favorite flag from DBHelper and picks the fav_glow or fav_grey background. A row click starts
 * VideoAdSampleActivity with the item's video URL and finishes the host activity. A star click
 * saves a new favorite and then only notifies a data change; the ListView passed to the
 * constructor is not kept.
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

public class VideoListAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share one list, and each constructor call replaces it with its
	 * argument.
	 */
	private static ArrayList<Details> videoList = new ArrayList<Details>();

	private Activity activity;
	private LayoutInflater mInflater;
	private Context mContext;
	private VideoListViewHolder holder;
	public ImageLoader imageLoader;
	private DBHelper dbHelper;

	public VideoListAdapter(Activity a, ArrayList<Details> listData,
			ListView lv) {

		activity = a;
		mContext = a;
		videoList = listData;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), this);
		dbHelper= new DBHelper(mContext);

	}

	public int getCount() {
		return videoList.size();
	}

	/**
	 * Gives back the position as an Integer rather than the Details item.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position ,View convertView, ViewGroup parent) {

		// Inflates and caches child views only when no recycled row is supplied, and otherwise
		// takes the holder from the row's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.videolistview, null);
			holder = new VideoListViewHolder();
			holder.listName = (TextView) convertView
					.findViewById(R.id.videoName);
			holder.listimage = (ImageView) convertView
					.findViewById(R.id.videoImage);
			holder.listDesc = (TextView) convertView.findViewById(R.id.videoDesc);
			holder.listLayout = (RelativeLayout)convertView.findViewById(R.id.ListAction);
			holder.addButton = (ImageView) convertView.findViewById(R.id.favourite);
			convertView.setTag(holder);
		} else {

			holder = (VideoListViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(videoList.get(position).imageName,
				activity, holder.listimage);
		holder.listName.setText(videoList.get(position).title);
		holder.listName.setTag("" + position);
		holder.listimage.setTag(videoList.get(position).imageName);
		// The position is kept as a string tag so the click listener reads the row index from the
		// clicked view itself.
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
		// The item's favorite flag is overwritten on every bind with the database lookup for its
		// video URL.
		videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).favorite = dbHelper.getFavoriteUrl(videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).videoUrl);
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An item that is already a favorite is only made unclickable and refreshed;
				// nothing is written to the database.
				if(videoList.get(Integer.parseInt(v.getTag().toString())).favorite){
					v.setClickable(false);
					notifyDataSetChanged();
					
				}
				else
				{
					// Stores the item, marks it in memory and shows the glow at once, then
					// disables further clicks on this view.
					dbHelper.addFavoriteItemDetails(videoList.get(Integer.parseInt(v.getTag().toString())));	
					videoList.get(Integer.parseInt(v.getTag().toString())).favorite = true;
					v.setBackgroundResource(R.drawable.fav_glow);
					v.setClickable(false);
					notifyDataSetChanged();
					
				}
			}
		});
		
		// Decided after the database refresh, so a reused row shows the state of the item now
		// bound to it.
		if(videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).favorite){
			holder.addButton.setBackgroundResource(R.drawable.fav_glow);
		}
		else{
			holder.addButton.setBackgroundResource(R.drawable.fav_grey);
		}

		return convertView;

	}

	static class VideoListViewHolder {
		TextView listName;
		ImageView listimage;
		TextView listDesc;
		RelativeLayout listLayout;
		ImageView star;
		ImageView addButton;
	}

}
