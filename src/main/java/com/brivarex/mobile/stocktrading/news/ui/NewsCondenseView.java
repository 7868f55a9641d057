/*
 * Builds the news screen's collapsible header from a layout: a market tab strip, a news-type
 * segmented control, a filter button, and a search box with a search-type button. Taps and search
 * input on these children are sent to one NewsCondenseViewListener set through setEventListener.
 * Most callbacks check that listener for null first. The host pushes state back in through
 * setupMarketType, setNewsTypes, selectNewsType, setMarketType and the search setters, and
 * setMarketType is what switches the search box between text and numeric input. The focus handler
 * and setSearchText share the textWatcher field and add or remove it to control when typing is
 * reported.
 */
package com.brivarex.mobile.stocktrading.news.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.FilterContracts;
import com.brivarex.mobile.stocktrading.general.ui.widget.TabIndicator;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.marketinfo.ui.widget.SegmentedControlIndicator;
import com.brivarex.mobile.stocktrading.news.entity.NewsSearchType;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class NewsCondenseView extends CondenseView {
  /**
   * Callbacks through which the header reports taps and search input to its host; apart from
   * toggling visibility, the view decides nothing itself.
   */
  public interface NewsCondenseViewListener {
    void onFilterTypeClick();
    void onMarketTypeClick(int marketTypeIndex);
    void onNewsTypeClick(NewsType newsType);
    //================ news search ================
    void onSearchFocus(View containerView);
    void onSearchTextChanged(View containerView, String content);
    /**
     * Receives the search-type button view itself, which NewsSearchDropdownView.setFromView can
     * take as its anchor.
     */
    void onSearchTypeClick(View dropdownMenuView);
    void onSearchSubmit();
  }

  private View blueBackground;
  private TabIndicator marketTypeIndicator;
  private View filterTypeButton;
  private TextView filterTypeText;
  private SegmentedControlIndicator newsTypeIndicator;
  private View greyBackground;
  private View forYouHeader; // shown when news type != NewsType.ALL
  private View searchInputView;
  private EditText searchEditText;
  private View searchTypeButton; // only visible for US and China markets
  private TextView searchTypeText;
  private BaseButton insightButton;
  private LinearLayout newsTypeLayout;

  //================ listeners/watchers ================
  private NewsCondenseViewListener eventListener;

  public NewsCondenseView(Context context) {
    super(context);
  }

  public NewsCondenseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NewsCondenseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void init() {
    super.init();
    // Inflates with this view as root so the layout's children attach directly to it; bindViews
    // must run before setupListeners, because setupListeners dereferences the bound fields.
    bindViews(LayoutInflater.from(getContext()).inflate(R.layout.view_news_condense_view, this));
    setupListeners();
  }

  private void bindViews(View view) {
    blueBackground = view.findViewById(R.id.llNewsCondenseBlueBackground);
    marketTypeIndicator = (TabIndicator) view.findViewById(R.id.tiMarketType);
    filterTypeButton = view.findViewById(R.id.btnNewsFilterType);
    filterTypeText = (TextView) view.findViewById(R.id.tvNewsFilterType);
    newsTypeIndicator = (SegmentedControlIndicator) view.findViewById(R.id.siNewsTypeIndicator);
    greyBackground = view.findViewById(R.id.llNewsCondenseGreyBackground);
    searchInputView = view.findViewById(R.id.llNewsSearchInputView);
    forYouHeader = view.findViewById(R.id.llNewsForYouHeader);
    searchEditText = (EditText) view.findViewById(R.id.etSearchEditText);
    searchTypeButton = view.findViewById(R.id.btnSearchType);
    searchTypeText = (TextView) view.findViewById(R.id.tvSearchType);
    insightButton = (BaseButton) view.findViewById(R.id.btnInsight);
    newsTypeLayout = (LinearLayout) view.findViewById(R.id.llNewsType);
  }

  private void setupListeners() {
    // The raw tab index goes straight to the listener, and the callback returns true whether or
    // not a listener is set.
    marketTypeIndicator.setOnIndicatorTabClickListener(new FilterContracts.IntFilter() {
      @Override
      public boolean accept(int marketTypeIndex) {
        if (eventListener != null) {
          eventListener.onMarketTypeClick(marketTypeIndex);
        }
        return true;
      }
    });
    marketTypeIndicator.setBackgroundColor(
        ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_black), .1f));

    i.a(filterTypeButton, new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (eventListener != null) {
          eventListener.onFilterTypeClick();
        }
      }
    });

    newsTypeIndicator.setOnIndicatorTabClickListener(new FilterContracts.IntFilter() {
      @Override
      public boolean accept(int newsTypeIndex) {
        if (eventListener != null) {
          // The tab index is used as the NewsType ordinal, so the segment titles must follow the
          // enum's declaration order; an index past the last constant throws
          // ArrayIndexOutOfBoundsException.
          eventListener.onNewsTypeClick(NewsType.values()[newsTypeIndex]);
        }
        return true;
      }
    });

    searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The watcher is attached only while the field has focus, so onSearchTextChanged fires
        // only for edits made while focused; losing focus detaches it again.
        if (hasFocus) {
          searchEditText.addTextChangedListener(textWatcher);
          if (eventListener != null) {
            eventListener.onSearchFocus(searchInputView);
          }
        } else {
          searchEditText.removeTextChangedListener(textWatcher);
        }
      }
    });

    i.a(searchTypeButton, new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (eventListener != null) {
          eventListener.onSearchTypeClick(searchTypeButton);
        }
      }
    });

    // Enter submits the search and then hides the soft keyboard.
    UiUtils.setEnterKeyListener(searchEditText, new UiUtils.EnterKeyListener() {
      @Override
      public boolean onEnterPressed() {
        eventListener.onSearchSubmit();
        UiUtils.hideKeyboard(getContext(), searchEditText);
        return true;
      }
    });

    // Draws a 1px outline in the description color around the news-type row; the segmented
    // control's own background is made transparent below so only this outline shows.
    GradientDrawable drawable = new GradientDrawable();
    drawable.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.general_1px),
        ContextCompat.getColor(getContext(), R.color.hsbc_description));
    // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
    // setBackgroundDrawable.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      newsTypeLayout.setBackground(drawable);
    } else {
      newsTypeLayout.setBackgroundDrawable(drawable);
    }

    newsTypeIndicator.setBackgroundResource(android.R.color.transparent);

    // The insight button is hidden here, and nothing else in this view makes it visible again.
    insightButton.setVisibility(GONE);

    new RippleBuilder(getContext())
        .addView(filterTypeButton)
        .addView(searchTypeButton)
        .build();
  }

  public void setupMarketType(int[] marketTypeStringIds) {
    marketTypeIndicator.setTitles(marketTypeStringIds);
  }

  public void setNewsTypes(int[] newsTypeStringIds, int selectedIndex) {
    // selectNewsType indexes NewsType.values() with selectedIndex, so it must be a valid ordinal;
    // the backgrounds, filter button and header are set up before the titles are.
    selectNewsType(selectedIndex, NewsType.values()[selectedIndex]);
    newsTypeIndicator.setTitles(newsTypeStringIds);
  }

  public void selectNewsType(int selectedIndex, NewsType newsType) {
    newsTypeIndicator.setSelected(selectedIndex);
    // ALL shows the grey background and the filter button and hides the for-you header; every
    // other type does the reverse, so for those types the filter button is gone and cannot be
    // tapped.
    if (newsType == NewsType.ALL) {
      greyBackground.setVisibility(VISIBLE);
      filterTypeButton.setVisibility(VISIBLE);
      forYouHeader.setVisibility(GONE);
    } else {
      greyBackground.setVisibility(GONE);
      filterTypeButton.setVisibility(GONE);
      forYouHeader.setVisibility(VISIBLE);
    }
  }

  /**
   * Set filter type
   *
   * @param filterType filter type name
   */
  public void setNewsFilterType(String filterType) {
    filterTypeText.setText(filterType);
    // The spoken label joins the category label, a link label and the current filter text with two
    // constant separators; it is rebuilt on every call so it follows the new text.
    if (getContext() != null) {
      AccessibilityDelegateBuilder
          .forView(filterTypeButton)
          .setText(getContext().getString(R.string.label_news_filter_category)
              + FdyyJv9r.CG8wOp4p(11612) + getContext().getString(R.string.label_common_link) + FdyyJv9r.CG8wOp4p(11613)
              + filterTypeText.getText().toString())
          .attach();
    }
  }

  public void setMarketType(MarketType marketType, int titleId) {
    // update tab
    marketTypeIndicator.setSelected(titleId);
    // update search type
    switch (marketType) {
      // These four markets get the search-type button, the news search hint and free-text input;
      // every other market hides the button, shows the stock-code hint and gets numeric input
      // through setEditTextFilter.
      case US:
      case CHINA:
      case SHENZHEN:
      case SHANGHAI:
        // show
        searchTypeButton.setVisibility(View.VISIBLE);
        searchEditText.setHint(R.string.news_search_placeholder);
        break;
      default:
        // hide
        searchTypeButton.setVisibility(View.GONE);
        searchEditText.setHint(R.string.search_placeholder_stock_code);
        break;
    }
    setEditTextFilter(marketType);
  }

  /**
   * Reports each completed edit with the full current text, but only while the focus handler or
   * setSearchText has it attached.
   */
  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      //NOP
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (eventListener != null && s != null) {
        eventListener.onSearchTextChanged(searchInputView, s.toString());
      }
    }
  };

  /**
   * set input type for the search edit text
   *
   * @param marketType market type
   */
  private void setEditTextFilter(MarketType marketType) {
    // default number
    int inputType = InputType.TYPE_CLASS_NUMBER;
    // Any market not listed keeps TYPE_CLASS_NUMBER and accepts digits only; the listed markets
    // get plain text with keyboard suggestions turned off.
    switch (marketType) {
      case US:
      case CHINA:
      case SHENZHEN:
      case SHANGHAI:
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        break;
      default:
        break;
    }
    searchEditText.setInputType(inputType);
  }

  public void setSearchType(String newsSearchTypeName) {
    searchTypeText.setText(newsSearchTypeName);
  }

  public void setSearchTextAndType(String searchText, NewsSearchType typeText) {
    searchEditText.setText(searchText);
    // The cursor goes to the end: null text puts it at 0, "AAPL" at 4. Unlike setSearchText, the
    // watcher stays attached here, so while the field has focus the host gets this text through
    // onSearchTextChanged. typeText must be non-null.
    searchEditText.setSelection(searchText == null ? 0 : searchText.length());
    searchTypeText.setText(typeText.getNameRes());
  }

  public void setSearchText(String searchText) {
    // Detaching the watcher around setText keeps this change made in code from being reported back
    // as onSearchTextChanged.
    searchEditText.removeTextChangedListener(textWatcher);
    searchEditText.setText(searchText);
    searchEditText.setSelection(searchText == null ? 0 : searchText.length());
    searchEditText.addTextChangedListener(textWatcher);
  }

  //================ Public Methods ================
  public void setEventListener(NewsCondenseViewListener eventListener) {
    this.eventListener = eventListener;
  }
}
