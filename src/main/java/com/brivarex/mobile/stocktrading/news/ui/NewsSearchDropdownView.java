/*
 * Renders a vertical list of stock matches, one inflated cell per Stock showing its code and name,
 * and reports taps through OnStockClickListener. setStockList rebuilds the rows, setFromView
 * places and sizes the view against an anchor view, and clear empties and hides it. The first row
 * starts highlighted, and the touch handler on each row toggles that highlight during a press.
 */
package com.brivarex.mobile.stocktrading.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.Stock;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.FdyyJv9r;

public class NewsSearchDropdownView extends LinearLayout {
  private View selectedView;
  private OnStockClickListener stockClickListener;

  public interface OnStockClickListener {
    void onStockClick(Stock stock);
  }

  public NewsSearchDropdownView(Context context) {
    this(context, null);
  }

  public NewsSearchDropdownView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NewsSearchDropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOrientation(VERTICAL);
    setBackgroundResource(R.color.hsbc_white);
  }

  public void setOnStockClickListener(OnStockClickListener onStockClickListener) {
    stockClickListener = onStockClickListener;
  }

  public void setStockList(List<Stock> listStock) {
    // A null or empty list only hides the view; rows from an earlier list stay attached until the
    // next non-empty list or clear.
    if (null == listStock || 0 == listStock.size()) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      // Old rows are removed first, and a divider is added so it sits above the first stock row.
      removeAllViews();

      View divider = new View(getContext());
      divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
          getContext().getResources()
              .getDimensionPixelSize(R.dimen.general_divider_height)));
      divider.setBackgroundResource(R.color.hsbc_divider);
      addView(divider);

      LayoutInflater inflater = LayoutInflater.from(getContext());

      for (int index = 0; index < listStock.size(); index++) {
        Stock stock = listStock.get(index);
        View view = inflater.inflate(R.layout.view_news_search_cell, this,
            false);
        TextView tvStockCode = (TextView) view.findViewById(R.id.tvStockCode);
        TextView tvStockName = (TextView) view.findViewById(R.id.tvStockName);
        tvStockCode.setText(stock.getProductCode());
        tvStockName.setText(stock.getName());

        addView(view);
        // The Stock is stored as the row's tag and read back on click, so each row reports its own
        // stock.
        view.setTag(stock);
        i.a(view, new OnClickListener() {

          @Override
          public void onClick(View v) {
            Stock stock = (Stock) v.getTag();
            if (null != stock && stockClickListener != null) {
              stockClickListener.onStockClick(stock);
            }
          }
        });

        // Only the first row is highlighted and remembered, so selectedView points to that row of
        // the latest list.
        if (index == 0) {
          view.setSelected(true);
          selectedView = view;
        }

        view.setOnTouchListener(new OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            if (null == selectedView) {
              return false;
            }
            // Pressing any row turns off the first row's highlight and lifting restores it;
            // returning false leaves the event to the click handler.
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                selectedView.setSelected(false);
                break;
              case MotionEvent.ACTION_UP:
                selectedView.setSelected(true);
                break;
              default:
                break;
            }
            return false;
          }
        });
      }
    }
  }

  public void setFromView(View startX) {
    // Clears the rows, then places the view just below the anchor at the anchor's width.
    // getLayoutParams must be non-null, so the view has to be attached to a parent first.
    removeAllViews();
    //relocate
    int[] location = new int[2];
    startX.getLocationOnScreen(location);
    int statusBarHeight = getStatusBarHeight();
    int actionBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    int xpos = location[0];
    // setY works in the parent's coordinates, so the anchor's bottom on screen is reduced by the
    // two bar heights and 1px. For example, anchor top 300, height 40, bars 60 and 112, and 1px =
    // 1 give 300 + 40 - 60 - 112 - 1 = 167. x is used unchanged.
    int ypos = location[1] + startX.getHeight() - statusBarHeight - actionBarHeight
        - getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);

    //resize
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.width = startX.getWidth();
    setLayoutParams(layoutParams);

    setX(xpos);
    setY(ypos);
  }

  private int getStatusBarHeight() {
    int result = 0;
    int resourceId = getContext().getResources().getIdentifier(
        FdyyJv9r.CG8wOp4p(3574),
        FdyyJv9r.CG8wOp4p(3575),
        FdyyJv9r.CG8wOp4p(3576));
    // getIdentifier returns 0 when no resource of that name exists, so the result then stays 0 and
    // nothing is subtracted for it.
    if (resourceId > 0) {
      result = getContext().getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Empties and hides the view; a later non-empty setStockList shows it again.
   */
  public void clear() {
    removeAllViews();
    setVisibility(GONE);
  }
}
