/*
 * Builds and shows the side menu: fixed account entries, then the channels passed to
 * setChannelList, then a fixed set of extra entries. MenuDisplayer does the building after
 * setDisplayables posts it to a static handler, which happens both when channels are set and when
 * the views are ready; it needs the binding set in onViewsInitialized. The built list is kept in a
 * static field shared by all instances. The favourites observer and setProfileData later update
 * count badges at fixed positions in that list and refresh the adapter. Menu choices go to the
 * listener inherited from BaseFragment as a tag and a bundle.
 */
package com.garrenex.views.ui.home;

import android.arch.lifecycle.Observer;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garrenex.views.R;
import com.garrenex.views.databinding.FragmentMenuItemListBinding;
import com.garrenex.views.ui.BaseFragment;
import com.garrenex.views.ui.common.Dialogs;
import com.garrenex.views.ui.common.UserSession;
import com.garrenex.views.ui.listeners.MenuSelectionListener;
import com.garrenex.client.utils.Lg;
import com.garrenex.views.vo.Channel;
import com.garrenex.views.vo.HeaderItem;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.SideMenuItem;
import com.garrenex.views.vo.SideMenuItemAlt;
import com.garrenex.views.vo.Status;
import com.garrenex.views.vo.User;
import com.garrenex.views.vo.Video;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MenuItemFragment extends BaseFragment implements MenuSelectionListener {

    @Inject
    UserSession userData;

    @Inject
    VideoListViewModel videoListViewModel;

    /**
     * Static, so it is bound to the looper of the thread that first loads this class, and every
     * instance shares it.
     */
    private static Handler mHandler = new Handler();

    /**
     * Shared by all instances and replaced on every build; positions 1 and 3 must stay
     * SideMenuItemAlt entries, because the badge updates cast them.
     */
    protected static ArrayList<Channel> sRssItemsList;

    private SideMenuRecyclerAdapter adapter;

    private List<Channel> mItemsList;

    private FragmentMenuItemListBinding fragmentMenuItemListBinding;

    private Observer<Resource<List<Video>>> videoFavObserver;

    /**
     * Entry count of the last build: with three channels it is 7 leading entries plus 3 channels
     * plus 5 trailing ones, which gives 15.
     */
    private int menuSize;

    public static MenuItemFragment newInstance() {

        return new MenuItemFragment();
    }


    /**
     * Keeps the caller's list itself and schedules a rebuild, so the list is read only when the
     * posted build runs.
     */
    public void setChannelList(ArrayList<Channel> items) {

        mItemsList = items;

        setDisplayables();
    }


    @Override
    protected void onViewsInitialized(ViewDataBinding binding, View root) {

        fragmentMenuItemListBinding = (FragmentMenuItemListBinding) binding;
        // Vertical list of menu entries
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false);

        fragmentMenuItemListBinding.list.setLayoutManager(layoutManager);
        fragmentMenuItemListBinding.list.setItemAnimator(new DefaultItemAnimator());


        videoFavObserver = new Observer<Resource<List<Video>>>() {
            @Override
            public void onChanged(@Nullable final Resource<List<Video>> favorites) {
                // If the fav fetch is in progress, retry again when next observer activity comes in
                if(favorites != null && favorites.status != Status.LOADING) {
                    if(videoListViewModel.getVideos().hasActiveObservers()) {
                        videoListViewModel.getVideos().removeObserver(videoFavObserver);
                    }

                    SideMenuItemAlt sideMenuItemFav  = (SideMenuItemAlt) sRssItemsList.get(3);
                    // The badge is the size of the returned list, so 4 favourites show 4, and
                    // missing data shows 0.
                    sideMenuItemFav.setSbcount(favorites.data!=null?favorites.data.size():0);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        setDisplayables();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_item_list;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, openMenu does nothing, because it checks the listener for null.
        mListener = null;
    }

    /**
     * Must be called after {@link #setChannelList(ArrayList)} is called
     */
    public void setDisplayables() {
        if (mItemsList != null && mHandler != null) {
            mHandler.post(new MenuDisplayer());
        }
    }


    @Override
    public void openMenu(String tag, Bundle bundle) {

        if (mListener != null) {
            mListener.showFragment(bundle, tag);
        }
    }

    /**
     * Opens the video list of the first channel, or warns that the server
     * can't be reached when there are no channels.
     */
    public void loadBaseFragment() {
        if (mItemsList != null && mItemsList.size() > 0) {
            Bundle bundle = new Bundle();
            // Only the first channel, at index 0, is opened; it goes in as a Serializable under
            // "channel", and its title goes under "title".
            bundle.putSerializable("channel", mItemsList.get(0));
            bundle.putString("title", mItemsList.get(0).getTitle());

            openMenu(VideoListFragment.TAG, bundle);

        } else {
            Dialogs.warn(mAct, getString(R.string.error_server_not_reachable), () -> mListener.popAll());
        }
    }


    /**
     * Runs later on the static handler, not inline. The order matters: the fixed entries come
     * first, then the channels, then addSBAppMenu appends to the new static list, so the adapter
     * receives the complete list, and only after that is the favourites observer attached.
     */
    protected class MenuDisplayer implements Runnable {
        @Override
        public void run() {
            sRssItemsList = getMenuItems();
            // Appends the channel objects themselves, so with no channels the CHANNELS header is
            // followed directly by MORE.
            sRssItemsList.addAll(mItemsList);
            addSBAppMenu();
            if (sRssItemsList != null) {
                adapter = new SideMenuRecyclerAdapter(mAct, sRssItemsList,MenuItemFragment.this);
                fragmentMenuItemListBinding.list.setAdapter(adapter);

            }
            showFavCont();
            menuSize=sRssItemsList.size();
        }

    }

    /**
     * Updates only the balance at index 1, showing 0 when there is no user. Does nothing before
     * this instance has built the menu (the static list may be another instance's).
     */
    public void setProfileData() {
        if (sRssItemsList != null && adapter != null) {
            if (sRssItemsList.size() > 0) {

                Lg.e("Debug value", userData + " User <> " + userData.getUser());
                SideMenuItemAlt sideMenuItemAlt = (SideMenuItemAlt) sRssItemsList.get(1);

                // The badge shows the user's getWelteno value, or 0 when there is no session or no
                // user.
                sideMenuItemAlt.setSbcount(userData != null && userData.getUser() != null ? userData.getUser().getWelteno() : 0);

                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showFavCont() {
        // Observing again with the same observer and the same fragment as owner adds no second
        // registration, so repeated builds keep one favourites subscription.
        if(videoListViewModel.getVideos().hasActiveObservers()) {
            videoListViewModel.getVideos().removeObserver(videoFavObserver);
        }
        // We need to attach to the LiveData to make it work
        videoListViewModel.getFavorites().observe(this, videoFavObserver);
    }

    private ArrayList<Channel> getMenuItems() {

        // The capacity of 6 is only a starting size; seven entries are added, and the list grows
        // to hold them.
        ArrayList<Channel> items = new ArrayList<>(6);

        HeaderItem headerItem = new HeaderItem();
        headerItem.setTitle("MY ACCOUNT");

        HeaderItem channelHeader = new HeaderItem();
        channelHeader.setTitle("CHANNELS");

        items.add(headerItem);

        SideMenuItemAlt sbRewardItem = new SideMenuItemAlt();
        // With no signed-in user, this entry falls back to the title "Username", no image URL and
        // a count of 0; the default avatar resource is set in every case.
        User user = userData.getUser();

        sbRewardItem.setTitle(user != null ? user.getUser_name() : "Username");
        sbRewardItem.setImgUrl(user != null ? user.getProfile() : null);
        sbRewardItem.setResId(R.drawable.default_avatar);
        sbRewardItem.setSbcount(user != null ? user.getWelteno() : 0);
        Lg.e("current sbs updated", (user != null ? user.getWelteno() : 0) + "Sbs");
        items.add(sbRewardItem);

        SideMenuItem myActivity = new SideMenuItem();
        myActivity.setTitle(getResources().getString(R.string.side_menu_ledger));
        myActivity.setResId(R.drawable.activityiconselect);

        SideMenuItemAlt favItem = new SideMenuItemAlt();
        favItem.setTitle(getResources().getString(R.string.side_menu_favourites));
        favItem.setResId(R.drawable.favorite_icon);
        favItem.setSbcount(0);

        SideMenuItem rewardItem = new SideMenuItem();
        rewardItem.setTitle(getResources().getString(R.string.title_redeem_sb));
        rewardItem.setResId(R.drawable.reward_icon);


        items.add(myActivity);
        items.add(favItem);
        items.add(rewardItem);

        SideMenuItem invite = new SideMenuItem();
        invite.setTitle(getResources().getString(R.string.side_menu_invite));
        invite.setResId(R.drawable.invite_icon);
        items.add(invite);
        // The CHANNELS header comes last here so that the channels MenuDisplayer appends sit
        // directly under it.
        items.add(channelHeader);

        return items;

    }

    /**
     * Adds the MORE header and four entries after the channels; it writes to the static list, so
     * it must run after MenuDisplayer has assigned that list.
     */
    private void addSBAppMenu() {

        HeaderItem moreItem = new HeaderItem();
        moreItem.setTitle("MORE");

        sRssItemsList.add(moreItem);

        SideMenuItem about = new SideMenuItem();
        about.setTitle(getResources().getString(R.string.lbl_about));
        about.setResId(R.drawable.abouticon);
        sRssItemsList.add(about);

        SideMenuItem setting = new SideMenuItem();
        setting.setTitle(getResources().getString(R.string.action_settings));
        setting.setResId(R.drawable.sb2_settings_icon);
        sRssItemsList.add(setting);

        SideMenuItem helpCenter = new SideMenuItem();
        helpCenter.setTitle(getString(R.string.lbl_help_center));
        helpCenter.setResId(R.drawable.sb2_support_icon);
        sRssItemsList.add(helpCenter);

        SideMenuItem sbApp = new SideMenuItem();
        sbApp.setTitle(getResources().getString(R.string.side_menu_sb_mob_app));
        sbApp.setResId(R.drawable.logo_splash);
        sRssItemsList.add(sbApp);

    }

}
