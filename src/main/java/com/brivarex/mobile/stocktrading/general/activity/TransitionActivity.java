/*
 * Base activity that animates a background layer, a colour overlay and an optional blurred image
 * around its content when it opens and closes. When the intent carries a source view's window top
 * and height, the layers grow from that strip to full screen and shrink back on exit; otherwise
 * they fade in and out. Callers build the intent with createIntentFromView or createIntent and can
 * pass a halved, blurred thumbnail through BitmapCache by key with attachThumbnail. onCreate reads
 * the extras, loads the cached bitmap on a background thread and then starts the enter animation.
 * onBackPressed lets the deepest fragment consume back first, then plays the exit animation before
 * going back, with the shared animating flag ignoring new animation requests while one runs.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.fragment.TitledFragment;
import com.brivarex.mobile.stocktrading.general.helper.BitmapCache;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.ProgressDialogBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.trade.helper.BlurHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Subclasses must supply getTransitionListener, and may override isBackAnimated; the layout is
 * fixed to the order input layout unless getLayoutId is overridden again.
 */
public abstract class TransitionActivity extends BaseActivity {

    /**
     * Callbacks arrive on the main thread from animator listeners: onEnterFinished when the enter
     * animator ends, onExitStarted when an exit animator starts, and onExitFinished 150 ms after
     * it ends, just before the activity goes back.
     */
    public interface TransitionListener {

        void onEnterFinished();

        void onExitStarted();
        void onExitFinished();
    }

    /**
     * enterAnimator is set back to null when it ends, so a later showTapjackWarning call can build
     * a new one; a non-null exitAnimator sends any later exit call down the fade path.
     */
    private ValueAnimator enterAnimator, exitAnimator;
    private View overlayView, backgroundView, mainContainer;
    private ImageView backgroundImage;
    /**
     * fullHeight stays -1 until the grow path sets it to the screen height minus the status bar
     * height; sourceTop and sourceHeight are the launching view's window y and height.
     */
    private int fullHeight = -1, sourceTop, sourceHeight;
    /**
     * animating is set when an animation starts and cleared when it ends, so requests for either
     * animation in between are ignored.
     */
    private boolean hasSourceView, animating;
    private Bitmap backgroundBitmap;
    private String imageKey;
    public BaseButton confirmButton;

    // Stores the source view's window position and height so the background can expand from it.
    public static Intent createIntentFromView(Activity activity, View sourceView, Class target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        // This flag, together with overridePendingTransition(0, 0) in onCreate, suppresses the
        // system transition so only this class's own animation is seen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if(extras != null) {
            intent.putExtras(extras);
        }

        if(sourceView != null) {
            int[] startingLocation = new int[2];
            // getLocationInWindow fills index 0 with x and index 1 with y; only y, the view's top
            // edge in the window, is passed on.
            sourceView.getLocationInWindow(startingLocation);

            intent.putExtra(StringDecoder.decode(6785), startingLocation[1]);
            intent.putExtra(StringDecoder.decode(6786), sourceView.getHeight());

            Logger.info(StringDecoder.decode(6787), StringDecoder.decode(6788), (Integer) startingLocation[1]);
            Logger.info(StringDecoder.decode(6789), StringDecoder.decode(6790), (Integer) sourceView.getHeight());
        } else {
            intent.putExtra(StringDecoder.decode(6791), 0);
            intent.putExtra(StringDecoder.decode(6792), 0);
        }

