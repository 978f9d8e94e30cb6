package com.garrenex.views.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.garrenex.api.rss.RssReader;
import com.garrenex.client.dao.RssItem;
import com.garrenex.views.AppExecutors;
import com.garrenex.views.vo.Channel;
import com.garrenex.views.vo.Resource;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Repository object to access the channels: the channel list feed, read with the app's RSS reader.
 */
public class VideoRepository {

    private static final String CHANNEL_LIST_URL = "http://rss.example/mobile/startrssios2x2014.xml";

    final AppExecutors mExecutors;

    @Inject
    public VideoRepository(AppExecutors appExecutors) {
        this.mExecutors = appExecutors;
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
}
