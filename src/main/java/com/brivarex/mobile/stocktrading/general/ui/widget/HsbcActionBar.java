/*
 * A LinearLayout action bar whose contents come from builder objects, each of which supplies a
 * layout resource, a tag string and binding code. A caller sets options on a builder with chained
 * setters and then calls bind. bind inflates the builder's layout into the bar only when the bar's
 * tag differs from the builder's tag, then applies visibility, background and the tag, and finally
 * runs bindViews followed by bindData. The base builder's helpers connect icons to click handlers,
 * preferring a side-specific adapter over the general ActionClickListener, and attach
 * accessibility text. Five builders cover a titled bar, a search field, a text-and-image bar, a
 * blur bar and a logon bar with a language switch.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

/**
 * Holds whichever builder layout was last inflated into it; its view tag records that layout's tag
 * value, so BaseBuilder.bind can tell whether the children can be reused.
 */
public class HsbcActionBar extends LinearLayout {

    /**
     * The constructors only pass through to LinearLayout; no child views exist until a builder
     * binds.
     */
    public HsbcActionBar(Context context) {
        super(context);
    }

    public HsbcActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HsbcActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the titled bar with an optional subtitle, left and right icons and an optional second
     * right icon. On each side a Drawable, when set, wins over a resource id at bindData time.
     */
    public static class NormalBuilder extends BaseBuilder<NormalBuilder> {

        private String titleText;
        private String subtitleText;

        private BaseTextView titleView;
        private TextView subtitleView;

        /**
         * Zero means no icon: bindLeftIcon and bindRightIcon turn a zero id into an INVISIBLE
         * button.
         */
        private int leftIconRes = 0;
        private int rightIconRes = 0;

        private int secondLeftIcon = 0;
        private int secondRightIcon = 0;

        private String leftDescription = null;
        private String rightDescription = null;

        private String secondLeftDescription = null;
        private String secondRightDescription = null;

        /**
         * Checked before the resource ids in bindData, so a non-null drawable hides whatever id
         * was set for the same side.
         */
        private Drawable leftDrawable = null;
        private Drawable rightDrawable = null;

        private OnClickListener secondRightClick;

        protected ImageView leftButton;
        private ImageView rightButton;

        private ImageView secondLeftButton;
        private ImageView secondRightButton;

        private View container;

        /**
         * Every added item is recorded in call order; leftItemCapacity and rightItemCapacity only
         * set the starting capacity, so the lists still grow past 1 and 2 entries.
         */
        private final List<LeftItem> leftItems;
        private final List<RightItem> rightItems;

        public NormalBuilder() {
            leftItems = new ArrayList<>(leftItemCapacity());
            rightItems = new ArrayList<>(rightItemCapacity());
        }

        @Override
        public NormalBuilder self() {
            return this;
        }

        public NormalBuilder setTitle(String title) {
            titleText = title;
            return self();
        }

        public NormalBuilder setSubtitle(String subtitle) {
            subtitleText = subtitle;
            return self();
        }

        /**
         * Only an item added while the left side has neither a drawable nor a non-zero id becomes
         * the shown icon and its listener. Example: adding A with a non-zero id and then B shows
         * A, because A's call set leftIconRes; B is only recorded.
         */
        public NormalBuilder addLeftItem(int leftIconRes, String leftDescription, LeftClickAdapter listener) {
            leftItems.add(new LeftItem(leftIconRes, leftDescription, listener));
            if (leftDrawable == null && this.leftIconRes == 0) {
                setLeftIcon(leftIconRes, leftDescription);
                this.leftListener = listener;
            }
            return self();
        }

