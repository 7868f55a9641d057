package com.brivarex.hsbcnetwork.general.callback.listener;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;

/**
 * Wrapper class  to group multiple listener classes
 */
public interface RequestListener {

    /**
     * Called to let go of the grouped listeners.
     */
    void release();

    /*
    use onStart() , onResult(), onFailure(String, String),  onEnd(),
     */
    public static interface ResultListener{
        public void onStart();
        public void onResult(HSBCRespond.ErrorResponse2 response);
        public void onFailure(String errorCode, String message);
        public void onEnd();


    }

}
