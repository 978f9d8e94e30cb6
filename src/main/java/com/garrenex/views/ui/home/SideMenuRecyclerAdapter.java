/*
 * Shows a list of Channel objects as side-menu rows and turns a tap into a
 * MenuSelectionListener.openMenu call. The row kind comes from the item's runtime class:
 * HeaderItem, SideMenuItemAlt, or anything else, which gets the plain entry layout. The same
 * instanceof tests pick the view type, the binding and the tap's action. A tap builds a bundle
 * holding the title, then routes first by class and, for menu entries, by comparing the title with
 * string resources.
 */
package com.garrenex.views.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrenex.views.R;
import com.garrenex.views.ui.inappweb.InAppWebConstants;
import com.garrenex.views.ui.inappweb.WebFragment;
import com.garrenex.views.ui.listeners.MenuSelectionListener;
import com.garrenex.views.vo.Channel;
import com.garrenex.views.vo.HeaderItem;
import com.garrenex.views.vo.SideMenuItem;
import com.garrenex.views.vo.SideMenuItemAlt;

import java.util.ArrayList;

/**
 * The side menu's rows: headers, entries with an icon, entries with an image and a count, and the
 * channels. A tap on a channel or on favourites opens a video list, on the web entries a page.
 */
public class SideMenuRecyclerAdapter extends RecyclerView.Adapter<SideMenuRecyclerAdapter.Holder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM_ALT = 2;

    private final Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so the caller must notify the adapter
     * after any change to it.
     */
    private final ArrayList<Channel> mItems;
    private final MenuSelectionListener mListener;

    public SideMenuRecyclerAdapter(Context context, ArrayList<Channel> items, MenuSelectionListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Channel item = mItems.get(position);
        // A SideMenuItem and a bare Channel both get TYPE_ITEM and share row_side_menu; only their
        // icon binding differs.
        return item instanceof HeaderItem ? TYPE_HEADER : item instanceof SideMenuItemAlt ? TYPE_ITEM_ALT : TYPE_ITEM;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.row_header
                : viewType == TYPE_ITEM_ALT ? R.layout.row_side_menu_alt : R.layout.row_side_menu;
        return new Holder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Channel item = mItems.get(position);
        View row = holder.itemView;
        // A bare Channel gets icon resource id 0, so only a SideMenuItem row shows its own icon.
        if (item instanceof HeaderItem) {
            ((TextView) row.findViewById(R.id.row_header_title)).setText(item.getTitle());
        } else if (item instanceof SideMenuItemAlt) {
            SideMenuItemAlt alt = (SideMenuItemAlt) item;
            ((TextView) row.findViewById(R.id.row_side_menu_alt_title)).setText(alt.getTitle());
            ((TextView) row.findViewById(R.id.row_side_menu_alt_count)).setText(String.valueOf(alt.getSbcount()));
            ImageView image = row.findViewById(R.id.row_side_menu_alt_imageview);
            // A null or empty URL skips Glide and shows the bundled resource; otherwise that
            // resource is the placeholder while the image loads.
            if (alt.getImgUrl() != null && !alt.getImgUrl().isEmpty()) {
                Glide.with(mContext).load(alt.getImgUrl()).apply(RequestOptions.placeholderOf(alt.getResId())).into(image);
            } else {
                image.setImageResource(alt.getResId());
            }
        } else {
            ((TextView) row.findViewById(R.id.row_side_menu_title)).setText(item.getTitle());
            ((ImageView) row.findViewById(R.id.row_side_menu_imageview))
                    .setImageResource(item instanceof SideMenuItem ? ((SideMenuItem) item).getResId() : 0);
        }
        // The listener is set again on every bind because holders are reused; the lambda captures
        // this bind's item, so a tap opens what the row now shows.
        row.setOnClickListener(v -> open(item));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The checks run in order. A header does nothing. A row that is neither SideMenuItem nor
     * SideMenuItemAlt counts as a channel and opens its video list, with the channel serialized
     * under "channel". Menu entries are matched by title against the current locale's strings.
     */
    private void open(Channel item) {
        String title = item.getTitle();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (item instanceof HeaderItem) {
            return;
        }
        if (!(item instanceof SideMenuItem) && !(item instanceof SideMenuItemAlt)) {
            bundle.putSerializable("channel", item);
            mListener.openMenu(VideoListFragment.TAG, bundle);
            return;
        }
        // Routing by displayed text means an entry whose title matches none of the five resources
        // checked here opens nothing, because url stays null.
        if (title.equals(mContext.getString(R.string.side_menu_favourites))) {
            bundle.putBoolean("favorites", true);
            mListener.openMenu(VideoListFragment.TAG, bundle);
            return;
        }
        String url = null;
        if (title.equals(mContext.getString(R.string.side_menu_ledger))) {
            url = InAppWebConstants.SCREEN_LEDGER;
        } else if (title.equals(mContext.getString(R.string.title_redeem_sb))) {
            url = InAppWebConstants.SCREEN_REWARDS;
        } else if (title.equals(mContext.getString(R.string.lbl_help_center))) {
            url = InAppWebConstants.SCREEN_HELP_CENTER;
        } else if (title.equals(mContext.getString(R.string.lbl_about))) {
            // The About page is a bundled asset, and "islocal" marks it as such in the bundle.
            url = "file:///android_asset/about.html";
            bundle.putBoolean("islocal", true);
        }
        if (url != null) {
            bundle.putString("url", url);
            mListener.openMenu(WebFragment.TAG, bundle);
        }
    }

    /**
     * Holds only the row view; each bind looks up the child views by id.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
