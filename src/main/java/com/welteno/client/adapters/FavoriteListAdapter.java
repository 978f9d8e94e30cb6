/*
 * Fills a list of favourite videos, where each row shows a thumbnail, title and description and
 * has a delete control. Each clickable view carries its row position as a string tag, which the
 * click handlers parse back to find the item. Tapping the title opens the video player and
 * finishes the host activity; tapping the row area opens the player and keeps it. Delete removes
 * the entry from the database and then from the list, and closes the activity once the list is
 * empty. videoList is static, so each new adapter replaces the list that every instance reads.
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

public class FavoriteListAdapter extends BaseAdapter {

	private Context mContext;
	public ImageLoader imageLoader;
    private ListView favListView;
	private DBHelper dbHelper;
	private Activity activity;
    private LayoutInflater mInflater;
    private static ArrayList<Details> videoList = new ArrayList<Details>();
    private VideoListViewHolder holder;
    
    
    /**
     * The ListView is kept so the delete handler can reattach this adapter after removing a row.
     */
    public FavoriteListAdapter(Activity a, ArrayList<Details> vList, ListView listview){
    	activity = a;
		mContext = a;
		videoList = vList;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), this);
                favListView = listview;
    }
	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Details item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
    	// Recycled rows reuse the holder stored in their tag and skip the view lookups.
    	if(convertView==null){
			convertView = mInflater.inflate(R.layout.favoritelistview, null);
			holder = new VideoListViewHolder();
			holder.listName = (TextView)convertView.findViewById(R.id.fav_videoName);
			holder.listimage = (ImageView)convertView.findViewById(R.id.fav_videoImage);
			holder.listDesc = (TextView)convertView.findViewById(R.id.fav_videoDesc);
			holder.listLayout = (RelativeLayout)convertView.findViewById(R.id.fav_ListAction);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.fav_delete);
			convertView.setTag(holder);
    	}else {
    		holder = (VideoListViewHolder) convertView.getTag();
    	}
    	imageLoader.displayImage(videoList.get(position).imageName, activity,holder.listimage);
    	holder.listName.setText(videoList.get(position).title);
    	// Positions are stored as strings and parsed with Integer.parseInt in each handler,
    	// because a recycled view's listeners are replaced on every bind.
    	holder.listName.setTag(""+position);
    	holder.listLayout.setTag(""+position);
    	holder.listName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent videoApp = new Intent(mContext, VideoAdSampleActivity.class);
				videoApp.putExtra("videoUrl", videoList.get(Integer.parseInt(v.getTag().toString())).videoUrl);
                                // This list passes 1011 as "class code"; the search list passes
                                // 1111.
                                videoApp.putExtra("class code", 1011);
				mContext.startActivity(videoApp);
                                ((Activity)mContext).finish();
			}
		});
    	holder.listimage.setTag(videoList.get(position).imageName);
    	holder.listDesc.setText(videoList.get(position).description);
    	holder.deleteButton.setTag(""+position);
    	holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbHelper = new DBHelper(mContext);
				// Deletes by the item's video URL, and the in-memory list changes only when the
				// database reports success.
				boolean isDeleted = dbHelper.deleteFavoriteItemDetails(videoList.get(Integer.parseInt(v.getTag().toString())).videoUrl);
				if(isDeleted){
					// parseInt returns an int, so this calls remove(int) and removes by index:
					// removing position 2 moves the later items down by one.
					videoList.remove(Integer.parseInt(v.getTag().toString()));
					if(videoList.isEmpty())activity.finish();
                                        notifyDataSetChanged();
                                        // Reattaching the adapter rebinds every row, so each tag
                                        // again matches its item's new position.
                                        favListView.setAdapter(FavoriteListAdapter.this);
                                        
				}
				
			}
		});
    	holder.listLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoAdSampleActivity.class);
				intent.putExtra("videoUrl", videoList.get(Integer.parseInt(v.getTag().toString())).videoUrl);
                                intent.putExtra("class code", 1011);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
        
        static class VideoListViewHolder{
	    	TextView listName;
	    	ImageView listimage;
	    	RelativeLayout listLayout;
	    	TextView listDesc;
	    	ImageView deleteButton;
	    	
	    }

}
