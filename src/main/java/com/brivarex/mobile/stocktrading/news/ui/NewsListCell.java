/*
 * Shows one news row: a title, a publish time with the market's time zone name, and a plain-text
 * summary. The constructor chain inflates the row layout into this LinearLayout and caches the
 * three text views. bind then fills them for a given market and item and can be called again when
 * the row is reused. setTextAlpha dims all three texts together.
 */
package com.brivarex.mobile.stocktrading.news.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class NewsListCell extends LinearLayout {
  private TextView titleView;
  private TextView updateTimeView;
  private TextView contentView;

  public NewsListCell(Context context) {
    this(context, null);
  }

  public NewsListCell(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NewsListCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initView();
  }

  private void initView() {
    // content
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_news_list_cell, this, true);
    setViewReference(contentView);

    // Full width with height from content, so each row grows with its text.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  protected void setViewReference(View inflatedView) {
    titleView = (TextView) inflatedView.findViewById(R.id.tvTitle);
    updateTimeView = (TextView) inflatedView.findViewById(R.id.tvUpdateDateTime);
    contentView = (TextView) inflatedView.findViewById(R.id.tvContent);
  }

  public void bind(MarketType marketType, NewsList.NewsListItem item) {
    Context context = getContext();

    titleView.setText(item.getNewsTopic());

    // The time is formatted with the pattern DateTimeUtils returns for this context, in the
    // market's time zone; an empty result falls back to the not-available string when a context
    // exists.
    String dateTime = DateTimeUtils.formatDate(item.getNewsTime(marketType),
        DateTimeUtils.getDatePattern(context, 4), marketType.getTimeZone());
    if (TextUtils.isEmpty(dateTime) && context != null) {
      dateTime = context.getString(R.string.common_na);
    }

    // Without a context a constant default is kept; otherwise the news_time_format string is
    // filled with the date and the market's time zone name.
    String timeZoneName = FdyyJv9r.CG8wOp4p(6594);
    if (context != null) {
      timeZoneName = context.getString(R.string.news_time_format, dateTime, marketType.getTimeZoneName(context));
    }
    updateTimeView.setText(timeZoneName);

    //hide content for missing brief news of US market type
    if (marketType == MarketType.US && !item.getHasBrief()) {
      String content = context != null ? context.getString(R.string.news_no_brief_message) : FdyyJv9r.CG8wOp4p(6595);
      contentView.setText(content);
      // Returning here skips the body handling below, so a US item without a brief never shows its
      // contents.
      return;
    }

    //remove \n
    String content = item.getNoNewLineContents();
    //replace the leading prefix, if there is one
    if (content != null && content.startsWith(FdyyJv9r.CG8wOp4p(6596))) {
      // replaceFirst treats its first argument as a regular expression and replaces only the first
      // match.
      content = content.replaceFirst(FdyyJv9r.CG8wOp4p(6597), FdyyJv9r.CG8wOp4p(6598));
      // Html.fromHtml followed by toString drops the markup and keeps the text, so tags and
      // entities do not reach the view; a null body is shown as empty text.
      contentView.setText(Html.fromHtml(content).toString());
    }else {
      contentView.setText(content != null ? Html.fromHtml(content).toString() : "");
    }
  }

  public void setTextAlpha(float alpha) {
    titleView.setAlpha(alpha);
    updateTimeView.setAlpha(alpha);
    contentView.setAlpha(alpha);
  }

}
