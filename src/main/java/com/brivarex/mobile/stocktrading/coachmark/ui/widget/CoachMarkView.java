/*
 * Renders one coach mark page as a percent-based layout. It holds a stretched full-size background
 * image taken from the type's background array at pageIndex, then one text view per CoachMarkText,
 * placed by percentage margins. Type, page index, text color and style come from XML attributes or
 * from the constructor, and setCoachMark rebuilds all children for a new type and page. The
 * background is added before the texts, so the texts draw over it.
 */
package com.brivarex.mobile.stocktrading.coachmark.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkText;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import java.util.List;

/**
 * This is the view for coach mark at one page.
 * It contains a full screen view for the background and serveral text fields for text with different styles.
 */
public class CoachMarkView extends PercentRelativeLayout {

    protected CoachMarkType coachMarkType;

    /**
     * Set only by readAttributes; the type-based constructor and setCoachMark leave textColor and
     * textStyle unchanged.
     */
    protected int textColor;
    protected int textStyle;

    private int pageIndex;

    public CoachMarkView(Context context) {
        this(context, null);
    }

    public CoachMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        setup();
    }

    /**
     * Skips readAttributes, so textColor and textStyle stay at 0.
     */
    public CoachMarkView(Context context, CoachMarkType coachMarkType, int pageIndex){
        super(context);
        this.coachMarkType = coachMarkType;
        this.pageIndex = pageIndex;
        setup();
    }

    /**
     * The background goes in first so the texts are stacked above it.
     */
    private void setup(){
        addBackground();
        addTexts();
    }

    private void readAttributes(AttributeSet attrs) {
        // Styleable indices as read below: 0 is text color, 1 is the type ordinal, 2 is the page
        // index and 3 is the text style. The array is recycled once they are read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StockTradingResourceIds.StyleableResourceIds.CoachMarkView);
        // Defaults to PORTFOLIO when the attribute is absent. The value is used as an index into
        // CoachMarkType.values().
        int coachMarkIndex = typedArray.getInt(1, CoachMarkType.PORTFOLIO.ordinal());
        coachMarkType = CoachMarkType.values()[coachMarkIndex];
        // The color and style defaults depend on the type just resolved, so the type has to be
        // read first.
        textColor = typedArray.getColor(0, coachMarkType.getCoachMarkTextColor(getContext()));
        textStyle = typedArray.getInt(3, coachMarkType.getCoachMarkTextStyle());
        pageIndex = typedArray.getInt(2, 0);
        typedArray.recycle();
    }

    public void setCoachMark(CoachMarkType coachMarkType, int pageIndex){
        this.coachMarkType = coachMarkType;
        this.pageIndex = pageIndex;
        // Old children are cleared before new ones are added, so pages do not pile up.
        removeAllViews();
        addBackground();
        addTexts();
    }

    private void addTexts(){
        // A null type or a null list adds no text views.
        List<CoachMarkText> texts = null;
        if (coachMarkType != null)
        {
            texts = coachMarkType.getCoachMarkTexts(getContext(), pageIndex);
        }
        if (texts != null)
        {
            for (CoachMarkText coachMarkText : texts) {
                BaseTextView textView = new BaseTextView(getContext());
                textView.setTextStyle(textStyle);
                textView.setTextColor(textColor);
                textView.setText(coachMarkText.getText());
                // The line spacing value is added per line with a multiplier of 1.0.
                textView.setLineSpacing(coachMarkText.getLineSpacing(getContext()), 1.0f);
                textView.setGravity(coachMarkText.getGravity());
                textView.setContentDescription(coachMarkText.getContentDescription());
                PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(coachMarkText.getWidth(), coachMarkText.getHeight());
                layoutParams.getPercentLayoutInfo().leftMarginPercent = coachMarkText.getLeftMarginPercent(getContext());
                layoutParams.getPercentLayoutInfo().topMarginPercent = coachMarkText.getTopMarginPercent(getContext());
                addView(textView, layoutParams);
            }
        }
    }

    private void addBackground(){
        if (coachMarkType != null)
        {
            TypedArray backgroundResIds = coachMarkType.getBackgroundTypedArray(getContext());
            // Without a background array no image is added.
            if (backgroundResIds != null)
            {
                Drawable drawable = backgroundResIds.getDrawable(pageIndex);
                // Recycled right after the one drawable is fetched.
                backgroundResIds.recycle();
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(drawable);
                // FIT_XY stretches width and height independently to fill the layout, ignoring
                // aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(PercentRelativeLayout.LayoutParams.MATCH_PARENT, PercentRelativeLayout.LayoutParams.MATCH_PARENT);
                addView(imageView, layoutParams);
            }
        }
    }
}
