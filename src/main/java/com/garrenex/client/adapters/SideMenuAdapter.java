/*
 * Builds the rows of the side menu from one list that mixes three kinds of entries: section
 * headers, menu items and account items. getView inflates a new row on each call and picks the
 * layout from the item's kind. A menu item is then drawn either as a SideMenuItem, with an icon
 * resource and an optional favorites count, or as an RssItem channel, with a remote thumbnail.
 * selectedPos marks the one row whose title is drawn green; every other row is drawn black.
 */
package com.garrenex.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrenex.client.dao.HeaderItem;
import com.garrenex.client.dao.Item;
import com.garrenex.client.dao.RssItem;
import com.garrenex.client.dao.SideMenuItem;
import com.garrenex.client.dao.SideMenuItemAlt;
import com.garrenex.client.dao.User;
import com.garrenex.client.utils.AppCache;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.HomeScreen;
import com.garrenex.views.R;

import java.util.ArrayList;

public class SideMenuAdapter extends ArrayAdapter<RssItem> {

	private Context context;
	private ArrayList<RssItem> items;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted, since no position equals it.
	 */
	private int selectedPos = -1;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;
	
	public SideMenuAdapter(Context context, ArrayList<RssItem> items) {
		super(context, 0 , items);
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(context instanceof HomeScreen){
		   mImgLoader = ((HomeScreen)context).getImageLoader();
		   mOptions = ((HomeScreen)context).getLoaderOptions();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is returned unchanged only when the item is null or matches none of the
		// kinds below; otherwise a new row is inflated.
		View v = convertView;
		Item item = items.get(position);
        
        
        if (item != null) {
            if(item.isHeader()){
                HeaderItem header = (HeaderItem)item;
                v = inflater.inflate(R.layout.row_header, null);
                // Header rows get no click or long-click handling, so they act as plain section
                // labels.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                
                final TextView sectionView = (TextView) v.findViewById(R.id.row_header_title);
                sectionView.setText(header.getTitle());
                
            }
           else if(item.isMenuItem()) {
        	   
		            // SideMenuItem is tested before RssItem, so an item that is both gets the icon
		            // layout.
		            if(item instanceof SideMenuItem){
		            	
			            SideMenuItem menuItem = (SideMenuItem)item;
			            v = inflater.inflate(R.layout.row_side_menu_alt, null);
			            
			            final TextView title = (TextView)v.findViewById(R.id.row_side_menu_alt_title);
			            final ImageView iconView = (ImageView) v.findViewById(R.id.row_side_menu_alt_imageview);
			            TextView favCount = (TextView) v.findViewById(R.id.row_side_menu_alt_count);
			            
			            // The count is shown only on the row whose title equals the favourites
			            // string resource, and it is padded with one space on each side.
			            if(menuItem.getTitle().equals(context.getResources().getString(R.string.side_menu_favourites))){
			            	favCount.setVisibility(View.VISIBLE);
			            	favCount.setText(" "+menuItem.getFavitemCount()+" ");
			            }else{
			            	favCount.setVisibility(View.GONE);
			            }
			            
			            if (title != null)
			                title.setText(menuItem.getTitle());

			            // A resource id of 0 means no icon, so the image view keeps whatever the
			            // layout sets.
			            if(menuItem.getResId() != 0){
			            	iconView.setImageDrawable(context.getResources().getDrawable(menuItem.getResId()));
			            }
			            
			            if(selectedPos == position)
			            	title.setTextColor(context.getResources().getColor(R.color.green));
			            else
			            	title.setTextColor(context.getResources().getColor(android.R.color.black));
		            }
		            else if(item instanceof RssItem){
		            	
		            	RssItem channel = (RssItem)item;
		            	v = inflater.inflate(R.layout.row_side_menu, null);
			            
			            final TextView title = (TextView)v.findViewById(R.id.row_side_menu_title);
			            final ImageView iconView = (ImageView)v.findViewById(R.id.row_side_menu_imageview);
			            
			            if (title != null)
			                title.setText(channel.getTitle());
			            
			            if(selectedPos == position)
			            	title.setTextColor(context.getResources().getColor(R.color.green));
			            else
			            	title.setTextColor(context.getResources().getColor(android.R.color.black));
			            
			            // The image loader comes from a HomeScreen context, so this branch depends
			            // on the adapter having been built with one.
			            mImgLoader.displayImage(channel.getThumbUrl(), iconView, mOptions);
		            }
	            
            } else if(item.isMenuItemAlt()) {
            	
            	SideMenuItemAlt accountItem = (SideMenuItemAlt)item;
	            v = inflater.inflate(R.layout.row_side_menu_alt, null);
	            final TextView title = (TextView)v.findViewById(R.id.row_side_menu_alt_title);
	            final ImageView iconView = (ImageView) v.findViewById(R.id.row_side_menu_alt_imageview);
	            TextView sbCount = (TextView) v.findViewById(R.id.row_side_menu_alt_count);
	            
	            if (title != null)
	                title.setText(accountItem.getTitle());
	            
	            // When a user is cached, their profile image is loaded if the link is non-empty,
	            // and the item's icon resource is not used. The resource icon is used only when no
	            // user is cached.
	            User user = AppCache.getUser(context);
	            if(user != null){
	            	if(!user.getProfile_image().equals("")){
	            		
	            		Lg.e("SideMenuAdapter", "Profile Image link - "+user.getProfile_image());
	            		mImgLoader.displayImage(user.getProfile_image(), iconView, mOptions);
	            	}
	            }else if(accountItem.getResId() != 0){
	            	iconView.setImageDrawable(context.getResources().getDrawable(accountItem.getResId()));
	            }
	            
	            int count = accountItem.getSbcount();
	            String formattedCount = Utility.formatNumber(count);
	            // For example, a count of 1500 shows as its formatted number followed by " SB".
	            sbCount.setText(formattedCount + " SB");
	            
	            if(selectedPos == position)
	            	title.setTextColor(context.getResources().getColor(R.color.green));
	            else
	            	title.setTextColor(context.getResources().getColor(android.R.color.black));
            }
        }
        
        return v;
	}

	/**
	 * Only stores the position; the caller must refresh the list for the new highlight to appear.
	 */
	public void setSelectedPos(int pos) {
	   selectedPos = pos;	
	}
	
}