        return intent;
    }

    public static Intent createIntent(Activity activity, Class target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if(extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * The bitmap is halved, blurred with BlurHelper.blur at 140 and stored in the process-wide
     * BitmapCache under imageKey, so only the key travels in the intent; onDestroy removes that
     * entry. A null bitmap leaves the intent unchanged.
     */
    public static Intent attachThumbnail(Intent intent, String imageKey, Bitmap bitmap) {
        if(bitmap != null) {
            bitmap = BlurHelper.blur(halveBitmap(bitmap, true), 140);
            BitmapCache.getInstance().put(imageKey, bitmap);

            intent.putExtra(StringDecoder.decode(6793), imageKey);
        }

        return intent;
    }

    /**
     * Each side is scaled by 0.5 and rounded, so a 1080 x 1920 bitmap becomes 540 x 960, and a
     * side of 101 px becomes 51 because Math.round turns 50.5 into 51.
     */
    public static Bitmap halveBitmap(Bitmap source, boolean antialiasing) {
        float scale = 0.5f;
        return Bitmap.createScaledBitmap(source,
                Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale),
                antialiasing);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (null == intent){
            finish();
        }
        overlayView = findViewById(R.id.base_background_color_overlay);
        backgroundImage = (ImageView) findViewById(R.id.base_background_image);
        backgroundView = findViewById(R.id.base_background);
        mainContainer = findViewById(R.id.main_container);
        confirmButton = (BaseButton)findViewById(R.id.btnConfirm);
        // The confirm button's click listener treats a click as a back press on the fragment in
        // main_container, but only when that fragment is a TitledFragment; other fragments ignore
        // the click.
        com.appdynamics.eumagent.runtime.i.a(confirmButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (fragment instanceof TitledFragment) {
                    ((TitledFragment) fragment).onBackPressed();
                }
            }
        });

        overridePendingTransition(0, 0);

        // Source extras are read on the main thread before the task starts, so hasSourceView is
        // already known when the enter animation chooses between growing and fading.
        readSourceExtras(intent);

        // The cache lookup runs in doInBackground; onPostExecute then runs on the main thread and
        // starts the enter animation, so backgroundBitmap is already set when the animator's start
        // callback reads it.
        new AsyncTask<Void, Void, Void>() {

            private Intent sourceIntent;

            @Override
            protected Void doInBackground(Void... params) {
                loadBackgroundImage(sourceIntent);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                TransitionActivity.this.showTapjackWarning();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the calling thread before doInBackground, so the intent is
                // captured here and then read by the background step.
                sourceIntent = getIntent();
            }
        }.execute();
    }

    private void readSourceExtras(Intent intent) {
        // Only the presence of this extra selects the grow path; the two values default to 0 when
        // they are missing.
        hasSourceView = intent.hasExtra(StringDecoder.decode(6794));

        if (hasSourceView) {
            sourceTop = intent.getIntExtra(StringDecoder.decode(6795), 0);
            sourceHeight = intent.getIntExtra(StringDecoder.decode(6796), 0);
        }
    }

    private void loadBackgroundImage(Intent intent) {
        // Without this extra, imageKey and backgroundBitmap stay null and no bitmap is put on the
        // image view when the animation starts.
        if(intent.hasExtra(StringDecoder.decode(6797))) {
            imageKey = intent.getStringExtra(StringDecoder.decode(6798));
            backgroundBitmap = BitmapCache.getInstance().get(imageKey);
        }
    }

    /**
     * Schedules the enter animation 150 ms later; it does nothing while an animation runs or while
     * an enter animator is still pending, because enterAnimator is cleared only when its animation
     * ends.
     */
    public void showTapjackWarning() {
        if(animating) {
            return;
        }
        if (enterAnimator == null) {

            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // At the moment the animation starts, the overlay turns black at 75% alpha and
                    // the blurred thumbnail, if any, is shown.
                    overlayView.setBackgroundColor(ColorAlpha.withAlpha(Color.BLACK, 0.75f));
                    if (backgroundBitmap != null) {
                        backgroundImage.setImageBitmap(backgroundBitmap);
                    }
                    animating = true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    enterAnimator = null;
                    TransitionListener transitionListener = getTransitionListener();
                    if(transitionListener != null) {
                        transitionListener.onEnterFinished();
                    }
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            };

            if (hasSourceView) {
                // Example with sourceTop 600, a 72 px status bar, sourceHeight 200 and a 1920 px
                // screen: the layers start at y 528 with height 200 and grow to y 0 with height
                // 1848 over 150 ms.
                int toTop = 0, topPadding = getStatusBarHeight();

                setBackgroundBounds(sourceTop - topPadding, sourceHeight);
                fullHeight = UiUtils.getScreenHeight(getApplicationContext()) - topPadding;

                enterAnimator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofInt(StringDecoder.decode(6801), sourceTop - topPadding, toTop),
                        PropertyValuesHolder.ofInt(StringDecoder.decode(6802), sourceHeight, fullHeight));
                enterAnimator.setDuration(150);
                enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The two animated values are read by the names StringDecoder returns and
                        // applied as the layers' y and height.
                        int y = (int) animation.getAnimatedValue(StringDecoder.decode(12282));
                        int h = (int) animation.getAnimatedValue(StringDecoder.decode(12283));
                        setBackgroundBounds(y, h);
                    }
                });
                enterAnimator.addListener(animatorListener);
                // The start is posted 150 ms later on a Handler bound to the current thread's
                // looper, so the animation does not begin in the same frame as onPostExecute.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterAnimator.start();
                    }
                }, 150);
            } else {
                // Without a source view, the three layers are made fully transparent first and
                // then fade to opaque together.
                backgroundView.setAlpha(0);
                backgroundImage.setAlpha(0);
                overlayView.setAlpha(0);

                enterAnimator = ValueAnimator.ofFloat(0,1);
                enterAnimator.setDuration(150);
                enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float floatValue = (Float)animation.getAnimatedValue();
                        backgroundView.setAlpha(floatValue);
                        backgroundImage.setAlpha(floatValue);
                        overlayView.setAlpha(floatValue);
                    }
                });
                enterAnimator.addListener(animatorListener);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterAnimator.start();
                    }
                }, 150);
            }
        }
    }

    /**
     * Uses the fade path when there is no source view or an exit animator already exists;
     * otherwise it shrinks the layers back to the source view's strip.
     */
    public void startExitAnimation() {
        if (animating) {
            return;
        }
        if (!hasSourceView || exitAnimator != null) {
            if (enterAnimator != null && enterAnimator.isRunning()) {
                enterAnimator.cancel();
            }
            // Fade out instead
            exitAnimator = ValueAnimator.ofFloat(1,0);
            exitAnimator.setDuration(150);
            exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float floatValue = (Float)animation.getAnimatedValue();
                    backgroundView.setAlpha(floatValue);
                    backgroundImage.setAlpha(floatValue);
                    overlayView.setAlpha(floatValue);

                    // Unlike the enter fade, this also fades the content container and the
                    // inherited actionBar, so the whole screen disappears.
                    mainContainer.setAlpha(floatValue);
                    actionBar.setAlpha(floatValue);
                }
            });
            exitAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    TransitionListener transitionListener = getTransitionListener();
                    if (transitionListener != null) {
                        transitionListener.onExitStarted();
                    }
                }
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // A further 150 ms after the fade ends, the listener hears onExitFinished; the
                    // activity then goes back only if it is not already finishing or destroyed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TransitionListener transitionListener = getTransitionListener();
                            if (transitionListener != null) {
                                transitionListener.onExitFinished();
                            }
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            // Calling the superclass version skips this class's onBackPressed,
                            // which would otherwise start another exit animation.
                            TransitionActivity.super.onBackPressed();
                            // Zero animations here suppress the system close transition as well.
                            overridePendingTransition(0, 0);
                            animating = false;
                        }
                    }, 150);
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            exitAnimator.start();
            return;
        }

        // Shrink the background back to the source view's position and height
        if (enterAnimator != null && enterAnimator.isRunning()) {
            enterAnimator.cancel();
        }

        // Using the enter example's numbers, the layers go from y 0 at their current height, such
        // as 1848, back to y 528 with height 200.
        int topPadding = getStatusBarHeight();

        exitAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt(StringDecoder.decode(6799), 0, sourceTop - topPadding),
                PropertyValuesHolder.ofInt(StringDecoder.decode(6800), backgroundView.getHeight(), sourceHeight));
        exitAnimator.setDuration(150);
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue(StringDecoder.decode(13769));
                int h = (int) animation.getAnimatedValue(StringDecoder.decode(13770));
                setBackgroundBounds(y, h);
            }
        });
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Content and action bar are hidden at once, so only the shrinking background is
                // seen during the exit.
                actionBar.setVisibility(View.GONE);
                mainContainer.setVisibility(View.GONE);
                TransitionListener transitionListener = getTransitionListener();
                if(transitionListener != null) {
                    transitionListener.onExitStarted();
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TransitionListener transitionListener = getTransitionListener();
                        if (transitionListener != null) {
                            transitionListener.onExitFinished();
                        }
                        TransitionActivity.super.onBackPressed();
                        overridePendingTransition(0, 0);
                        animating = false;
                    }
                }, 150);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        exitAnimator.start();
    }

    /**
     * Looks up a platform dimension resource by the name, type and package StringDecoder returns;
     * if getIdentifier finds nothing it returns 0, and the height is then 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier(StringDecoder.decode(6782), StringDecoder.decode(6783), StringDecoder.decode(6784));
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected abstract TransitionListener getTransitionListener();

    /**
     * The same y and height go to all three layers so they move as one block.
     */
    private void setBackgroundBounds(int y, int h) {
        backgroundView.setY(y);
        ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
        params.height = h;
        backgroundView.setLayoutParams(params);

        overlayView.setY(y);
        ViewGroup.LayoutParams overlayLayoutParams = overlayView.getLayoutParams();
        overlayLayoutParams.height = h;
        overlayView.setLayoutParams(overlayLayoutParams);

        backgroundImage.setY(y);
        params = backgroundImage.getLayoutParams();
        params.height = h;
        backgroundImage.setLayoutParams(params);

        // The image alpha is height divided by fullHeight, so the thumbnail brightens as the block
        // grows: height 200 of 1848 gives about 0.11, and full height gives 1.
        backgroundImage.setAlpha((float)h * 1f / fullHeight);
    }

    @Override
    public ProgressDialog createProgressDialog() {
        return new ProgressDialogBuilder(this)
                .setStyle(ProgressDialogBuilder.ProgressDialogStyle.DARK)
                .build();
    }

    @Override
    public void onBackPressed() {
        // Follows the getReturnTarget chain to its last fragment, which gets the first chance to
        // consume back; when it returns true nothing else happens.
        BaseFragment currentFragment = getMainFragment();
        if(currentFragment != null) {
            while(currentFragment.getReturnTarget() != null) {
                currentFragment = currentFragment.getReturnTarget();
            }
            if (currentFragment.handleBackPressed()) {
                return;
            }
        }
        // With isBackAnimated returning true, back always goes through startExitAnimation, which
        // reaches the superclass's back handling only after the animation and its delay.
        if(isBackAnimated()) { startExitAnimation(); }
        else { super.onBackPressed(); }
    }

    @Override
    protected void onDestroy() {
        // Drops the bitmap references and removes the cached thumbnail under imageKey, so the
        // blurred bitmap is not kept in BitmapCache after this activity ends.
        backgroundBitmap = null;
        BitmapCache.getInstance().remove(imageKey);
        if(backgroundImage != null) {
            backgroundImage.setImageBitmap(null);
        }

        super.onDestroy();
    }

    /**
     * Sets the text for the confirm button.
     */
    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Sets the visibility for the confirm button. (View.VISIBLE etc)
     */
    public void setConfirmVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
    }

    /**
     * Shows or hides the confirm button.
     */
    public void setConfirmShown(boolean shown) {
        confirmButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Subclasses returning false here get plain superclass back handling with no exit animation.
     */
    public boolean isBackAnimated() {
        return true;
    }
}
