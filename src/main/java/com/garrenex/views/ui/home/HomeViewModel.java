/*
 * Turns three input values into three observable results for the home screen. Each setter writes a
 * MutableLiveData trigger, and a Transformations.switchMap built in the constructor maps every new
 * trigger value to a repository call: the channel list, the profile for a member id, or the reply
 * to a rating request. A null trigger maps to an empty LiveData instead of a repository call.
 * Results are computed only while the LiveData returned by the matching getter has an active
 * observer.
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
import com.garrenex.views.vo.GeneralResponse;
import com.garrenex.views.vo.RateAppRequest;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.User;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class HomeViewModel extends BaseViewModel {

    private final LiveData<Resource<List<Channel>>> mChannels;
    private final LiveData<Resource<User>> mLoggedInUser;
    private final LiveData<Resource<GeneralResponse>> rateAppResponse;
    private final MutableLiveData<String> channelSyncRequest = new MutableLiveData<>();
    private final MutableLiveData<String> mLoggedInUserMemberId = new MutableLiveData<>();
    private final MutableLiveData<RateAppRequest> rateAppRequest = new MutableLiveData<>();

    @Inject
    public HomeViewModel(VideoRepository videoRepository, UserRepository userRepository, GlobalRepository globalRepository) {
        super(userRepository, globalRepository);
        // The channel request's string is only tested for null, so any non-null value loads the
        // same repository channel list.
        mChannels = Transformations.switchMap(channelSyncRequest, type -> {
            if (type == null) {
                return AbsentLiveData.create();
            } else {
                return videoRepository.getChannels();
            }
        });
        mLoggedInUser = Transformations.switchMap(mLoggedInUserMemberId, memberId ->
        {
            if (memberId == null) {
                return AbsentLiveData.create();
            } else {
                return userRepository.getUserProfile(memberId);
            }
        });

        rateAppResponse = Transformations.switchMap(rateAppRequest, input -> {
            if (input == null) {
                return AbsentLiveData.create();
            } else {
                return userRepository.rateApp(input);
            }

        });
    }

    /**
     * Unlike the other two setters, this one does no duplicate check, so setting the same member
     * id again runs the profile lookup again; setValue must be called on the main thread.
     */
    void setLoggedInUserMemberId(String memberId) {
        this.mLoggedInUserMemberId.setValue(memberId);
    }

    void setChannelSyncRequest(String type) {
        // Repeating the current value returns early, so the channel list is not requested twice;
        // because the trigger starts out null, an initial null is dropped as well.
        if (Objects.equals(type, channelSyncRequest.getValue())) {
            return;
        }
        channelSyncRequest.setValue(type);
    }

    LiveData<Resource<User>> getUserProfile(){
        return mLoggedInUser;
    }

    public void setRateAppRequest(RateAppRequest rateAppReq){

        // Objects.equals also treats two nulls as equal, so passing null while the current value
        // is still null returns early.
        if (Objects.equals(rateAppReq, rateAppRequest.getValue())){
            return;
        }
        this.rateAppRequest.setValue(rateAppReq);
    }

    public LiveData<Resource<GeneralResponse>> getRateAppResponse() {
        return rateAppResponse;
    }

    LiveData<Resource<List<Channel>>> getChannels() {
        return mChannels;
    }
}
