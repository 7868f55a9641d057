/*
 * Sends spoken announcements and adjusts accessibility node info for screen readers, acting only
 * while touch exploration is on. A shared instance keeps the AccessibilityManager, the text last
 * announced and a debouncer. announce sends at once, while announceDeferred and
 * announceWithOptions route text through the debouncer, which waits 200 ms and sends only the
 * newest text. A repeat of lastAnnouncement is dropped until resetLastAnnouncement replaces it
 * with a fixed value. The nested builder collects optional overrides and, on attach, installs a
 * delegate that applies them whenever node info is built.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class AccessibilityAnnouncer {

    /**
     * Created on first use; getInstance keeps the Context from that first call and ignores the
     * contexts passed later.
     */
    private static AccessibilityAnnouncer instance;
    private AccessibilityManager accessibilityManager;
    /**
     * Used to drop an identical repeat. announce always updates it, while announceWithOptions
     * updates it only when asked.
     */
    private String lastAnnouncement = StringDecoder.decode(2584);
    /**
     * One debouncer per announcer, so deferred texts from every caller share the same 200 ms
     * window.
     */
    private AnnouncementDebouncer debouncer;

    public AccessibilityAnnouncer(Context context) {
        accessibilityManager = (AccessibilityManager) context.getSystemService(StringDecoder.decode(2585));
        debouncer = new AnnouncementDebouncer();
    }

    public static AccessibilityAnnouncer getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityAnnouncer(context);
        }
        return instance;
    }

    /**
     * Looks up the manager on each call, so the result follows the current setting; a null service
     * gives false.
     */
    public static boolean isTouchExplorationOn(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(StringDecoder.decode(2588));
        return am != null && am.isTouchExplorationEnabled();
    }

    /**
     * Returns silently when touch exploration is off or the text equals lastAnnouncement;
     * otherwise it interrupts, records the text and sends a TYPE_ANNOUNCEMENT event at once. The
     * view argument is not read. Example: texts A, A sends one event; A, B, A sends three.
     */
    public void announce(Context context, View view, String text) {
        if (!isTouchExplorationOn(context)) {
            return;
        }

        if (lastAnnouncement.equals(text)) {
            // announced before, ignore it
            return;
        }

        // Stops any speech in progress so the new text is heard right away instead of queued.
        accessibilityManager.interrupt();
        // Recorded before sending so that an immediate call with the same text is dropped.
        lastAnnouncement = text;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

        // add text into announcement event
        event.getText().add(text);

        event.setPackageName(StringDecoder.decode(2590));
        event.setClassName(StringDecoder.decode(2591));
        event.setContentDescription(StringDecoder.decode(2592));
        accessibilityManager.sendAccessibilityEvent(event);
    }

    /**
     * Leaves lastAnnouncement unchanged, so the same text can be scheduled again and each call
     * restarts the 200 ms wait.
     */
    public void announceDeferred(Context context, View view, String text) {
        announceWithOptions(context, view, text, false);
    }

    /**
     * Applies the same guards as announce but schedules instead of sending, so several calls
     * within 200 ms produce one event with the last text. With updateLastAnnouncement true, that
     * text also blocks later identical calls to either method.
     */
    public void announceWithOptions(Context context, View view, String text,
                                    boolean updateLastAnnouncement) {

        if (!isTouchExplorationOn(context)) {
            return;
        }

        if (lastAnnouncement.equals(text)) {
            // announced before, ignore it
            return;
        }

        accessibilityManager.interrupt();
        // Scheduling cancels any pending countdown, so only the newest text survives.
        debouncer.scheduleAnnouncement(text);
        if (updateLastAnnouncement) {
            lastAnnouncement = text;
        }
    }

    /**
     * Shortcut that installs a delegate whose only setting is the Button class name.
     */
    public static void attachAccessibilityDelegate(final View view) {
        AccessibilityDelegateBuilder.forView(view)
                .setClassNameButton() // set class name
                .attach();
    }


    /**
     * Use to build accessibility delegate on specific custom view.
     */
    public static class AccessibilityDelegateBuilder {

        private String stateDescription = null;
        private String contentDescription = null;
        private String text = null;
        private boolean blankText = false;
        /**
         * Defaults to true; false makes the delegate mark the view not important for
         * accessibility.
         */
        private boolean important = true;
        private boolean useSelectedState = false;
        private String className = null;
        /**
         * Boxed so that null means the value the framework produced is left untouched; only
         * non-null values override node info.
         */
        private Boolean checkedState, checkableState, enabledState, longClickableState;
        private Boolean clickableState, focusableState;
        private View targetView;

        private AccessibilityDelegateBuilder(View targetView) {
            this.targetView = targetView;
        }

        public static AccessibilityDelegateBuilder forView(View view) {
            return new AccessibilityDelegateBuilder(view);
        }

        public AccessibilityDelegateBuilder setChecked(boolean checked) {
            this.checkedState = checked;
            return this;
        }

        public AccessibilityDelegateBuilder setEnabled(boolean enabled) {
            this.enabledState = enabled;
            return this;
        }

        public AccessibilityDelegateBuilder setFocusable(boolean b) {
            this.focusableState = b;
            return this;
        }

        public AccessibilityDelegateBuilder setContentDescription(String description) {
            contentDescription = description;
            return this;
        }

        public AccessibilityDelegateBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public AccessibilityDelegateBuilder setClassNameButton() {
            this.className = Button.class.getName();
            return this;
        }

        public AccessibilityDelegateBuilder setBlankText() {
            this.blankText = true;
            return this;
        }

        public AccessibilityDelegateBuilder setImportant(boolean important) {
            this.important = important;
            return this;
        }

        public AccessibilityDelegateBuilder setUseSelectedState(boolean useSelectedState) {
            this.useSelectedState = useSelectedState;
            return this;
        }
        /**
         * Fills the format_link resource with the text and the common link label; with a null
         * context it stores a fixed StringDecoder string and ignores text.
         */
        public AccessibilityDelegateBuilder setLinkText(Context context, String text) {
            if (context != null) {
                this.text = String.format(context.getString(R.string.format_link), text,
                        context.getString(R.string.label_common_link));
            } else {
                this.text = StringDecoder.decode(3702);
            }
            return this;
        }

        /**
         * Same pattern as setLinkText, using the popup-button format and label.
         */
        public AccessibilityDelegateBuilder setPopupButtonText(Context context, String text) {
            if (context != null) {
                this.text = String.format(context.getString(R.string.format_popup_button), text,
                        context.getString(R.string.label_common_popup_button));
            } else {
                this.text = StringDecoder.decode(3703);
            }
            return this;
        }

        /**
         * Same pattern again, with the heading format and the action-bar heading label.
         */
        public AccessibilityDelegateBuilder setHeadingText(Context context, String text) {
            if (context != null) {
                this.text = String.format(context.getString(R.string.format_heading), text,
                        context.getString(R.string.actionbar_heading));
            } else {
                this.text = StringDecoder.decode(3704);
            }
            return this;
        }

        /**
         * Does nothing for a null view. The anonymous delegate reads the builder's fields each
         * time node info is built, so changing the builder after attach changes later results.
         */
        public void attach() {
            if (targetView != null) {
                android.support.v4.view.AccessibilityDelegateCompat proxyDelegate = new android.support.v4.view.AccessibilityDelegateCompat() {


                    // The four event hooks only log the event and keep the default behaviour.
                    @Override
                    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        Logger.debug(StringDecoder.decode(1472), StringDecoder.decode(1473) + event);
                        return super.dispatchPopulateAccessibilityEvent(host, event);
                    }

                    @Override
                    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                        Logger.debug(StringDecoder.decode(1474), StringDecoder.decode(1475) + event);
                    }

                    @Override
                    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                        Logger.debug(StringDecoder.decode(1470), StringDecoder.decode(1471) + event);
                        return super.onRequestSendAccessibilityEvent(host, child, event);
                    }

                    @Override
                    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                        super.sendAccessibilityEventUnchecked(host, event);
                        Logger.debug(StringDecoder.decode(1468), StringDecoder.decode(1469) + event);
                    }


                    // super fills the defaults first, then each non-null setting overrides them.
                    // useSelectedState takes precedence over checkedState: with both set, checked
                    // mirrors view.isSelected().
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View view, android.support.v4.view.accessibility.AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(view, info);
                        if (useSelectedState) {
                            info.setChecked(view.isSelected());
                        } else if (checkedState != null) {
                            info.setChecked(checkedState);
                        }
                        if (checkableState != null) {
                            info.setCheckable(checkableState);
                        }

                        if (clickableState != null) {
                            info.setClickable(clickableState);
                        }

                        if (enabledState != null) {
                            info.setEnabled(enabledState);
                        }

                        if (focusableState != null) {
                            info.setFocusable(focusableState);
                        }


                        if (longClickableState != null) {
                            info.setLongClickable(longClickableState);
                        }
                        if (text != null) {
                            info.setText(text);
                        }
                        if (stateDescription != null) {
                            info.setRoleDescription(stateDescription);
                        }
                        if (className != null) {
                            if(className.equals(Button.class.getName())) {
                            }
                        }
                        // Does not set the node's description; instead it adds a click action
                        // labelled with that text.
                        if (contentDescription != null) {
                            info.addAction(new android.support.v4.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                    AccessibilityNodeInfo.ACTION_CLICK, contentDescription));

                        }
                        // Runs after the text override, so blank text beats setText and the link,
                        // popup and heading texts; the no-break space keeps the node's text
                        // non-empty.
                        if (blankText) {
                            info.setText("\u00A0");
                        }
                        // Changes the view itself, not just the node info, each time node info is
                        // built.
                        if (!important) {
                            targetView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        }

                        Logger.debug(StringDecoder.decode(1466), StringDecoder.decode(1467) + info);
                    }


                };

                // Replaces any delegate already set on the view.
                android.support.v4.view.ViewCompat.setAccessibilityDelegate(targetView, proxyDelegate);
            }
        }
    }

    /**
     * Only while touch exploration is on: it briefly sets the activity title to the given text,
     * sends a TYPE_WINDOW_STATE_CHANGED event carrying it as the content description, then sets
     * the title to a fixed string. The view is unused, and neither lastAnnouncement nor the
     * debouncer is involved.
     */
    public static void announceTitle(Activity activity, View view, String title) {
        if (!isTouchExplorationOn(activity)) {
            return;
        }

        activity.setTitle(title);
        AccessibilityManager accessibilityManager = (AccessibilityManager) activity.
                getSystemService(StringDecoder.decode(2586));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setContentDescription(title);
        event.setClassName(android.support.v4.app.Fragment.class.getName());
        event.setPackageName(activity.getPackageName());
        accessibilityManager.sendAccessibilityEvent(event);
        activity.setTitle(StringDecoder.decode(2587));
    }

    /**
     * Lets the next announce call with the previously spoken text go through again.
     */
    public void resetLastAnnouncement() {
        lastAnnouncement = StringDecoder.decode(2589);
    }

    /**
     * Debounces announcements: only the last text scheduled within 200 ms is sent.
     */
    private class AnnouncementDebouncer extends CountDownTimer {
        /**
         * Overwritten by each scheduleAnnouncement call, so onFinish sees only the latest text.
         */
        private String pendingText;

        public AnnouncementDebouncer() {
            // Total time and tick interval are both 200 ms, so onFinish fires 200 ms after the
            // most recent start.
            super(200, 200);
        }

        /**
         * Cancelling and then starting restarts the countdown. Calls at 0, 150 and 300 ms send
         * only the third text, at about 500 ms.
         */
        public void scheduleAnnouncement(String text) {
            cancel();
            pendingText = text;
            start();
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // A missing manager or a null or empty pending text sends nothing.
            if (accessibilityManager == null || TextUtils.isEmpty(pendingText)) {
                return;
            }

            // Holds the shared manager's lock while the event is built and sent.
            synchronized (accessibilityManager) {
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.getText().add(pendingText);
                event.setPackageName(StringDecoder.decode(3662));
                event.setClassName(StringDecoder.decode(3663));
                event.setContentDescription(StringDecoder.decode(3664));
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }
}
