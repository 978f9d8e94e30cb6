package com.garrenex.views.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.garrenex.api.rss.RssReader;
import com.garrenex.api.rss.RssVideoListReader;
import com.garrenex.client.dao.RssItem;
import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.views.AppExecutors;
import com.garrenex.views.utils.dbmigration.DBHelper;
import com.garrenex.views.vo.Channel;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Repository object to access the channels and their videos (the channel list feed and each
 * channel's feed, read with the app's RSS readers) and the favourite videos, which the bundled
 * database keeps.
 */
public class VideoRepository {

    private static final String CHANNEL_LIST_URL = "http://rss.example/mobile/startrssios2x2014.xml";

    final AppExecutors mExecutors;
    private final DBHelper mDb;
    private final MutableLiveData<Resource<List<Video>>> mFavorites = new MutableLiveData<>();

    @Inject
    public VideoRepository(AppExecutors appExecutors, DBHelper db) {
        this.mExecutors = appExecutors;
        this.mDb = db;
    }

    public LiveData<Resource<List<Channel>>> getChannels() {
        MutableLiveData<Resource<List<Channel>>> result = new MutableLiveData<>();
        result.setValue(Resource.loading(null));
        mExecutors.networkIO().execute(() -> {
            try {
                List<Channel> channels = new ArrayList<>();
                for (RssItem item : new RssReader(CHANNEL_LIST_URL).getItems()) {
                    Channel channel = new Channel();
                    channel.setTitle(item.getTitle());
                    channel.setLink(item.getLink());
                    channels.add(channel);
                }
                result.postValue(Resource.success(channels));
            } catch (Exception e) {
                result.postValue(Resource.error(e.getMessage(), null));
            }
        });
        return result;
    }

    /**
     * The channel's videos, each marked when it is a favourite.
     */
    public LiveData<Resource<List<Video>>> getVideos(Channel channel) {
        MutableLiveData<Resource<List<Video>>> result = new MutableLiveData<>();
        result.setValue(Resource.loading(null));
        mExecutors.networkIO().execute(() -> {
            try {
                List<Video> videos = new ArrayList<>();
                for (VideoRssItem item : new RssVideoListReader(channel.getLink(), channel.getTitle()).getItems(null)) {
                    Video video = new Video();
                    video.setTitle(item.getTitle());
                    video.setLink(item.getLink());
                    video.setDescription(item.getDescription());
                    video.setThumbUrl(item.getThumbUrl());
                    video.setPlayer_url(item.getPlayer_url());
                    video.setCategory(item.getCategory());
                    video.setFavorite(mDb.getFavoriteUrl(item.getPlayer_url()));
                    videos.add(video);
                }
                result.postValue(Resource.success(videos));
            } catch (Exception e) {
                result.postValue(Resource.error(e.getMessage(), null));
            }
        });
        return result;
    }

    /**
     * The favourite videos: one LiveData, read again on each call and after each change.
     */
    public LiveData<Resource<List<Video>>> getFavorites() {
        readFavorites();
        return mFavorites;
    }

    public void setFavorite(Video video, boolean favorite) {
        mExecutors.diskIO().execute(() -> {
            if (!databaseCopied()) {
                return;
            }
            if (favorite) {
                mDb.addFavoriteItemDetails(video);
            } else {
                mDb.deleteFavoriteItemDetails(video.getPlayer_url());
            }
        });
        readFavorites();
    }

    private void readFavorites() {
        mExecutors.diskIO().execute(() -> {
            if (!databaseCopied()) {
                return;
            }
            List<Video> favorites = mDb.getFavorites();
            // the favourites table keeps the player url, which its reader hands back as the link
            for (Video video : favorites) {
                video.setPlayer_url(video.getLink());
            }
            mFavorites.postValue(Resource.success(favorites));
        });
    }

    /**
     * Copies the bundled database into place unless it is there; a failed copy is told as the
     * favourites' error, not read as no favourites.
     */
    private boolean databaseCopied() {
        try {
            mDb.createDataBase();
            return true;
        } catch (IOException e) {
            mFavorites.postValue(Resource.error(e.getMessage(), null));
            return false;
        }
    }
}
