/*
 * A LinearLayout that wraps a BaseButton inside a background RelativeLayout, together with a
 * success tick image and a verify icon, all inflated from base_button_ll. A style code (attribute
 * 3, default 1) makes applyStyle choose the background, which views are visible and any
 * animations. setEnabled reruns only the alpha part through applyEnabledState. Codes 5 and 6 play
 * text, verify and tick animations. animationCallback is cleared after it fires, so each
 * registration is notified at most once. The inner button's own background is made transparent, so
 * contentLayout supplies the look and the ripple.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.AnimationHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.trade.ui.widget.ConfirmAnimatedImageView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class BaseButtonLl extends LinearLayout {

  private ConfirmAnimatedImageView successImage;
  private RelativeLayout successLayout;
  private RelativeLayout contentLayout;
  private BaseButton textButton;
  private ImageView verifyImage;
  private int style = 1;
  private ConfirmAnimatedImageView.AnimationEndListener successListener = null;
  private AnimationFinishedListener animationCallback = null;
  private String text;
  private int textStyle;

  /**
   * No attributes are loaded here; the views are inflated with the default style.
   */
  public BaseButtonLl(Context context) {
    super(context, null);
    text = FdyyJv9r.CG8wOp4p(15267);
    initViews();
  }

  /**
   * The text read from the attribute replaces the fixed one. TypedArray.getString returns null
   * when the attribute is absent, so the button then starts with null text.
   */
  public BaseButtonLl(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    text = FdyyJv9r.CG8wOp4p(15268);
    AccessibilityAnnouncer.attachAccessibilityDelegate(this);
    loadAttributes(attrs);
    initViews();
  }

  public int getStyle() {
    return style;
  }

  public void setStyle(int style) {
    // applyStyle reruns in full, including the ripple. The code-4 click background from
    // applyExtraBackground is applied only in initViews, so it is not reapplied here.
    this.style = style;
    applyStyle();
  }

  public void setAnimationCallback(AnimationFinishedListener callback) {
    this.animationCallback = callback;
  }

  public CharSequence getButtonText() {
    if(textButton != null)
      return textButton.getText();
    else
      return null;
  }

  private void loadAttributes(AttributeSet attrs) {
    // numbers are indices into the BaseButton styleable
    TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs,
        StockTradingResourceIds.StyleableResourceIds.BaseButton);
    this.style = typedArray.getInt(3, 1);
    this.text = typedArray.getString(2);
    typedArray.recycle();
  }

  private void initViews() {
    // Order matters here. The text is set first, then the inner background is cleared, and then
    // applyStyle runs. Code 4 falls through applyStyle to the primary background, and
    // applyExtraBackground then replaces it with the click drawable.
    LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(FdyyJv9r.CG8wOp4p(15269));
    View view = layoutInflater.inflate(R.layout.base_button_ll, this);
    successImage = (ConfirmAnimatedImageView) view.findViewById(R.id.civSuccess);
    successLayout = (RelativeLayout) view.findViewById(R.id.rlSuccess);
    contentLayout = (RelativeLayout) view.findViewById(R.id.llBackground);
    textButton = (BaseButton) view.findViewById(R.id.tvText);
    verifyImage = (ImageView) view.findViewById(R.id.ivVerify);
    textButton.setText(text);
    //set buttons own background transparent
    textButton.setBackgroundRes(android.R.color.transparent);
    applyStyle();
    applyExtraBackground();
  }

  public void setText(String text){
    // The text is stored even when the views are missing, so initViews and applyPrimaryStyle can
    // push it onto the button later.
    this.text = text;
    if(textButton != null) {
      textButton.setText(this.text);
    }
  }

  public void setTextStyle(int fontTypePara_BaseButton_Style){
    textStyle = fontTypePara_BaseButton_Style;
    if (textButton != null) {
      // BaseButton re-reads the font type and size level from this style resource and reapplies
      // its attributes.
      textButton.setTextStyle(textStyle);
    }
  }

  public void setContentMargins(int left, int top, int right, int bottom) {
    // Codes 8, 9 and 10 zero these margins in resetMargins whenever their style is applied.
    LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)contentLayout.getLayoutParams();
    params.setMargins(left, top, right, bottom);
    contentLayout.setLayoutParams(params);
  }

  // 2 secondary, 3 tertiary, 5 success, 6 verify, 7 white, 8 borderless, 9/10 rasp, otherwise primary
  private void applyStyle() {
    if (2 == style) {
      applySecondaryStyle();
    } else if (3 == style) {
      applyTertiaryStyle();
    } else if (5 == style) {
      playSuccessAnimation();
    } else if (6 == style) {
      showVerifyAnimation();
    } else if (7 == style) {
      applyWhiteStyle();
    } else if (8 == style) {
      applyBorderlessStyle();
    } else if (9 == style || 10 == style) {
      applyRaspStyle();
    }else {
      applyPrimaryStyle();
    }
    new RippleBuilder(this.getContext())
        .setTarget(contentLayout)
        .setRippleStyle(1 == style ? RippleBuilder.RippleStyle.LIGHT : RippleBuilder.RippleStyle.DARK)
        .apply();
  }

  private void applyEnabledState() {
    // With code 5, every setEnabled call replays the tick animation and rewrites the stored text
    // through startSuccessConfirm.
    if (2 == style) {
      applySecondaryAlpha();
    } else if (3 == style) {
      applyTertiaryAlpha();
    } else if (5 == style) {
      startSuccessConfirm();
    } else if (6 == style) {
      applyVerifyAlpha();
    } else if (7 == style) {
      applyTertiaryAlpha();
    } else if (8 == style) {
      applyDefaultAlpha();
    } else if (9 == style || 10 == style) {
      applyRaspAlpha();
    }else {
      applyPrimaryAlpha();
    }
  }

  private void applyExtraBackground() {
    if (4 == style) {
      applyClickBackground();
    }
  }

  /**
   * Passing true runs this class's setEnabled, which also refreshes the alpha. Passing false
   * changes only LinearLayout's state without any alpha update. Neither path changes the inner
   * button's own enabled flag.
   */
  public void setEnabledOptionally(boolean enabled, boolean operateOnChild) {
    if (operateOnChild) {
      setEnabled(enabled);
    } else {
      super.setEnabled(enabled);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    applyEnabledState();
  }

  @Override
  public void setSelected(boolean pSet) {
    super.setSelected(pSet);
  }
  
  private void applyPrimaryStyle() {
    successLayout.setVisibility(View.GONE);
    textButton.setVisibility(View.VISIBLE);
    // The verify animation is cleared and the icon hidden, so switching back from code 6 stops its
    // circle animation.
    verifyImage.clearAnimation();
    verifyImage.setVisibility(View.GONE);
    contentLayout.setBackgroundResource(R.drawable.base_button_background_primary);
    applyPrimaryAlpha();
    // The stored text is pushed back because the success flow writes its fixed text directly onto
    // textButton.
    setText(text);
  }

  private void applyPrimaryAlpha() {
    updateAlpha();
  }

  private void applySecondaryStyle() {
    successLayout.setVisibility(View.GONE);
    textButton.setVisibility(View.VISIBLE);
    contentLayout.setBackgroundResource(R.drawable.base_button_background_secondary);
    applySecondaryAlpha();
  }

  private void applySecondaryAlpha() {
    updateAlpha();
  }
  
  private void applyTertiaryStyle() {
    successLayout.setVisibility(View.GONE);
    textButton.setVisibility(View.VISIBLE);
    contentLayout.setBackgroundResource(R.drawable.base_button_background_tertiary);
    applyTertiaryAlpha();
  }

  private void applyTertiaryAlpha() {
    updateAlpha();
  }
  
  private void showVerifyAnimation(){
    successLayout.setVisibility(View.GONE);
    textButton.setVisibility(View.VISIBLE);
    verifyImage.setVisibility(View.INVISIBLE);
    contentLayout.setBackgroundResource(R.drawable.base_button_background_primary);
    // Both animations are started on textButton one after the other. The slide-up end handler
    // reveals the verify icon and starts its circle animation. Each end handler clears
    // animationCallback after calling it, so only the first one to finish notifies.
    Animation anim = AnimationHelper.loadAnimationWithListener(this.getContext(), R.anim.fade_in, new AnimationHelper.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        if (animationCallback != null) {
          animationCallback.onAnimationFinished();
        }
        animationCallback = null;
      }
    });
    textButton.startAnimation(anim);

    anim = AnimationHelper.loadAnimationWithListener(this.getContext(), R.anim.slide_up_in, new AnimationHelper.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {
        if (animationCallback != null) {
          animationCallback.onAnimationFinished();
        }
        animationCallback = null;
        verifyImage.setVisibility(View.VISIBLE);
        verifyImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.logon_button_view_circle_anim));
      }
    });
    textButton.startAnimation(anim);
    int smallMargin = (int)this.getContext().getResources().getDimension(R.dimen.general_small_margin_10px);
    TextPaint textPaint = new TextPaint(textButton.getPaint());
    Rect bounds = new Rect();
    textPaint.getTextBounds(
        null == textButton.getText() ? FdyyJv9r.CG8wOp4p(15270) : textButton.getText().toString(),
        0,
        null == textButton.getText() ? 0 : textButton.getText().toString().length(),
        bounds);
    // When the text is null, a fixed string is measured in its place.
    int textWidth = (int)textPaint.measureText(null == textButton.getText() ? FdyyJv9r.CG8wOp4p(15271) : textButton.getText().toString());

    if (verifyWidth == -1) {
      //measure the verify icon once to get its width, even while it is not visible
      verifyImage.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
      verifyWidth = verifyImage.getMeasuredWidth();
    }
    // This puts the icon just left of the centred text. For example, with a content width of 600,
    // text 200 wide, an icon 40 wide and a margin of 10, the text starts at 200, so the left
    // margin is 200 - 40 - 10 = 150.
    int leftMargin = (this.contentLayout.getWidth() - textWidth) / 2 - verifyWidth - smallMargin;

    ViewGroup.MarginLayoutParams params =(ViewGroup.MarginLayoutParams)verifyImage.getLayoutParams();
    params.leftMargin = leftMargin;
    verifyImage.setLayoutParams(params);
  }

  /**
   * -1 means the verify icon has not been measured yet. After the first measurement its width is
   * cached for every later call.
   */
  int verifyWidth = -1;

  private void applyVerifyAlpha() {
    updateAlpha();
  }
  
  /**
   * The verify sequence runs first. The fade-out end handler then swaps the text for the success
   * layout, and the callback fires only when that layout's fade-in ends. The tick starts
   * immediately, without waiting for these animations.
   */
  private void playSuccessAnimation() {
    showVerifyAnimation();
    Animation anim = AnimationHelper.loadAnimationWithListener(this.getContext(), R.anim.fade_out, new AnimationHelper.AnimationEndListener() {
      @Override
      public void onAnimationEnd() {

        textButton.setText(FdyyJv9r.CG8wOp4p(12177));
        textButton.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        successLayout.startAnimation(AnimationHelper.loadAnimationWithListener(
            getContext(), R.anim.fade_in ,new AnimationHelper.AnimationEndListener() {
              @Override
              public void onAnimationEnd() {
                if (animationCallback != null) {
                  animationCallback.onAnimationFinished();
                }
                animationCallback = null;
              }
            }));
      }
    });
    textButton.startAnimation(anim);
    startSuccessConfirm();
  }
  
  private void startSuccessConfirm() {
    // The listener is read at the moment of the call, so setOnSuccessAnimationFinishedListener
    // must come before setting code 5 or calling setEnabled.
    successImage.animateTick(successListener);
    // Going through this class's setText also overwrites the stored text, which applyPrimaryStyle
    // later shows again.
    this.setText(FdyyJv9r.CG8wOp4p(15272));
  }

  public void setOnSuccessAnimationFinishedListener(ConfirmAnimatedImageView.AnimationEndListener listener) {
    successListener = listener;
  }

  private void applyClickBackground() {
    contentLayout.setBackgroundResource(R.drawable.base_button_background_with_click);
  }
  
  private void applyWhiteStyle() {
    contentLayout.setBackgroundResource(R.drawable.base_button_background_white);
    applyTertiaryAlpha();
  } 
  
  private void applyBorderlessStyle() {
    // Borderless is the primary look with the content margins zeroed.
    applyPrimaryStyle();
    resetMargins();
    applyDefaultAlpha();
  }

  private void applyDefaultAlpha() {
    updateAlpha();
  }
  
  private void resetMargins(){
    LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)contentLayout.getLayoutParams();
    params.setMargins(0, 0, 0, 0);
    contentLayout.setLayoutParams(params);
  }

  private void applyRaspStyle(){
    successLayout.setVisibility(View.GONE);
    textButton.setVisibility(View.VISIBLE);
    if (9 == style) {
      contentLayout.setBackgroundResource(R.drawable.base_button_background_rasp_secondary_dark);
    } else if (10 == style) {
      // For code 10 the text colour change is never undone by the other styles.
      textButton.setTextColor(ContextCompat.getColor(this.getContext(), R.color.hsbc_text));
      contentLayout.setBackgroundResource(R.drawable.base_button_background_secondary);
    }
    resetMargins();
    applyRaspAlpha();
  }

  private void applyRaspAlpha() {
    updateAlpha();
  }
  
  private void updateAlpha() {
    // The alpha applies to the whole layout, including the success and verify images.
    if (isEnabled()) {
      this.setAlpha(1.0f);
    } else {
      this.setAlpha(0.5f);
    }
  }
  
  // called when the button's animation has finished
  public interface AnimationFinishedListener {
    /**
     * Called from the animation end handlers in showVerifyAnimation or playSuccessAnimation.
     */
    void onAnimationFinished();
  }
}