        /**
         * The first item fills the main right button, and each later item overwrites the
         * second-right slot, so with three items that slot shows the third. If a right drawable
         * was set beforehand, even the first item goes to the second slot. The wrapper listener
         * forwards clicks to the item's adapter.
         */
        public NormalBuilder addRightItem(int rightIconRes, String rightDescription, RightClickAdapter listener) {
            rightItems.add(new RightItem(rightIconRes, rightDescription, listener));
            if (rightDrawable == null && this.rightIconRes == 0) {
                setRightIcon(rightIconRes, rightDescription);
                this.rightListener = listener;
            } else {
                setSecondRightButton(rightIconRes, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onRightClick(view);
                    }
                }, rightDescription);
            }
            return self();
        }

        public NormalBuilder setRightIcon(Drawable drawable, String description) {
            this.rightDrawable = drawable;
            // An empty or null description leaves the earlier one in place, so swapping an icon
            // keeps its accessibility text.
            if (!TextUtils.isEmpty(description)) {
                rightDescription = description;
            }
            return self();
        }

        public NormalBuilder setRightIcon(int rightIconRes, String description) {
            this.rightIconRes = rightIconRes;
            if (!TextUtils.isEmpty(description)) {
                rightDescription = description;
            }
            return self();
        }

        public NormalBuilder setLeftIcon(int leftIconRes, String description) {
            this.leftIconRes = leftIconRes;
            if (!TextUtils.isEmpty(description)) {
                leftDescription = description;
            }
            return self();
        }


        /**
         * Both second-slot icon fields get the same id; bindData shows it on the right and places
         * the left copy INVISIBLE, where it still takes up layout space matching the right slot.
         */
        public NormalBuilder setSecondRightButton(int iconRes, OnClickListener listener, String description) {
            this.secondLeftIcon = iconRes;
            this.secondRightIcon = iconRes;
            this.secondRightClick = listener;
            this.secondRightDescription = description;
            return self();
        }

        @Override
        public void bindViews(HsbcActionBar layout) {
            leftButton = layout.findViewById(R.id.ivActionBarLeftButton);
            rightButton = layout.findViewById(R.id.ivActionBarRightButton);
            titleView = layout.findViewById(R.id.tvActionBarTitle);
            subtitleView = layout.findViewById(R.id.tvActionBarSubTitle);
            secondLeftButton = layout.findViewById(R.id.ivActionBarSecondLeftButton);
            secondRightButton = layout.findViewById(R.id.ivActionBarSecondRightButton);
            container = layout.findViewById(R.id.llNormalBar);
        }

        @Override
        public void bindData() {
            titleView.setText(titleText);

            // Without a subtitle the subtitle view is GONE and the title uses the header style;
            // with one, both lines show and the title switches to the subheader style.
            if (TextUtils.isEmpty(subtitleText)) {
                subtitleView.setVisibility(GONE);
                titleView.setTextStyle(R.style.TextViewStyle_Header);
            } else {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subtitleText);
                titleView.setTextStyle(R.style.TextViewStyle_SubHeader);
            }

            // Selection is set in a posted Runnable, after the current layout pass; a TextView
            // configured for marquee scrolls only while selected.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setSelected(true);
                }
            });
            subtitleView.post(new Runnable() {
                @Override
                public void run() {
                    subtitleView.setSelected(true);
                }
            });
            // Shown here first because bindLeftIcon never makes the button visible and only hides
            // it for a zero id.
            leftButton.setVisibility(VISIBLE);
            if (leftDrawable != null) {
                bindLeftDrawable(leftButton, leftDrawable, leftDescription);
            } else {
                bindLeftIcon(leftButton, leftIconRes, leftDescription);
            }

            if (rightDrawable != null) {
                bindRightDrawable(rightButton, rightDrawable, rightDescription);
            } else {
                bindRightIcon(rightButton, rightIconRes, rightDescription);
            }

            // Both second buttons depend only on secondRightIcon; when it is 0 they are GONE and
            // take no space.
            if (secondRightIcon != 0) {
                secondRightButton.setVisibility(VISIBLE);
                setIconResource(secondRightButton, secondRightIcon, secondRightClick, secondRightDescription);

                secondLeftButton.setVisibility(View.INVISIBLE);
                // A null listener is passed for the hidden left copy, so it gets no click handler
                // of its own.
                setIconResource(secondLeftButton, secondLeftIcon, null, secondLeftDescription);
            } else {
                secondRightButton.setVisibility(GONE);
                secondLeftButton.setVisibility(GONE);
            }

            // The container's heading joins the title text, a decoded string and the subtitle text
            // into one announcement; the subtitle view's text is read even when the view is GONE.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(container)
                    .setHeadingText(titleView.getContext(), titleView.getText() + StringDecoder.decode(14051) + subtitleView.getText()).attach();

            // Ripples are applied to all four buttons, including any that were just hidden.
            new RippleBuilder(titleView.getContext()).addView(leftButton).addView(rightButton)
                    .addView(secondLeftButton).addView(secondRightButton).build();
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_action_bar_normal;
        }

        /**
         * bind compares this value with the bar's tag to decide whether to reinflate; each builder
         * returns its own decoded string.
         */
        @Override
        public String getTagValue() {
            return StringDecoder.decode(14052);
        }

        /**
         * Starting capacity of leftItems; not a limit on how many items may be added.
         */
        private int leftItemCapacity() {
            return 1;
        }

        private int rightItemCapacity() {
            return 2;
        }

        /**
         * Holds one addLeftItem call's icon id, description and adapter.
         */
        private static class LeftItem {

            private int resId;
            private String description;
            private LeftClickAdapter listener;

            private LeftItem(int resId, String description, LeftClickAdapter listener) {
                this.resId = resId;
                this.description = description;
                this.listener = listener;
            }
        }

        /**
         * Holds one addRightItem call's icon id, description and adapter.
         */
        private static class RightItem {

            private int resId;
            private String description;
            private RightClickAdapter listener;

            private RightItem(int resId, String description, RightClickAdapter listener) {
                this.resId = resId;
                this.description = description;
                this.listener = listener;
            }
        }
    }

    /**
     * Search bar
     */
    public static class SearchBuilder extends BaseBuilder<SearchBuilder> {

        protected ImageView leftButton;
        private ImageView clearButton;
        private EditText searchField;
        private int leftIconRes = 0;
        private String leftDescription = null;
        /**
         * When null, attachTextListener returns at once, so bindData installs no watcher, no
         * clear-button handler, no input filters and no automatic focus.
         */
        private TextChangeListener textListener = null;

        /**
         * The watcher this builder installed; it is also stored as the search field's tag so a
         * later builder instance, which starts with this field null, can find and remove it.
         */
        private TextWatcher textWatcher;

        @Override
        public SearchBuilder self() {
            return this;
        }

        public SearchBuilder setTextListener(TextChangeListener textListener) {
            this.textListener = textListener;
            return self();
        }

        public SearchBuilder setLeftIcon(int leftIconRes, String description) {
            this.leftIconRes = leftIconRes;
            if (!TextUtils.isEmpty(description)) {
                leftDescription = description;
            }
            return self();
        }

        /**
         * Replaces any earlier watcher, installs a new one, sets up the clear button, requests
         * focus and the keyboard, and sets the input filters, in that order.
         */
        protected void attachTextListener(final TextChangeListener listener) {
            if (listener == null) {
                return;
            }
            //remove old listener
            if (textWatcher == null && searchField.getTag() instanceof TextWatcher) {
                // A new builder has no watcher of its own, so it recovers the previous one from
                // the field's tag; without this, rebinding the reused layout would stack watchers
                // and each keystroke would call every earlier listener.
                textWatcher = (TextWatcher) searchField.getTag();
            }
            // Removal comes before adding the new watcher so exactly one watcher from this builder
            // type stays on the field.
            if (textWatcher != null) {
                searchField.removeTextChangedListener(textWatcher);
                textWatcher = null;
            }

            //add new listener
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // The clear button is visible only while the field has text; the listener then
                    // receives the full current text, not just the changed range.
                    if (charSequence.length() == 0) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    listener.onSearchTextChanged(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            searchField.addTextChangedListener(textWatcher);
            searchField.setTag(textWatcher);
            // The handler created here sets the field's text to a decoded string, which passes
            // through the watcher above.
            com.appdynamics.eumagent.runtime.i.a(clearButton, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchField.setText(StringDecoder.decode(8362));
                }
            });

            // Posted so it runs after the current layout pass; focus and keyboard are skipped when
            // touch exploration is on.
            searchField.post(new Runnable() {
                @Override
                public void run() {
                    if (!AccessibilityAnnouncer.isTouchExplorationOn(searchField.getContext())) {
                        searchField.requestFocus();
                        UiUtils.showKeyboard(searchField.getContext(), searchField);
                    }
                }
            });

            // Filters run in array order: the length filter caps the field at 32 characters, then
            // the content filter removes each of the four listed characters.
            searchField.setFilters(new InputFilter[]{
                    //START input length limit
                    new InputFilter.LengthFilter(32),
                    //END input length limit
                    //START input content limit
                    new InputFilter() {

                        private final char[] INVALID_CHARS = {'<', '>', '\\', '"'};

                        // Builds a copy of the whole source without the listed characters.
                        // Example: typing a<b gives "ab", which is returned as the replacement;
                        // typing ab gives an equal string, so null is returned and Android keeps
                        // the input as typed.
                        public CharSequence filter(CharSequence source, int start,
                                                   int end, Spanned dest, int dstart, int dend) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < source.length(); i++) {
                                char tempChar = source.charAt(i);
                                boolean isValidChar = true;
                                for (char invalidChar : INVALID_CHARS) {
                                    if (invalidChar == tempChar) {
                                        isValidChar = false;
                                        break;
                                    }
                                }
                                if (!isValidChar) {
                                    continue;
                                }
                                builder.append(tempChar);
                            }

                            // null keeps the source unchanged when nothing was removed
                            if (builder.toString().equals(source.toString())) {
                                return null;
                            } else {
                                return builder.toString();
                            }
                        }
                    }
                    //END input content limit
            });
        }

        @Override
        public void bindViews(HsbcActionBar layout) {
            // Ids are resolved in the layout that bind has just inflated or kept.
            leftButton = (ImageView) layout.findViewById(R.id.ivActionBarLeftButton);
            searchField = (EditText) layout.findViewById(R.id.etSearchEditText);
            clearButton = (ImageView) layout.findViewById(R.id.ivSearchClearButton);
        }

        @Override
        public void bindData() {
            // bindLeftIcon hides the left button when leftIconRes is 0; it does not make it
            // visible otherwise.
            bindLeftIcon(leftButton, leftIconRes, leftDescription);
            attachTextListener(textListener);

            new RippleBuilder(leftButton.getContext()).addView(leftButton).addView(clearButton).build();
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_action_bar_search;
        }

        @Override
        public String getTagValue() {
            return StringDecoder.decode(13936);
        }
    }

    /**
     * Simple text image action bar
     */
    public static class TextImageBuilder extends BaseBuilder<TextImageBuilder> {

        private TextView titleView;
        /**
         * The title starts as a decoded string, and this builder has no setter for it, so bindData
         * always shows that value.
         */
        private String titleText = StringDecoder.decode(13985);

        private int leftIconRes = 0;
        private int rightIconRes = 0;

        /**
         * Zero makes bindImage set the middle image GONE, taking no space, unlike the side
         * buttons, which become INVISIBLE.
         */
        private int middleIconRes = 0;

        private String middleDescription = null;
        private String leftDescription = null;
        private String rightDescription = null;

        protected ImageView leftButton;
        private ImageView rightButton;
        private ImageView middleImage;
        @Override
        public TextImageBuilder self() {
            return this;
        }

        public TextImageBuilder setMiddleIcon(int iconRes, String description) {
            this.middleIconRes = iconRes;
            if (!TextUtils.isEmpty(description)) {
                middleDescription = description;
            }
            return self();
        }

        public TextImageBuilder setLeftIcon(int leftIconRes, String description) {
            this.leftIconRes = leftIconRes;
            if (!TextUtils.isEmpty(description)) {
                leftDescription = description;
            }
            return self();
        }

        @Override
        public void bindViews(HsbcActionBar layout) {
            leftButton = (ImageView) layout.findViewById(R.id.ivActionBarLeftButton);
            rightButton = (ImageView) layout.findViewById(R.id.ivActionBarRightButton);
            middleImage = (ImageView) layout.findViewById(R.id.ivActionBarMiddleImage);
            titleView = (TextView) layout.findViewById(R.id.tvActionBarTitle);
        }

        @Override
        public void bindData() {
            // Made visible first because bindLeftIcon only hides it for a zero id.
            leftButton.setVisibility(VISIBLE);
            titleView.setText(titleText);
            bindLeftIcon(leftButton, leftIconRes, leftDescription);
            bindRightIcon(rightButton, rightIconRes, rightDescription);
            bindImage(middleImage, middleIconRes, middleDescription);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(titleView).setChecked(false).attach();

            new RippleBuilder(titleView.getContext()).addView(leftButton).addView(rightButton).build();
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_action_bar_text_image;
        }

        @Override
        public String getTagValue() {
            return StringDecoder.decode(13986);
        }
    }

    /**
     * Simple blur action bar
     */
    public static class BlurBuilder extends BaseBuilder<BlurBuilder> {

        /**
         * Builds the blur bar with a title and left and right icons taken from resource ids.
         */
        private TextView titleView;
        private ImageView leftButton;

        private int leftIconRes = 0;
        private int rightIconRes = 0;

        private String leftDescription = null;
        private String rightDescription = null;

        private ImageView rightButton;

        private String title;

        @Override
        public BlurBuilder self() {
            return this;
        }

        public BlurBuilder setTitle(String title) {
            this.title = title;
            return self();

        }

        public BlurBuilder setRightButton(int rightIconRes, String description) {
            this.rightIconRes = rightIconRes;
            if (!TextUtils.isEmpty(description)) {
                rightDescription = description;
            }
            return self();
        }

        public BlurBuilder setLeftButton(int leftIconRes, String description) {
            this.leftIconRes = leftIconRes;
            if (!TextUtils.isEmpty(description)) {
                leftDescription = description;
            }
            return self();
        }

        @Override
        public void bindViews(HsbcActionBar layout) {
            titleView = (TextView) layout.findViewById(R.id.tvBlurActionBarTitle);
            leftButton = (ImageView) layout.findViewById(R.id.blurActionBarLeftButton);
            rightButton = (ImageView) layout.findViewById(R.id.blurActionBarRightButton);
        }

        @Override
        public void bindData() {
            // A null title shows as empty text, and the heading set below then reads the empty
            // string.
            titleView.setText(title);
            leftButton.setVisibility(VISIBLE);
            bindLeftIcon(leftButton, leftIconRes, leftDescription);
            bindRightIcon(rightButton, rightIconRes, rightDescription);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(titleView).setChecked(false).attach();
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(titleView).setHeadingText(titleView.getContext(), titleView.getText().toString()).attach();
            // The ripple builder takes its Context from the right button, which bindViews has
            // already looked up.
            new RippleBuilder(rightButton.getContext()).addView(leftButton).addView(rightButton).build();
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_action_bar_blur;
        }

        @Override
        public String getTagValue() {
            return StringDecoder.decode(15255);
        }
    }

    /**
     * Logon action bar
     */
    public static class LogonBuilder extends BaseBuilder<LogonBuilder> {

        /**
         * Builds the logon bar, with a title, an optional image, icons on both sides and a
         * language label whose visibility against the left button depends on mode.
         */
        protected ImageView leftButton;
        private BaseTextView titleView;
        private BaseTextView languageView;
        private ImageView rightButton;
        private ImageView imageView;
        private LinearLayout languageContainer;

        private String title;
        private String language;

        /**
         * bindData passes this Context to RippleBuilder, so setContextAndMode is expected to run
         * before bind.
         */
        private Context context;

        /**
         * 0 shows the language switch and hides the left button; 1 does the opposite; any other
         * value leaves both as the layout and bindLeftIcon left them.
         */
        private int mode = 0;

        private int leftIconRes = 0;
        private int rightIconRes = 0;
        private int imageRes = 0;

        private String imageDescription = null;
        private String leftDescription = null;
        private String rightDescription = null;
        private String languageDescription = null;

        @Override
        public LogonBuilder self() {
            return this;
        }


        public LogonBuilder setContextAndMode(Context context, int mode) {
            this.context = context;
            this.mode = mode;
            return self();
        }

        public LogonBuilder setTitle(String title) {
            this.title = title;
            return self();
        }

        public LogonBuilder setImage(int imageRes, String description) {
            this.imageRes = imageRes;
            if (!TextUtils.isEmpty(description)) {
                imageDescription = description;
            }
            return self();
        }

        public LogonBuilder setRightButton(int rightIconRes, String description) {
            this.rightIconRes = rightIconRes;
            if (!TextUtils.isEmpty(description)) {
                rightDescription = description;
            }
            return self();
        }

        public LogonBuilder setLeftButton(int leftIconRes, String description) {
            this.leftIconRes = leftIconRes;
            if (!TextUtils.isEmpty(description)) {
                leftDescription = description;
            }
            return self();
        }

        public LogonBuilder setLanguage(String language, String description) {
            this.language = language;
            if (!TextUtils.isEmpty(description)) {
                languageDescription = description;
            }
            return self();
        }

        @Override
        public void bindViews(HsbcActionBar layout) {
            leftButton = (ImageView) layout.findViewById(R.id.ivActionBarLeftButton);
            rightButton = (ImageView) layout.findViewById(R.id.ivActionBarRightButton);
            imageView = (ImageView) layout.findViewById(R.id.ivImage);
            titleView = (BaseTextView) layout.findViewById(R.id.tvActionBarTitle);
            languageView = (BaseTextView) layout.findViewById(R.id.tvLanguage);
            languageContainer = (LinearLayout) layout.findViewById(R.id.llLanguage);
        }

        /**
         * Runs after the icon binding, so it overrides the visibility that bindLeftIcon set on the
         * left button.
         */
        private void updateVisibility() {
            switch (mode) {
                case 0:
                    // language switch instead of the left button
                    leftButton.setVisibility(GONE);
                    languageContainer.setVisibility(VISIBLE);
                    break;
                case 1:
                    leftButton.setVisibility(VISIBLE);
                    languageContainer.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bindData() {
            titleView.setText(title);
            languageView.setText(language);

            // Called after setText because bindTextView builds its accessibility label from the
            // text the view currently holds.
            bindTextView(languageView, languageDescription);
            bindLeftIcon(leftButton, leftIconRes, leftDescription);
            bindRightIcon(rightButton, rightIconRes, rightDescription);
            bindImage(imageView, imageRes, imageDescription);
            // In mode 1 this forces the left button VISIBLE even when bindLeftIcon hid it for a
            // zero id; in mode 0 it hides the button whatever the id.
            updateVisibility();

            // Ripples go on the language label and the right button, not on the left button.
            new RippleBuilder(context).addView(languageView).addView(rightButton).build();
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_action_bar_logon;
        }

        @Override
        public String getTagValue() {
            return StringDecoder.decode(13991);
        }
    }

    public interface TextChangeListener {
        void onSearchTextChanged(String inputText);
    }

    /**
     * General handler set through setClickListener; the side helpers call it only when no
     * side-specific adapter is set.
     */
    public interface ActionClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    /**
     * Self-typed so the setters declared here return the concrete builder, letting a chain mix
     * base and subclass setters.
     */
    public static abstract class BaseBuilder<T extends BaseBuilder<T>> {

        private boolean visible = true;
        private int backgroundColor = Color.TRANSPARENT;

        /**
         * Side-specific handlers that take precedence over listener in the click handlers below;
         * in the shown code only NormalBuilder assigns them.
         */
        protected LeftClickAdapter leftListener;
        protected RightClickAdapter rightListener;

        public abstract T self();

        public abstract void bindViews(HsbcActionBar layout);

        public abstract void bindData();

        public abstract int getLayoutId();

        private ActionClickListener listener = null;

        public abstract String getTagValue();

        public T setClickListener(ActionClickListener listener) {
            this.listener = listener;
            return self();
        }

        public T setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return self();
        }

        /**
         * Example: binding a NormalBuilder twice finds the same tag the second time, so the
         * existing views, and anything attached to them, are kept and only looked up again by
         * bindViews.
         */
        public void bind(HsbcActionBar actionBar) {
            //only inflate the layout if the tag is changed
            if (actionBar.getTag() == null || !actionBar.getTag().equals(getTagValue())) {
                // Clearing first leaves only the new layout inside the bar.
                actionBar.removeAllViews();
                LayoutInflater.from(actionBar.getContext()).inflate(getLayoutId(), actionBar, true);
            }
            actionBar.setVisibility(visible ? VISIBLE : GONE);
            actionBar.setBackgroundColor(backgroundColor);
            // Set after the check and the inflation so the next bind of the same builder type
            // reuses these views.
            actionBar.setTag(getTagValue());

            bindViews(actionBar);
            bindData();
        }

        /**
         * Clicks on the text go only to listener.onLeftClick and skip leftListener. The
         * accessibility label is the current text, then a decoded string, then the description, so
         * the text must be set first.
         */
        void bindTextView(TextView textView, String description) {
            textView.setVisibility(View.VISIBLE);
            com.appdynamics.eumagent.runtime.i.a(textView, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLeftClick(view);
                    }
                }
            });
            String deal = textView.getText().toString() + StringDecoder.decode(14660);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(textView).setText(deal + description).attach();
        }

        /**
         * A zero id makes the view INVISIBLE, so it keeps its space; a non-zero id binds the icon
         * but leaves the view's visibility unchanged, unlike bindRightIcon, which sets VISIBLE.
         */
        void bindLeftIcon(ImageView resource, int leftIconRes, String description) {
            if (leftIconRes != 0) {
                setIconResource(resource, leftIconRes, new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (leftListener != null) {
                            leftListener.onLeftClick(view);
                        } else if (listener != null) {
                            listener.onLeftClick(view);
                        }
                    }
                }, description);
            } else {
                resource.setVisibility(INVISIBLE);
            }
        }

        /**
         * Unlike bindLeftIcon, a non-zero id also makes the view VISIBLE, so a button hidden by an
         * earlier bind of a reused layout is shown again.
         */
        void bindRightIcon(ImageView resource, int rightIconRes, String description) {
            if (rightIconRes != 0) {
                resource.setVisibility(VISIBLE);
                setIconResource(resource, rightIconRes, new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (rightListener != null) {
                            rightListener.onRightClick(view);
                        } else if (listener != null) {
                            listener.onRightClick(view);
                        }
                    }
                }, description);
            } else {
                resource.setVisibility(INVISIBLE);
            }
        }

        /**
         * Uses the same click order as bindLeftIcon: leftListener first, then listener, and
         * nothing if both are null.
         */
        void bindLeftDrawable(ImageView resource, Drawable leftIconRes, String description) {
            if (leftIconRes != null) {
                setIconDrawable(resource, leftIconRes, new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (leftListener != null) {
                            leftListener.onLeftClick(view);
                        } else if (listener != null) {
                            listener.onLeftClick(view);
                        }
                    }
                }, description);
            } else {
                resource.setVisibility(INVISIBLE);
            }
        }

        /**
         * Mirrors bindRightIcon for a Drawable: a non-null drawable shows the view, and a null one
         * makes it INVISIBLE.
         */
        void bindRightDrawable(ImageView resource, Drawable rightIconRes, String description) {
            if (rightIconRes != null) {
                resource.setVisibility(VISIBLE);
                setIconDrawable(resource, rightIconRes, new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (rightListener != null) {
                            rightListener.onRightClick(view);
                        } else if (listener != null) {
                            listener.onRightClick(view);
                        }
                    }
                }, description);
            } else {
                resource.setVisibility(INVISIBLE);
            }
        }

        /**
         * Shared by the id-based helpers; it sets the image, then runs bindClickable.
         */
        void setIconResource(final ImageView view, int resource, OnClickListener clickListener, final String description) {
            view.setImageResource(resource);
            bindClickable(view, clickListener, description);
        }

        void setIconDrawable(final ImageView view, Drawable drawable, OnClickListener clickListener, final String description) {
            view.setImageDrawable(drawable);
            bindClickable(view, clickListener, description);
        }

        /**
         * clickListener may be null, which NormalBuilder passes for the hidden second-left copy;
         * the description becomes the view's accessibility text.
         */
        void bindClickable(final ImageView view, OnClickListener clickListener, final String description) {
            com.appdynamics.eumagent.runtime.i.a(view, clickListener);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(view).setText(description).attach();
        }

        /**
         * Unlike the button helpers, a zero id makes the image GONE and attaches no click handler.
         */
        void bindImage(final ImageView imageView, int resId, String description) {
            if (resId != 0) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(resId);
                AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(imageView).setText(description).attach();
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both callbacks do nothing; useful where an ActionClickListener is required but no action is
     * wanted.
     */
    public static class DefaultClickListener implements ActionClickListener {

        @Override
        public void onLeftClick(View view) {

        }

        @Override
        public void onRightClick(View view) {

        }
    }

    /**
     * onRightClick is final and empty, so subclasses implement only onLeftClick and cannot react
     * to right clicks.
     */
    public static abstract class LeftClickAdapter implements ActionClickListener {

        @Override
        public final void onRightClick(View view) {
            //do nothing
        }
    }

    /**
     * onLeftClick is empty but not final, so a subclass may still override it.
     */
    public static abstract class RightClickAdapter implements ActionClickListener {

        @Override
        public void onLeftClick(View view) {
            //do nothing
        }
    }
}
