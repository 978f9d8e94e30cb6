/*
 * Builds rows for a list of rewards, each showing an image, a title and two prices. The inflater
 * is set only when a context is given, and the image loader and its options only when that context
 * is a HomeScreen. getView relies on both having been set. Prices come in as strings and are
 * parsed to ints before being formatted for display.
 */
package com.garrenex.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrenex.client.dao.RewardRssItem;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.HomeScreen;
import com.garrenex.views.R;

import java.util.List;

public class RewardsListAdapter extends BaseAdapter {

	private List<RewardRssItem> rewardList;
	LayoutInflater mInflater;
	/**
	 * Holds the last row returned by getView; it is overwritten on every call.
	 */
	private View view = null;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;
	
	public RewardsListAdapter(Context context, List<RewardRssItem> items) {
		this.rewardList = items;
		
		if(context != null){
		   mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   
		   if(context instanceof HomeScreen){
			   mImgLoader = ((HomeScreen)context).getImageLoader();
			   mOptions = ((HomeScreen)context).getLoaderOptions();
		   }
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = mInflater.inflate(R.layout.row_home_redeem_list_, null,
					false);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view.findViewById(R.id.redeem_list_row_icon);
			viewHolder.title = (TextView) view.findViewById(R.id.redeem_list_row_title);
			viewHolder.price = (TextView) view.findViewById(R.id.redeem_list_row_welteno);
			viewHolder.sbprice = (TextView) view.findViewById(R.id.redeem_list_row_more);
			
			view.setTag(viewHolder);
		} else {
			// The recycled row carries the ViewHolder set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(rewardList.get(position).getReward_title());
		
		int price = 0, sbprice=0;
		try{
		   // If the first parse fails, both values stay 0; if only the second fails, the first is
		   // kept. For example, "25" and "abc" show a price built from 25 and a second price of 0.
		   price = Integer.parseInt(rewardList.get(position).getReward_price());
		   sbprice = Integer.parseInt(rewardList.get(position).getReward_sb_price());
		}catch(NumberFormatException e){
		   
			Crashlytics.logException(e);
		   	
			Lg.e("RewardsListAdapter", "Parsing Int from String failed - "+e.getMessage());
		}
		
		
		// The text is built as a dollar sign, the formatted whole number, then ".00", so cents are
		// never shown.
		viewHolder.price.setText("$"+ Utility.formatNumber(price).trim()+".00");
		viewHolder.sbprice.setText("Price: " + Utility.formatNumber(sbprice) + " Swag Bucks");
		
		Lg.i("RewardImageUrl", rewardList.get(position).getThumbUrl().trim());
		// The image shown comes from the reward image URL, while the line above logs the thumb
		// URL.
		mImgLoader.displayImage(rewardList.get(position).getReward_image_url().trim(), viewHolder.image, mOptions, null);

		return view;
	}

	@Override
	public int getCount() {
		return rewardList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read rewards from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder {
		ImageView image;
		TextView title;
		TextView price;
		TextView sbprice;
	}

}
