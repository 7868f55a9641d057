/*
 * A RelativeLayout list row inflated from base_cell, with a container, icon, arrow, divider, and
 * left and right BaseTextViews. The constructor calls initViews, which subclasses may override
 * with another layout. Helpers that null-check a view simply skip it when that layout lacks it.
 * Setters such as setLeftText route through applyText, while the styled variants also set the
 * style and colour. setButtonListener connects the internal clickListener, which forwards a click
 * to the OnCellClickListener together with the clicked cell.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class BaseCell extends RelativeLayout {

  public LinearLayout cellContainer;
  public ImageView iconView;
  public ImageView arrowView;
  protected BaseTextView leftText;
  protected BaseTextView rightText;
  public View dividerView;
  public Boolean showArrow;
  public Boolean showTopDivider;
  private boolean darkBackground = true;
  public int itemPosition;

  private OnCellClickListener buttonListener;
  /**
   * Clicks are ignored while buttonListener is null. The clicked view is cast to BaseCell, so this
   * listener must only be attached to a BaseCell.
   */
  private OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (buttonListener == null)
        return;
      BaseCell pCellView = (BaseCell) v;
      buttonListener.onCellClick(pCellView);
    }
  };

  public BaseCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // This runs before any subclass field initializers. A subclass field with an initializer would
    // therefore overwrite what its initViews assigned.
    initViews();
  }

  public BaseCell(Context context) {
    this(context, null);
  }

  public BaseCell(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  protected void initViews() {
    LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(FdyyJv9r.CG8wOp4p(9125));
    View view = layoutInflater.inflate(R.layout.base_cell, this);
    cellContainer = (LinearLayout) view.findViewById(R.id.cellContainer);
    iconView = (ImageView) view.findViewById(R.id.ivIcon);
    arrowView = (ImageView) view.findViewById(R.id.ivArrow);
    iconView = (ImageView) view.findViewById(R.id.ivIcon);
    dividerView = view.findViewById(R.id.cellDivider);
    leftText = (BaseTextView) view.findViewById(R.id.tvLeft);
    rightText = (BaseTextView) view.findViewById(R.id.tvRight);
  }

  public void setLeftText(String text) {
    applyText(leftText, text);
  }

  public void setRightText(String pText) {
    applyText(rightText, pText);
  }

  public void setBgColor(int pColorId) {
    // The argument is a colour resource id, not a colour. The container gets the same colour so
    // its own background cannot differ from the cell's.
    int color = ContextCompat.getColor(this.getContext(), pColorId);
    this.setBackgroundColor(color);
    if (null != cellContainer) {
      cellContainer.setBackgroundColor(color);
    }
  }

  public void setBgResource(int pResourceId) {
    this.setBackgroundResource(pResourceId);

    if (null != cellContainer) {
      cellContainer.setBackgroundResource(pResourceId);
    }
  }

  public void setContentPadding(int pStart, int pTop, int pEnd, int pBottom) {
    cellContainer.setPadding(pStart, pTop, pEnd, pBottom);
  }

  public void setIsShowArrow(boolean pSet) {
    // The flag is stored even when the layout has no arrow view.
    this.showArrow = pSet;
    if (arrowView == null) {
      return;
    }
    if (pSet) {
      arrowView.setVisibility(View.VISIBLE);
    } else {
      arrowView.setVisibility(View.GONE);
    }
  }

  public void setArrowTintColor(int pColor) {
    arrowView.setColorFilter(pColor);
  }

  public void setIsShowTopDivider(boolean pSet) {
    this.showTopDivider = pSet;
    if (dividerView == null) {
      return;
    }
    if (pSet) {
      dividerView.setVisibility(View.VISIBLE);
    } else {
      dividerView.setVisibility(View.GONE);
    }
  }

  public void setDividerPadding(int pPaddingStart, int pPaddingEnd) {
    dividerView.setPadding(pPaddingStart, 0, pPaddingEnd, 0);
  }

  public void setIconImage(int pImageId) {
    loadIcon(iconView, pImageId);
  }

  public void loadIcon(ImageView pImageView, int pImageId) {
    if (pImageView == null) {
      return;
    }
    // An id of 0 hides the image instead of clearing it, and loadTintedIcon does the same.
    if (pImageId != 0) {
      pImageView.setVisibility(View.VISIBLE);
      pImageView.setImageResource(pImageId);
    } else {
      pImageView.setVisibility(View.GONE);
    }
  }

  public void loadTintedIcon(ImageView pImageView, int pImageId, int pFilterColor) {
    if (pImageView == null) {
      return;
    }
    if (pImageId != 0) {
      pImageView.setVisibility(View.VISIBLE);
      pImageView.setImageResource(pImageId);
      pImageView.setColorFilter(pFilterColor);
    } else {
      pImageView.setVisibility(View.GONE);
    }
  }

  public void setLeftTextMaxLines(int pMaxLines) {
    applyMaxLines(leftText, pMaxLines);
  }

  public void setRightTextMaxLines(int pMaxLines) {
    applyMaxLines(rightText, pMaxLines);
  }

  /**
   *
   * @param pMaxLines
   *        maximum number of lines; longer text is ellipsized at the end.
   */
  public void applyMaxLines(BaseTextView textView, int pMaxLines) {
    if (textView == null) {
      return;
    }
    textView.setMaxLines(pMaxLines);
    textView.setEllipsize(TextUtils.TruncateAt.END);
  }

  public void setLeftTextStyled(String pText, int pStyle, int pColorId) {
    applyTextStyled(leftText, pText, pStyle, pColorId);
  }

  public void setLeftTextColored(String pText, int pStyle, int pColor) {
    applyTextColored(leftText, pText, pStyle, pColor);
  }

  public String getLeftText() {
    return leftText.getText().toString();
  }
  
  public void setRightTextStyled(String pText, int pStyle, int pColorId) {
    applyTextStyled(rightText, pText, pStyle, pColorId);
  }

  public void setLeftText(SpannableStringBuilder text) {
    applySpannable(leftText, text);
  }

  public void setRightText(SpannableStringBuilder text) {
    applySpannable(rightText, text);
  }

  public void applySpannable(BaseTextView pTextview, SpannableStringBuilder text) {
    pTextview.setText(text);
  }
  
  public void setRightTextVisibility(int pFlag) {
    rightText.setVisibility(pFlag);
  }
  
  /**
   * pColorId is a resource id resolved through ContextCompat, whereas applyTextColored takes a
   * ready colour int.
   */
  public void applyTextStyled(BaseTextView pTextview, String pText, int pStyle, int pColorId) {
    if (pTextview == null) {
      return;
    }
    applyText(pTextview, pText);
    pTextview.setTextStyle(pStyle);
    pTextview.setTextColor(ContextCompat.getColor(this.getContext(), pColorId));
  }
  
  public void applyTextColored(BaseTextView pTextview, String pText, int pStyle, int pColor) {
      if (pTextview == null) {
        return;
      }
      applyText(pTextview, pText);
      pTextview.setTextStyle(pStyle);
      pTextview.setTextColor(pColor);
    }

  public void applyText(TextView pTextview, String pText) {
    if (pTextview == null) {
      return;
    }
    pTextview.setText(pText);
  }
  
  public void setHeight(int pHeight) {
    final LayoutParams layoutParams = (LayoutParams) this.cellContainer.getLayoutParams();
    // The width is forced to MATCH_PARENT every time, whatever it was before.
    layoutParams.width = LayoutParams.MATCH_PARENT;
    layoutParams.height = pHeight;
    this.cellContainer.setLayoutParams(layoutParams);
  }

  public int getItemPosition() {
    return itemPosition;
  }

  public void setItemPosition(int pItemPosition) {
    itemPosition = pItemPosition;
  }

  public void setButtonListener(OnCellClickListener pListener) {
    // With null, nothing further is called, and clickListener returns early on any click because
    // buttonListener is null.
    buttonListener = pListener;
    if (null != buttonListener) {
      i.a(this, clickListener);
    }
  }

  /**
   * The divider's alpha (default 1.0) and background colour (default 0) are read from the
   * Divider_DarkBG or Divider_WhiteBG style. Nothing is stored or changed when the divider view is
   * missing.
   */
  public void setIsDarkBackground(boolean pIsDarkBackground) {
    if (null != dividerView) {
      darkBackground = pIsDarkBackground;

      int resId = darkBackground ? R.style.Divider_DarkBG : R.style.Divider_WhiteBG;
      int[] alphaTypeAttr = { android.R.attr.alpha };
      TypedArray xmlTypedArray = this.getContext().obtainStyledAttributes(resId, alphaTypeAttr);
      float alpha = xmlTypedArray.getFloat(0, 1.0f);
      int[] backgoundAttr = { android.R.attr.background };
      xmlTypedArray = this.getContext().obtainStyledAttributes(resId, backgoundAttr);
      int color = xmlTypedArray.getColor(0, 0);
      dividerView.setAlpha(alpha);
      dividerView.setBackgroundColor(color);

      xmlTypedArray.recycle();
    }
  }

  public interface OnCellClickListener {
    /**
     * Receives the cell that was clicked, so the listener can read its itemPosition.
     */
    void onCellClick(BaseCell pCellView);
  }

}
