package com.brivarex.mobile.stocktrading.general.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;

/**
 * A class to help start an activity with transition.
 * The current screen is captured and passed over to the new activity.
 */
public class ActivityTransitionLauncher {

    /**
     * A task to provide the screen capture together with the intent for the target activity
     */
    private static class CaptureTask extends AsyncTask<Void, Void, Intent> {

        private Activity activity;
        private Class targetClass;
        private View view;
        private String activityName;
        private Bundle extras;
        private TaskListener listener;
        private Intent intent;
        /**
         * Only the view-less constructor clears this flag; view then stays null and createIntent
         * is used instead.
         */
        private boolean useView = true;
        private Bitmap bitmap;

        public CaptureTask(Activity activity, View view, Class targetClass, Bundle extras, TaskListener listener) {
            this.activity = activity;
            this.view = view;
            this.targetClass = targetClass;
            this.extras = extras;
            this.listener = listener;
            // The name comes from the launching activity's class and is attached to the intent
            // together with the bitmap.
            this.activityName = activity.getClass().getName();
        }

        public CaptureTask(Activity activity, Class targetClass, Bundle extras, TaskListener listener) {
            this.activity = activity;
            this.useView = false;
            this.targetClass = targetClass;
            this.extras = extras;
            this.listener = listener;
            this.activityName = activity.getClass().getName();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onStart runs on the UI thread before the intent is built, as the TaskListener
            // contract states.
            if (listener != null) {
                listener.onStart();
            }
            if (useView) {
                intent = TransitionActivity.createIntentFromView(activity, view, targetClass, extras);
            } else {
                intent = TransitionActivity.createIntent(activity, targetClass, extras);
            }

            // The screen is captured here and not in doInBackground because views and their
            // drawing cache must be accessed on the UI thread. The bitmap comes from the content
            // view's cache.
            View decorView = activity.getWindow().getDecorView();
            View rootView = decorView.getRootView();
            View rootContent = rootView.findViewById(android.R.id.content);
            rootContent.setDrawingCacheEnabled(true);
            bitmap = rootContent.getDrawingCache();
        }

        @Override
        protected Intent doInBackground(Void... params) {
            // Runs on a worker thread, where only the bitmap captured in onPreExecute is attached.
            return buildIntent(params);
        }

        protected Intent buildIntent(Void... unused) {
            return TransitionActivity.attachThumbnail(intent, activityName, bitmap);
        }

        @Override
        protected void onPostExecute(Intent intent) {
            deliverResult(intent);
        }

        /**
         * Called on the UI thread after doInBackground; the listener is what clears currentTask.
         */
        protected void deliverResult(Intent intent) {
            super.onPostExecute(intent);

            if (listener != null) {
                listener.onFinish(intent);
            }
        }
    }

    // The current task is kept here to ensure only one task is running at a time
    private static AsyncTask currentTask;

    /**
     * Listener for CaptureTask
     */
    private interface TaskListener {
        /**
         * Callback performed before the intent is created.
         */
        void onStart();

        /**
         * Callback performed after onStart.
         *
         * @param intent The intent to be used for launching activity
         */
        void onFinish(Intent intent);
    }

    /**
     * Starts a new activity from a fragment with a request code.
     * This function captures the screen and passes it over to the newly created activity
     * using {@link TransitionActivity}.
     * A progress indicator is shown while the intent is being built.
     */
    public static void startCapturedActivity(final Fragment fragment, final Class targetClass,
                                             final Bundle extras, final int requestCode) {
        // Prevent launching one more activity if it already is
        if (currentTask == null) {
            // currentTask is cleared only in onFinish. Until then, any further call to the three
            // start methods is ignored, not queued.
            currentTask = new CaptureTask(fragment.getActivity(), targetClass,
                    extras, new TaskListener() {
                @Override
                public void onStart() {
                    // The progress indicator appears only for BaseFragment subclasses; other
                    // fragments show no progress.
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).showProgress(true);
                    }
                }

                @Override
                public void onFinish(Intent intent) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).showProgress(false);
                    }
                    // As in startActivityForResultFromView, the launch is skipped when the fragment is not added.
                    if (fragment.isAdded()) {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                    currentTask = null;
                }
            }).execute();
        }
    }

    /**
     * Starts a new activity from a fragment and a view with a request code.
     * This function captures the screen and passes it over to the newly created activity
     * using {@link TransitionActivity}.
     * A progress indicator is shown while the intent is being built.
     */
    public static void startActivityForResultFromView(final Fragment fragment, final View view, final Class targetClass,
                                             final Bundle extras, final int requestCode) {
        // Prevent launching one more activity if it already is
        if (currentTask == null) {
            currentTask = new CaptureTask(fragment.getActivity(), view, targetClass,
                    extras, new TaskListener() {
                @Override
                public void onStart() {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).showProgress(true);
                    }
                }

                @Override
                public void onFinish(Intent intent) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).showProgress(false);
                    }
                    // When fragment.isAdded() is false the built intent is discarded, but currentTask is
                    // still cleared so later launches can run.
                    if (fragment.isAdded()) {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                    currentTask = null;
                }
            }).execute();
        }
    }

    /**
     * Starts a new activity from a fragment and a view.
     * This function captures the screen and passes it over to the newly created activity
     * using {@link TransitionActivity}.
     * A progress indicator is shown while the intent is being built.
     */
    public static void startActivityFromView(final Fragment fragment, final View view, final Class targetClass,
                                             final Bundle extras) {
        // Prevent launching one more activity if it already is
        if (currentTask == null) {
            currentTask = new CaptureTask(fragment.getActivity(), view, targetClass,
                    extras, new TaskListener() {
                @Override
                public void onStart() {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).showProgress(true);
                    }
                }

                @Override
                public void onFinish(Intent intent) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).showProgress(false);
                    }
                    // No request code is passed here, unlike the other two start methods.
                    if (fragment.isAdded()) {
                        fragment.startActivity(intent);
                    }
                    currentTask = null;
                }
            }).execute();
        }
    }
}
