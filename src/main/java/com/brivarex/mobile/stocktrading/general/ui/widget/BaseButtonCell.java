/*
 * A BaseCell whose layout, base_button_cell, holds a BaseButton in place of the left and right
 * texts and the icon. BaseCell's constructor calls this initViews override, so those other views
 * stay null and BaseCell helpers that null-check them do nothing. The textButton field has no
 * initializer, so the value assigned during the superclass constructor is kept. setEnabled
 * forwards only to the inner button and leaves the cell's own enabled state as it is.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class BaseButtonCell extends BaseCell {

  BaseButton textButton;

  public BaseButtonCell(Context context) {
    super(context);
  }

  public BaseButtonCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BaseButtonCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void initViews() {
    LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(FdyyJv9r.CG8wOp4p(7782));
    View view = layoutInflater.inflate(R.layout.base_button_cell, this);
    cellContainer = (LinearLayout) view.findViewById(R.id.cellContainer);
    arrowView = (ImageView) view.findViewById(R.id.ivArrow);
    dividerView = view.findViewById(R.id.cellDivider);
    textButton = (BaseButton) view.findViewById(R.id.baseButton);
  }

  public void setButtonText(String text) {
    textButton.setText(text);
  }

  public void setButtonOnClick(View.OnClickListener listener) {
    i.a(textButton, listener);
  }

  @Override
  public void setEnabled(boolean enabled) {
    textButton.setEnabled(enabled);
  }
}
