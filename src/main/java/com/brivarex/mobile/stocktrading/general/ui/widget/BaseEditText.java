/*
 * Applies the app's font type and size level to an AppCompatEditText from the BaseTextView
 * styleable attributes, and restyles text that matches a pattern when the app language is not EN.
 * The constructor reads the attributes, and init then applies the typeface, a pixel text size and
 * focusability; setTextStyle repeats both steps from a style resource. Text reaches
 * highlightMatches two ways: through setText, and through an InputFilter appended in setFilters.
 * Both programmatic text and edits therefore get CoachMarkFontSpan spans, sized from fontSizeLevel
 * times fontScale.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.general.entity.FontSizeLevel;
import com.brivarex.mobile.stocktrading.general.entity.FontType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.FontUtil;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import security.threat.StringDecoder;

public class BaseEditText extends AppCompatEditText {

    protected FontType fontType;

    protected FontSizeLevel fontSizeLevel;

    /**
     * Passed to getFontSize both in init and when sizing highlight spans.
     */
    protected boolean autoScale = true;

    /**
     * Multiplies only the highlight span size; inside this class it stays 1.0.
     */
    protected float fontScale = 1.0f;

    private AppLanguageType language;

    public BaseEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init();
    }

    public BaseEditText(final Context context, final int styleId) {
        // Wrapping the context in a ContextThemeWrapper lets the given style's theme values
        // resolve when the view reads its attributes.
        this(new ContextThemeWrapper(context, styleId));
    }

    public BaseEditText(final Context context) {
        this(context, (AttributeSet) null);
    }

    public BaseEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void readAttributes(final AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                StyleableResourceIds.BaseTextView);
        // Index 3 is an ordinal into FontType; a missing value gives 0, the first constant, and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        fontType = FontType.values()[typedArray.getInt(3, 0)];

        // With no size level, init keeps the inherited text size and highlight spans get size 0.
        if (typedArray.hasValue(2)) {
            fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(2, 0)];
        } else {
            fontSizeLevel = null;
        }
        try {
            // valueOf throws on a null or unknown name, so a missing attribute falls back to the
            // app's current language.
            language = AppLanguageType.valueOf(typedArray.getString(7));
        } catch (Exception ex) {
            language = AppLanguageManager.getLanguage();
        }

        autoScale = typedArray.getBoolean(4, true);
        typedArray.recycle();
    }

    protected void init() {
        if (fontType != null) {
            this.setTypeface(FontUtil.getTypeface(getContext(), fontType));
        }
        if (fontSizeLevel != null) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    fontSizeLevel.getFontSize(getContext(), autoScale));
        }
        // Runs on every init, so focusability is restored after setTextStyle as well.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setTextStyle(final int styleId) {
        if (styleId == 0) {
            return;
        }
        // A styleId of 0 returns early above; this path refreshes only the font type and size
        // level, and autoScale keeps its constructor value.
        final TypedArray typedArray = getContext().obtainStyledAttributes(styleId,
                StyleableResourceIds.BaseTextView);
        fontType = FontType.values()[typedArray.getInt(3, 0)];
        if (typedArray.hasValue(2)) {
            fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(2, 0)];
        } else {
            fontSizeLevel = null;
        }
        typedArray.recycle();
        init();
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(highlightMatches(text), type);
    }

    protected CharSequence highlightMatches(final CharSequence text) {
        // Null or empty text, or EN as the live app language, skips highlighting; the language
        // comes from AppLanguageManager, not from the language field.
        if (TextUtils.isEmpty(text) || AppLanguageManager.getLanguage() == AppLanguageType.EN) {
            return text;
        }

        final SpannableString spannable = new SpannableString(text);

        final String content = text.toString();

        // The pattern is compiled on each call, and each match gets a new span object, because
        // calling setSpan again with the same object would move it rather than add a second range.
        final Matcher matcher = Pattern.compile(StringDecoder.decode(8719)).matcher(content);
        while (matcher.find()) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match outside the
            // span.
            spannable.setSpan(
                    new CoachMarkFontSpan(
                            getContext(),
                            StringDecoder.decode(8720),
                            fontType,
                            (fontSizeLevel == null) ? 0 : (int) (fontSizeLevel.getFontSize(
                                    getContext(), autoScale) * fontScale)),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public void setFilters(final InputFilter[] filters) {
        // Returns the whole source with spans added; for EN or empty input it returns the source
        // object itself.
        final InputFilter highlightFilter = new InputFilter() {
            @Override
            public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
                return highlightMatches(source);
            }
        };
        // The caller's filters keep their order and the highlight filter runs last, so it sees
        // their output; Arrays.asList throws if filters is null.
        final List<InputFilter> filterList = new ArrayList<>();
        filterList.addAll(Arrays.asList(filters));
        filterList.add(highlightFilter);
        final InputFilter[] finalFilters = new InputFilter[filterList.size()];
        filterList.toArray(finalFilters);
        super.setFilters(finalFilters);
    }
}
