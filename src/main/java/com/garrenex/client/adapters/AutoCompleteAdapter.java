/*
 * Feeds a list of video items to an auto-complete view, one title per row. offerList is what the
 * rows show and originalList is the full set. Both start as the same list passed in. The filter
 * builds a new matching list on its worker thread. publishResults then swaps offerList on the UI
 * thread and refreshes the view, and an empty query switches it back to originalList.
 */
package com.garrenex.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.utils.Lg;
import com.garrenex.views.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose filter matches title or description, ignoring case, and tells where each shown match
 * sits in the unfiltered list.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	/**
	 * originalList is never reassigned after construction, so filtering always searches the full
	 * set.
	 */
	private List<VideoRssItem> offerList, originalList;
	LayoutInflater mInflater;
	
	public AutoCompleteAdapter(Context context, List<VideoRssItem> items) {
		this.offerList = items;
		this.originalList = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoRssItem item = offerList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_plain, null, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.row_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows show only the title, even though the filter also matches the description.
		viewHolder.title.setText(item.getTitle());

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
	
	/**
	 * Where the shown item at this position sits in the unfiltered list. It is read from the two
	 * lists on the UI thread, where offerList is replaced, so a filter still running on its worker
	 * thread cannot change it.
	 */
	public int getOriginalPosition(int filteredPos) {
		// indexOf returns the first equal element, so if the same item appears twice the first
		// position is reported.
		return originalList.indexOf(offerList.get(filteredPos));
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

				// An empty or null query shows the full list again, not an empty one.
				if (constraint == null || constraint.length()==0) {
					results.count = originalList.size();
					results.values = originalList;
					return results;
				}
				
				// Lowercasing both the query and the fields makes matching case-insensitive, e.g.
				// "cat" matches a title "Funny CATS".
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
		TextView title;
	}

}
