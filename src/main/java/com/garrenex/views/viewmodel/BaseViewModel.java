package com.garrenex.views.viewmodel;

import androidx.lifecycle.ViewModel;

import com.garrenex.views.model.local.preference.AppPreference;
import com.garrenex.views.model.response.Global;
import com.garrenex.views.model.response.NCraveModel;

/**
 * What the side-B screens share: the saved global settings, whether the traffic check runs before an
 * ad, and the last ad's reward.
 */
public class BaseViewModel extends ViewModel {

    protected final AppPreference mAppPreference;

    public BaseViewModel(AppPreference appPreference) {
        mAppPreference = appPreference;
    }

    public Global getSavedGlobalSettings() {
        return mAppPreference.getGlobalSettings();
    }

    public NCraveModel getNCraveModel() {
        return mAppPreference.getNCraveModel();
    }

    public boolean getNraveScoringRequreid() {
        Global global = getSavedGlobalSettings();
        return global != null && "1".equals(global.getNCRAVESCORING());
    }
}
