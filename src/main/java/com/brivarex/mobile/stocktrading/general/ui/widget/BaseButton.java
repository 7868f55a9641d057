/*
 * An Android button that takes its font, text size, line height, background and ripple from the
 * BaseButton styleable. The constructor runs loadAttributes, which only stores fields, and then
 * applyAttributes, which pushes them onto the view. A numeric style code picks a background
 * drawable in applyStyleBackground. On each setEnabled, applyEnabledState reruns only the alpha or
 * state part for that code. Every setText first passes through applyMaxEms. The static style field
 * is overwritten by every instance's loadAttributes and setStyle, while buttonStyle keeps each
 * instance's own code.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.entity.FontSizeLevel;
import com.brivarex.mobile.stocktrading.general.entity.FontType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.FontUtil;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.TextMeasureUtil;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * Button whose font, size, line height and background come from the BaseButton styleable. Each
 * instance keeps its own style code for the background; getStyle reports the last one set.
 */
public class BaseButton extends AppCompatButton {

  static {
    FdyyJv9r.FVbcFwfK(com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton.class);
  }

  private FontType fontType;
  private FontSizeLevel fontSizeLevel;
  private int backgroundRes;
  private boolean fontScalable = true;
  private int maxEms = -1;
  private int lineHeight = 0;
  private static int style; // Note: static, so it is shared by all BaseButton instances.
  private int buttonStyle; // style code used by this instance
  private boolean rippleEnabled = true;

  /**
   * Minimum height and width are zeroed so the size comes only from text and padding.
   * loadAttributes must run before applyAttributes, because applyAttributes only reads the fields
   * it fills.
   */
  public BaseButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.setMinHeight(0);// no minimum height
    this.setMinWidth(0);// no minimum width

    AccessibilityAnnouncer.attachAccessibilityDelegate(this);

