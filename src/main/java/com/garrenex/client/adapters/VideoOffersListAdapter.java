/*
 * Shows video items in a swipe list, one row each with a thumbnail, title, description and a heart
 * icon. The constructor picks the featured or plain row layout. It also treats the favorites
 * fragment as showing favorites only, and takes the image loader and its options from a HomeScreen
 * context. As in the auto-complete adapter, offerList is what the rows show and originalList is
 * the full set. The filter matches title or description without regard to case and swaps offerList
 * on the UI thread.
 */
package com.garrenex.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.utils.Lg;
import com.garrenex.views.HomeScreen;
import com.garrenex.views.R;

import java.util.ArrayList;
import java.util.List;

public class VideoOffersListAdapter extends BaseAdapter implements Filterable {

	private List<VideoRssItem> offerList, originalList;
	LayoutInflater mInflater;
	/**
	 * Both layouts must contain the same view ids that getView looks up.
	 */
	private int layout = 0;
	private boolean isFavorites = false;
	private HomeScreen.FRAGMENT_TYPE mFragType;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;
	
	public VideoOffersListAdapter(Context context, List<VideoRssItem> items, HomeScreen.FRAGMENT_TYPE fragment, boolean isFeatured) {
		this.offerList = items;
		this.originalList = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFragType = fragment;
		
		if(isFeatured){
		   this.layout = R.layout.row_video_featured;
		}else{
			this.layout = R.layout.row_video;
		}
		
		// In the favorites fragment every row shows the heart, whatever the item's own flag says.
		if(mFragType == HomeScreen.FRAGMENT_TYPE.FAVORITE_VIDEOS_FRAGMENT){
			isFavorites = true;
		}
		
		
		if(context instanceof HomeScreen){
		    mImgLoader = ((HomeScreen)context).getImageLoader();
		    mOptions = ((HomeScreen)context).getLoaderOptions();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoRssItem item = offerList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(layout, null, false);
			viewHolder = new ViewHolder();
			viewHolder.thumbView = (ImageView) convertView
					.findViewById(R.id.row_video_thumb_imageview);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.row_video_title_textview);
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.row_video_desc_textview);
			viewHolder.imgFav = (ImageView) convertView.findViewById(R.id.row_video_red_heart_imageview);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		((SwipeListView) parent).recycle(convertView, position);
		
		if(isFavorites){
			viewHolder.imgFav.setVisibility(View.VISIBLE);
		}else{
		   // Outside the favorites fragment the heart follows the flag the parser set from the
		   // database lookup.
		   if(item.isFavorite()){
			  viewHolder.imgFav.setVisibility(View.VISIBLE);
		   }else{
			   viewHolder.imgFav.setVisibility(View.GONE);
		   }
		}

		viewHolder.title.setText(item.getTitle());
		viewHolder.description.setText(item.getDescription());

		// A failure while loading the image is logged and the row is still returned, without a new
		// thumbnail.
		try{
		   mImgLoader.displayImage(item.getThumbUrl(), viewHolder.thumbView, mOptions, null);
		}catch(Exception e){
		   Lg.e("VideoOffersListAdapter", "Loading Image failed - "+e.getMessage());
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return offerList.size();
	}

	@Override
	public Object getItem(int pos) {
		return offerList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public List<VideoRssItem> getData() {
		return offerList;
	}

	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				offerList = (List<VideoRssItem>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<VideoRssItem> filteredItems = new ArrayList<VideoRssItem>();

				// An empty or null query restores the full list.
				if (constraint == null || constraint.length()==0) {
					results.count = originalList.size();
					results.values = originalList;
					return results;
				}

				// Lowercasing both sides makes matching case-insensitive, e.g. "news" matches a
				// description "Daily NEWS recap".
				constraint = constraint.toString().toLowerCase();
				for (int i = 0,length = originalList.size(); i < length; i++) {
					VideoRssItem item = originalList.get(i);
					if ((item.getTitle().toLowerCase().contains(constraint.toString()))
							|| (item.getDescription().toLowerCase().contains(
									constraint.toString()))) {
						filteredItems.add(item);
					}
				}

				results.count = filteredItems.size();
				System.out.println(results.count);
				results.values = filteredItems;
				Lg.e("VALUES", results.values.toString());

				return results;
			}
		};

		return filter;
	}

	class ViewHolder {
		ImageView thumbView;
		TextView title;
		TextView description;
		ImageView imgFav;
	}

}
