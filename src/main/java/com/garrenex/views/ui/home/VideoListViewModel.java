/*
 * Serves two video lists from VideoRepository. The channel list is a switchMap over mChannel: each
 * setChannel value swaps the observed source to that channel's repository LiveData, so the single
 * LiveData returned by getVideos stays valid across channel changes. The favourites bypass this
 * and come straight from the repository. setFavorite updates the in-memory Video and the
 * repository together.
 */
package com.garrenex.views.ui.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.garrenex.views.repository.GlobalRepository;
import com.garrenex.views.repository.UserRepository;
import com.garrenex.views.repository.VideoRepository;
import com.garrenex.views.ui.BaseViewModel;
import com.garrenex.views.ui.common.AbsentLiveData;
import com.garrenex.views.vo.Channel;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.Video;

import java.util.List;

import javax.inject.Inject;

/**
 * A channel's videos and the favourite videos.
 */
public class VideoListViewModel extends BaseViewModel {

    private final VideoRepository mVideoRepository;
    private final MutableLiveData<Channel> mChannel = new MutableLiveData<>();
    private final LiveData<Resource<List<Video>>> mVideos;

    @Inject
    public VideoListViewModel(VideoRepository videoRepository, UserRepository userRepository, GlobalRepository globalRepository) {
        super(userRepository, globalRepository);
        mVideoRepository = videoRepository;
        // A null channel yields AbsentLiveData instead of a repository call; until setChannel is
        // first called, mVideos emits nothing.
        mVideos = Transformations.switchMap(mChannel, channel -> {
            if (channel == null) {
                return AbsentLiveData.create();
            }
            return videoRepository.getVideos(channel);
        });
    }

    void setChannel(Channel channel) {
        // setValue must run on the main thread and, while mVideos is observed, switches its source
        // right away.
        mChannel.setValue(channel);
    }

    /**
     * The videos of the channel set with setChannel (the home opens the first channel's).
     */
    public LiveData<Resource<List<Video>>> getVideos() {
        return mVideos;
    }

    /**
     * The favourite videos, read again from the database on each call and after each change.
     */
    public LiveData<Resource<List<Video>>> getFavorites() {
        return mVideoRepository.getFavorites();
    }

    void setFavorite(Video video, boolean favorite) {
        // This changes the caller's own object, which is the same instance the list shows.
        video.setFavorite(favorite);
        mVideoRepository.setFavorite(video, favorite);
    }
}
