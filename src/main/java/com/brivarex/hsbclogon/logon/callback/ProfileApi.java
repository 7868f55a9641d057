package com.brivarex.hsbclogon.logon.callback;

import com.brivarex.hsbclogon.logon.entity.ArtifactInfo;

public interface ProfileApi extends BaseCallback {

    void requestProfile(ProfileListener listener);

    /**
     * Success carries an ArtifactInfo; failures arrive only through onError, with no status
     * callback.
     */
    interface ProfileListener extends BaseCallback.ErrorCallback {
        void onSuccess(ArtifactInfo respond);
    }
}