    loadAttributes(attrs);
    applyAttributes();
  }

  /**
   * Returns whatever any instance last wrote into the static field, either during inflation or via
   * setStyle, which need not be this button's code.
   */
  public static int getStyle() {
    return style;
  }

  /**
   * This changes the shared style code reported by getStyle and this instance's style code, and
   * reapplies this instance's background and ripple.
   */
  public void setStyle(int pStyle) {
    style = pStyle;
    buttonStyle = pStyle;
    applyStyleBackground();
  }

  /**
   * The ContextThemeWrapper makes the theme resource apply to every attribute lookup. The call
   * then chains through the one-argument constructor to (context, null, 0).
   */
  public BaseButton(Context context, int themeResId) {
    this(new ContextThemeWrapper(context, themeResId));
  }

  public BaseButton(Context context) {
    this(context, null);
  }

  public BaseButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Indices map to: 6 font type (ordinal, default 0), 5 font size level, 7 scalable, 9 max ems (-1
   * means off), 8 line height in px, 3 style code (default 1), 1 background, 10 ripple. An ordinal
   * outside the enum's range makes values()[...] throw ArrayIndexOutOfBoundsException.
   */
  protected void loadAttributes(AttributeSet attrs) {
    // numbers are indices into the BaseButton styleable
    TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs,
        StockTradingResourceIds.StyleableResourceIds.BaseButton);

    this.fontType = FontType.values()[typedArray.getInt(6, 0)];

    if (typedArray.hasValue(5)) {
      this.fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(5, 0)];
    } else {
      this.fontSizeLevel = null;
    }

    this.fontScalable = typedArray.getBoolean(7, true);
    this.maxEms = typedArray.getInteger(9, -1);
    this.lineHeight = typedArray.getDimensionPixelSize(8, 0);
    // This writes the static field through the instance, so inflating any BaseButton changes what
    // getStyle returns for all of them.
    this.style = typedArray.getInt(3, 1);
    this.buttonStyle = style;
    this.backgroundRes = typedArray.getResourceId(1, R.drawable.base_button_background_primary);

    this.rippleEnabled = typedArray.getBoolean(10, true);

    typedArray.recycle();
  }

  /**
   * The text size is set before the line height, because setLineHeight computes its spacing from
   * the level's font size.
   */
  protected void applyAttributes() {
    if (this.fontType != null) {
      this.setTypeface(FontUtil.getTypeface(this.getContext(), this.fontType));
    }
    if (this.fontSizeLevel != null) {
      this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              this.fontSizeLevel.getFontSize(this.getContext(), this.fontScalable));
    }
    this.setLineHeight(lineHeight);
    applyStyleBackground();
    this.setGravity(Gravity.CENTER);
  }

  @Override
  public void setLineHeight(int lineHeight) {
    if (lineHeight != 0) {
      if (this.fontSizeLevel != null) {
        this.lineHeight = lineHeight;
        this.setLineSpacing(lineHeight - this.fontSizeLevel.getFontSize(this.getContext(), this.fontScalable), 1.0f);
      }
    }
  }

  // re-reads the font type and font size level from the given style resource
  public void setTextStyle(int fontTypePara_BaseButton_Style) {
    // 0 means no style resource and is ignored. Only the font type and size level are re-read, but
    // applyAttributes then reapplies the line height and background too, using the current
    // buttonStyle.
    if (fontTypePara_BaseButton_Style == 0)
      return;
    TypedArray typedArray = this.getContext().obtainStyledAttributes(
        fontTypePara_BaseButton_Style, StockTradingResourceIds.StyleableResourceIds.BaseButton);
    this.fontType = FontType.values()[typedArray.getInt(6, 0)];

    if (typedArray.hasValue(5)) {
      this.fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(5, 0)];
    } else {
      this.fontSizeLevel = null;
    }

    typedArray.recycle();
    applyAttributes();
  }

  /**
   * Only a positive configured limit takes effect, so the default of -1 leaves the ems unchanged.
   * The value measured from the paint, the limit and the text becomes the max ems.
   */
  public void applyMaxEms(CharSequence text) {
    if (maxEms > 0 && text != null) {
      this.setMaxEms(TextMeasureUtil.measureLineCount(this.getPaint(), maxEms, text.toString()));
    }
  }

  /**
   * The limit is set before super.setText so the new text lays out with it. While the superclass
   * constructor runs, the field initializers have not yet run, so maxEms is 0 and applyMaxEms does
   * nothing.
   */
  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    applyMaxEms(text);
    super.setText(text, type);
  }

  // 2 secondary, 3 tertiary, 4 stroke, 5 success, 7 white, otherwise the configured background
  private void applyStyleBackground() {
    int style = this.buttonStyle;
    if (2 == style) {
      applySecondaryBackground();
    } else if (3 == style) {
      applyTertiaryBackground();
    } else if (5 == style) {
      applySuccessBackground();
    } else if (6 == style) {
      applyDefaultBackground();
    } else if (7 == style) {
      applyWhiteBackground();
    } else if (4 == style) {
      applyStrokeBackground();
    } else {
      applyDefaultBackground();
    }

    if (rippleEnabled) {
      new RippleBuilder(this.getContext())
              .setTarget(this)
              .setRippleStyle(1 == style ? RippleBuilder.RippleStyle.LIGHT : RippleBuilder.RippleStyle.DARK)
              .apply();
    }
  }

  /**
   * This mirrors applyStyleBackground without changing the drawables, except for code 4, which
   * swaps between the stroke drawables by selected state instead of setting alpha. Code 5 rewrites
   * the fixed success text on each call.
   */
  private void applyEnabledState() {
    int style = this.buttonStyle;
    if (2 == style) {
      applySecondaryAlpha();
    } else if (3 == style) {
      applyTertiaryAlpha();
    } else if (5 == style) {
      applySuccessText();
    } else if (6 == style) {
      applyDefaultAlpha();
    } else if (7 == style) {
      applyTertiaryAlpha();
    } else if (4 == style) {
      applyStrokeSelectedBackground();
    } else {
      applyDefaultAlpha();
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The super call comes first so that isEnabled already reports the new value when the alpha
    // helpers read it.
    super.setEnabled(enabled);
    applyEnabledState();
  }

  @Override
  public void setSelected(boolean pSet) {
    // Only the superclass runs here, so the code-4 stroke drawable follows the selected state only
    // on the next setEnabled or setStyle.
    super.setSelected(pSet);
  }

  public void setBackgroundRes(int backgroundResParameter) {
    // The stored id is reused whenever the default branch of applyStyleBackground runs again. The
    // drawable here is applied right away, whatever the current style code.
    this.backgroundRes = backgroundResParameter;
    setBackgroundResource(this.backgroundRes);
  }

  private void applyDefaultBackground() {
    this.setBackgroundResource(this.backgroundRes);
    applyDefaultAlpha();
  }

  /**
   * Enabled gives full opacity and disabled gives 0.5. The secondary and tertiary helpers below
   * use the same rule.
   */
  private void applyDefaultAlpha() {
    if (isEnabled()) {
      this.setAlpha(1.0f);
    } else {
      this.setAlpha(0.5f);
    }
  }

  private void applySecondaryBackground() {
    this.setBackgroundResource(R.drawable.base_button_background_secondary);
    applySecondaryAlpha();
  }

  private void applySecondaryAlpha() {
    if (isEnabled()) {
      this.setAlpha(1.0f);
    } else {
      this.setAlpha(0.5f);
    }
  }

  private void applyTertiaryBackground() {
    this.setBackgroundResource(R.drawable.base_button_background_tertiary);
    applyTertiaryAlpha();
  }

  private void applyWhiteBackground() {
    this.setBackgroundResource(R.drawable.base_button_background_white);
    applyTertiaryAlpha();
  }

  private void applyStrokeBackground() {
    this.setBackgroundResource(R.drawable.base_button_background_stroke_divider);
    applyStrokeSelectedBackground();
  }

  private void applyStrokeSelectedBackground() {
    if (isSelected()) {
      this.setBackgroundResource(R.drawable.base_button_background_stroke_divider_clicked);
    } else {
      this.setBackgroundResource(R.drawable.base_button_background_stroke_divider);
    }
  }

  private void applyTertiaryAlpha() {
    if (isEnabled()) {
      this.setAlpha(1.0f);
    } else {
      this.setAlpha(0.5f);
    }
  }

  private void applySuccessBackground() {
    this.setBackgroundResource(R.drawable.base_button_background_success);
    applySuccessText();
  }

  private void applySuccessText() {
    // This goes through the overridden setText, so the max ems limit is recomputed for the fixed
    // success text.
    this.setText(FdyyJv9r.CG8wOp4p(9434));
  }

  public CharSequence getButtonText() {
    return this.getText();
  }
}
