/*
 * Fills a list of search results, where each row shows a thumbnail, title and description and has
 * a favourite button. Each clickable view carries its row position as a string tag, which the
 * click handlers parse back. On every bind the item's favourite flag is reloaded from the database
 * by video URL, and the button background is chosen from it. Tapping the title saves the whole
 * result list and opens the player, tapping the row area opens the player without saving, and
 * tapping the button can only add a favourite. videoList is static, so each new adapter replaces
 * the list that every instance reads.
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

public class SearchListAdapter extends BaseAdapter {

	private Context mContext;
	public ImageLoader imageLoader;
	private Activity activity;
    private LayoutInflater mInflater;
    private DBHelper dbHelper;
    private static ArrayList<Details> videoList = new ArrayList<Details>();
    private VideoListViewHolder holder;
    
    
    public SearchListAdapter(Activity a, ArrayList<Details> vList, ListView listview){
    	activity = a;
		mContext = a;
		videoList = vList;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext(), this);
		// A single DBHelper per adapter is shared by every row's handlers and by the favourite
		// lookup in getView.
		dbHelper = new DBHelper(mContext);
    }
	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
    	if(convertView==null){
			convertView = mInflater.inflate(R.layout.searchlistview, null);
			holder = new VideoListViewHolder();
			holder.listName = (TextView)convertView.findViewById(R.id.ser_videoName);
			holder.listimage = (ImageView)convertView.findViewById(R.id.ser_videoImage);
			holder.listDesc = (TextView)convertView.findViewById(R.id.ser_videoDesc);
			holder.listLayout = (RelativeLayout)convertView.findViewById(R.id.ser_ListAction);
			holder.addButton= (ImageView)convertView.findViewById(R.id.ser_favourite);
			convertView.setTag(holder);
    	}else {
    		holder = (VideoListViewHolder) convertView.getTag();
    	}
    	imageLoader.displayImage(videoList.get(position).imageName, activity,holder.listimage);
    	holder.listName.setText(videoList.get(position).title);
    	holder.listName.setTag(""+position);
    	holder.listimage.setTag(videoList.get(position).imageName);
    	holder.listLayout.setTag(""+position);
    	holder.listName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the entire current result list, not just the tapped item, before the
				// player starts.
				dbHelper.saveSearchItem(videoList);
				Intent videoApp = new Intent(mContext, VideoAdSampleActivity.class);
				videoApp.putExtra("videoUrl", videoList.get(Integer.parseInt(v.getTag().toString())).videoUrl);
                                // This list passes 1111 as "class code"; the favourites list
                                // passes 1011.
                                videoApp.putExtra("class code", 1111);
				mContext.startActivity(videoApp);
			}
		});
    	holder.listimage.setTag(videoList.get(position).imageName);
    	holder.listDesc.setText(videoList.get(position).description);
        holder.addButton.setTag(""+position);
        // The button's tag was just set to this position, so both lookups read the current item.
        // Asking the database on each bind keeps the flag in line with favourites changed
        // elsewhere.
        videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).favorite = dbHelper.getFavoriteUrl(videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).videoUrl);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                                // An item that is already a favourite is only disabled. Nothing is
                                // written and nothing is removed.
                                if(videoList.get(Integer.parseInt(v.getTag().toString())).favorite){
                                    v.setClickable(false);
                                    notifyDataSetChanged();
                                }
                                else{
                                    // The database row is added before the flag is set, so the
                                    // next bind, which rereads the database, still shows the glow.
                                    dbHelper.addFavoriteItemDetails(videoList.get(Integer.parseInt(v.getTag().toString())));
                                    videoList.get(Integer.parseInt(v.getTag().toString())).favorite = true;
                                    v.setBackgroundResource(R.drawable.fav_glow);
                                    v.setClickable(false);
                                    notifyDataSetChanged();
                                }
			}
		});
                // The background is chosen again on every bind, so a recycled row does not keep
                // the previous item's favourite look.
                if(videoList.get(Integer.parseInt(holder.addButton.getTag().toString())).favorite){
		holder.addButton.setBackgroundResource(R.drawable.fav_glow);
                }
                else{
                    holder.addButton.setBackgroundResource(R.drawable.fav_grey);
                }
                holder.listLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent videoApp = new Intent(mContext, VideoAdSampleActivity.class);
				videoApp.putExtra("videoUrl", videoList.get(Integer.parseInt(v.getTag().toString())).videoUrl);
                                videoApp.putExtra("class code", 1111);
				mContext.startActivity(videoApp);
			}
		});
		return convertView;
	}
        
        static class VideoListViewHolder{
	    	TextView listName;
	    	ImageView listimage;
	    	RelativeLayout listLayout;
	    	TextView listDesc;
	    	ImageView addButton;
	    	
	    }

}
