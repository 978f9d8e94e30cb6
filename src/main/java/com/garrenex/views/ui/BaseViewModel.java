package com.garrenex.views.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.garrenex.views.repository.GlobalRepository;
import com.garrenex.views.repository.UserRepository;
import com.garrenex.views.vo.GlobalSettingsResponse;
import com.garrenex.views.vo.Resource;

/**
 * What every screen's view model offers: the global settings.
 */
public class BaseViewModel extends ViewModel {

    private final GlobalRepository mGlobalRepository;

    public BaseViewModel(UserRepository userRepository, GlobalRepository globalRepository) {
        mGlobalRepository = globalRepository;
    }

    /**
     * Fetches the global settings (apm-15), which the repository keeps in the database.
     */
    public LiveData<Resource<GlobalSettingsResponse>> getGlobalSettings() {
        return mGlobalRepository.getGlobalSettings();
    }
}
