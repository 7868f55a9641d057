/*
 * Draws a two-sided order-book chart. Ask rows stack upward in the top half and bid rows stack
 * downward in the bottom half; each row is a horizontal bar scaled against maxValue with its price
 * at the outer edge, around a centre bar split between the two side colours. Callers store state
 * through the package-level setters, with the market type set before the max value, and the View
 * pipeline does the rest. onMeasure sizes the height from the header and row stack, invalidate
 * rebuilds paints, label width and accessibility text, and onDraw lays out centre positions,
 * labels, centre indicator, grid, axes and bars in that order. One touch listener turns a short
 * tap into a tooltip selection and a 600 ms hold into a callback, while a single elapsed-time
 * value drives both the centre split and the triangle fade.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.quote.contract.BidAskChartListener;

import java.math.BigDecimal;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * The text helpers used throughout drawing (applyTextStyle, measureText, drawText, getAscent) are
 * inherited from StyledTextView; the chart itself is painted entirely in onDraw.
 */
public class BidAskChart extends StyledTextView {
	private int percentTextStyle;
	private int labelTextStyle;
	private int priceTextStyle;
	private int axisWidth;
	/**
	 * barStrokeWidth is both the bar thickness, and so the row height less one gap, and the drag
	 * distance that cancels a tap in the touch listener.
	 */
	private int barStrokeWidth;
	private int hairlineWidth;
	private int barGap;
	private int axisTextStyle;
    private int labelMargin;
    private int centerBarWidth;
    private int centerGap;

    private int bidFillColor;
    private int askStrokeColor;
    private int bidColor;
    private int askColor;
	private int descriptionColor;
	private int dividerColor;
    private int circleStrokeColor;
    /**
     * Triangle colours are derived once from the side colours; drawPointer passes them back
     * through ColorAlpha.withAlpha with an animated factor on every frame.
     */
    private int bidTriangleColor;
	private int askTriangleColor;
    private int bidInactiveColor;
    private int askInactiveColor;
	private int lightGreyColor;
    
    private Paint centerAskPaint;
	private Paint centerBidPaint;
    private Paint midCirclePaint;
    
    private Paint askFillPaint;
    private Paint bidFillPaint;
    
    private Paint priceTextPaint;
    private Paint percentPaint;
    private Paint labelTextPaint;
    private Paint titleTextPaint;

    // The coordinates for each vertical axes
    private float centerX;
    /**
     * Inner edges of the bid and ask bar areas, centerGap beyond each edge of the centre bar. They
     * are set in computeCenterPositions during each draw and reused by selectAt and drawTooltip,
     * so hit-testing depends on a prior draw.
     */
    private float bidSideX;
    private float askSideX;

    // Regarding path
	private Path pointerPath;
	private Paint bidAxisPaint;

	private Paint askLinePaint;
    private Paint gridPaint;

	private Paint askAxisPaint;
	private Paint bidLinePaint;

    private Path tooltipPath;
    private Paint tooltipStrokePaint;
    private Paint tooltipTextPaint;
	private int tooltipTextStyle;
	private int tooltipVerticalGap;
	private int tooltipHorizontalPadding;
	private int tooltipFillColor;
	private int tooltipStrokeColor;
	private int tooltipStrokeWidth;
    private int tooltipArrowWidth;
	private int textColor;
	private int tinyMargin;

	/**
	 * Identifies one tapped row by side and index into priceLevels, and carries the level itself.
	 * equals and hashCode use only side and index, so two selections of the same row compare equal
	 * even when the level objects differ.
	 */
	public static class TouchSelection {
		public boolean isBid;
		public PriceLevel priceLevel;
		public int index;

		public TouchSelection(boolean isBid, PriceLevel priceLevel, int index) {
			this.isBid = isBid;
			this.priceLevel = priceLevel;
			this.index = index;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			TouchSelection that = (TouchSelection) o;

			if (isBid != that.isBid) return false;
			return index == that.index;

		}

		@Override
		public int hashCode() {
			int result = (isBid ? 1 : 0);
			result = 31 * result + index;
			return result;
		}
	}
	/**
	 * Current tooltip selection. null means no tooltip, with every row drawn in its active colour;
	 * it is set on tap release and cleared when a long press fires.
	 */
	private TouchSelection selection = null;

	private BidAskChartListener touchListener;
	/**
	 * One list drives both halves: entry i is drawn as the i-th ask row above the middle line and
	 * the i-th bid row below it.
	 */
	private List<? extends PriceLevel> priceLevels;
	private MarketType marketType;


	/**
	 * Horizontal length of a bar whose size equals maxValue; recomputed at the start of every
	 * onDraw.
	 */
	private float maxBarLength;
	private String maxText;
	/**
	 * Denominator for every bar: length = maxBarLength × size / maxValue.
	 */
	private long maxValue;
	private double askPercent;
	private double bidPercent;
	private BidAskData bidAskData;
	/**
	 * Height of one half's row stack. The view is (headerHeight + barStackHeight) × 2 tall, with
	 * asks in [headerHeight, headerHeight + barStackHeight] and bids in the band of equal height
	 * directly below.
	 */
	private float barStackHeight;
	private float headerHeight;
	private float labelWidth;
	/**
	 * Milliseconds into the entrance animation: 0 is the start state and animationDuration the
	 * settled one. drawCenterIndicator animates over the first shortAnimationDuration and
	 * drawPointer over the second.
	 */
	private long animationElapsed;
	private int animationDuration;
	private int shortAnimationDuration;
	private TimeInterpolator interpolator;

	/**
	 * Integer-place count used to size the price column; it starts at 1, and computeDecimalPlaces
	 * only ever raises it.
	 */
	private int decimalPlaces = 1;

	/**
	 * Constructor for programmatically use
	 * @param context
	 */
	public BidAskChart(Context context) {
		this(context, null);
	}

	/**
	 * Constructor for XML resource use
	 * @param context
	 * @param attrs
	 */
	public BidAskChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor for XML resource use with a default style attribute
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public BidAskChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Dimensions and colours are resolved once here; initPaints builds paints from them lazily
		// on every invalidate and measure.
		loadResources(attrs);
		initializeView();
	}

	
	protected void loadResources(AttributeSet attrs) {
		axisWidth = getContext().getResources().getDimensionPixelSize(R.dimen.quote_bid_ask_chart_axis_width);
		barStrokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.quote_bid_ask_chart_stroke_width);
		barGap = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
		labelMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
		hairlineWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);
        centerBarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.quote_bid_ask_center_bar_width);
		centerGap = getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);

        askStrokeColor = ContextCompat.getColor(getContext(), R.color.hsbc_ask_stroke);
		askColor = ContextCompat.getColor(getContext(), R.color.hsbc_dark_blue);
		askInactiveColor = ContextCompat.getColor(getContext(), R.color.hsbc_ask_inactive);
        bidFillColor = ContextCompat.getColor(getContext(), R.color.hsbc_bid_fill);
		bidColor = ContextCompat.getColor(getContext(), R.color.hsbc_primary);
		bidInactiveColor = ContextCompat.getColor(getContext(), R.color.hsbc_bid_inactive);
        lightGreyColor = ContextCompat.getColor(getContext(), R.color.hsbc_light_grey);
		dividerColor = ContextCompat.getColor(getContext(), R.color.hsbc_divider);
		descriptionColor = ContextCompat.getColor(getContext(), R.color.hsbc_description);
        circleStrokeColor = ContextCompat.getColor(getContext(), R.color.hsbc_light_grey);
		bidTriangleColor = ColorAlpha.withAlpha(bidColor, 0.3f);
		askTriangleColor = ColorAlpha.withAlpha(askColor, 0.3f);

        axisTextStyle = R.style.TextViewStyle_Body3;
		priceTextStyle = R.style.TextViewStyle_Body4;
		percentTextStyle = R.style.TextViewStyle_Percentage;
		labelTextStyle = R.style.TextViewStyle_Body2;

		tooltipTextStyle = R.style.TextViewStyle_Body2;
		tooltipVerticalGap = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
		tooltipHorizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
        tooltipFillColor = ContextCompat.getColor(getContext(), R.color.hsbc_lightbg);
        tooltipStrokeColor = ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_light_grey), 0.5f);
		textColor = ContextCompat.getColor(getContext(), R.color.hsbc_text);
		tooltipStrokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);
        tooltipArrowWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_3px);
        tinyMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
	}

	protected void initializeView() {
		shortAnimationDuration = getContext().getResources().getInteger(R.integer.animation_short);
		// The full entrance spans two short durations: the first moves the centre split, the
		// second fades in the triangles.
		animationDuration = shortAnimationDuration * 2;
		interpolator = new AccelerateDecelerateInterpolator();

        pointerPath = new Path();

		// Handle bid/ask tooltip touch selection.
		// This is a custom implementation as we need short-tap to see tooltip, while long-press to trigger
		// popup.
		setOnTouchListener(new OnTouchListener() {

			// Listener state: pressed marks a pending tap, downX/downY hold the point later
			// hit-tested, and handler/longPressRunnable hold the long-press timer; handler is
			// reset to null when the timer fires or is cancelled.
			boolean pressed;
			float downX;
			float downY;
			Handler handler;
			Runnable longPressRunnable;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_HOVER_ENTER:
					case MotionEvent.ACTION_DOWN: {
						Logger.debug(StringDecoder.decode(5553), StringDecoder.decode(5554));
						// No tap or long press begins while there are no rows, which keeps
						// selectAt away from an empty list.
						if (priceLevels != null && priceLevels.size() > 0) {
							pressed = true;
							downX = event.getX();
							downY = event.getY();
							// Any timer left from an earlier press is cancelled before a new one
							// is posted, so at most one long press is pending.
							if (handler != null) {
								handler.removeCallbacks(longPressRunnable);
							}
							handler = new Handler();
							// Runs after 600 ms with no release and no large move. It drops the
							// tap and any visible tooltip, then reports the row under the original
							// down point to the listener; that selection is null when the press
							// fell outside both bar areas.
							longPressRunnable = new Runnable() {
								@Override
								public void run() {
									Logger.debug(StringDecoder.decode(5334), StringDecoder.decode(5335));
									pressed = false;
									selection = null;
									invalidate();
									if (touchListener != null) {
										TouchSelection selection = selectAt(downX, downY);
										touchListener.setBidAskChart(selection);
									}
									handler = null;
								}
							};
							handler.postDelayed(longPressRunnable, 600);
						}
						break;
					}
					// Release before the timer fires cancels the long press. If the press still
					// counts as a tap, the row under the down point becomes the selection; outside
					// the bars that is null, which hides the tooltip.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_HOVER_EXIT:
					case MotionEvent.ACTION_CANCEL: {
						Logger.debug(StringDecoder.decode(5551), StringDecoder.decode(5552));
						if (handler != null) {
							handler.removeCallbacks(longPressRunnable);
							handler = null;
						}
						if (pressed) {
							pressed = false;
							selection = selectAt(downX, downY);
							invalidate();
						}
						break;
					}
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_HOVER_MOVE: {
						if (handler != null) {
							float x = event.getX();
							float y = event.getY();
							double distance = Math.sqrt((downX - x) * (downX - x) + (downY - y) * (downY - y));

							Logger.debug(StringDecoder.decode(5547), StringDecoder.decode(5548), distance);

							// Moving farther than one bar thickness cancels both the long press
							// and the tap. With barStrokeWidth 10, a 6-by-8 drag gives distance 10
							// and still counts; a 9-by-9 drag gives about 12.7 and cancels.
							if (distance > barStrokeWidth) {
								Logger.debug(StringDecoder.decode(5549), StringDecoder.decode(5550));
								handler.removeCallbacks(longPressRunnable);
								handler = null;
								pressed = false;
							}
						}
						break;
					}
				}
				// Every event is consumed, so the view's own onTouchEvent is not invoked.
				return true;
			}
		});
	}

	public void playEntranceAnimation() {
		// Replays from the start state. A 0→1 animator lasting animationDuration copies its
		// current play time into animationElapsed and posts a redraw on each frame.
		animationElapsed = 0;
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animationElapsed = animation.getCurrentPlayTime();
				postInvalidateOnAnimation();
			}
		});
		animator.setDuration(animationDuration);
		animator.start();
	}

	/**
	 * Hit-tests a point against the two bar areas. Asks lie right of askSideX within the top band
	 * and bids left of bidSideX within the lower band, each band widened by half a gap at both
	 * ends. Example with stroke 10 and gap 5: a bid tap 20 px below the lower band's top gives (20
	 * + 2.5) / 15 = 1.5, so row 1.
	 */
	private TouchSelection selectAt(float x, float y) {
		Logger.debug(StringDecoder.decode(9766), StringDecoder.decode(9767), x, y);

		boolean isBid;
		int index;
		float top = headerHeight + barStackHeight;
		float bottom = top + barStackHeight;
		if (x > askSideX && y < headerHeight + barStackHeight + barGap / 2f && y > headerHeight - barGap / 2f) {
			isBid = false;
		}
		else if (x < bidSideX && y > top - barGap / 2f && y < bottom + barGap / 2f) {
			isBid = true;
		}
		else {
			return null;
		}
		float heightPerRow = barStrokeWidth + barGap;
		if (isBid) {
			index = (int) ((y - top + barGap / 2f) / heightPerRow);
		}
		else {
			index = (int) ((y - headerHeight + barGap / 2f) / heightPerRow);
			// Ask row 0 sits at the bottom of its band, so the raw index is flipped; with 5
			// levels, a raw 0 (top of the band) maps to 4.
			index = priceLevels.size() - index - 1;
		}

		// At the widened far edge the raw value reaches size, e.g. 5 for 5 rows; these two lines
		// keep the index inside the list.
		index = index < 0 ? 0 : index;
		index = index >= priceLevels.size() ? priceLevels.size() - 1 : index;

		PriceLevel selectedPriceLevel = priceLevels.get(index);
		return new TouchSelection(isBid, selectedPriceLevel, index);
	}
	
	/**
	 * Set market type
	 *
	 * @param marketType
	 *        market type
	 */
	void setMarketType(MarketType marketType) {
		this.marketType = marketType;
	}

	/**
	 * Set bid, ask price level
	 *
	 * @param quotes
	 *        List of price levels
	 * @param animate
	 */
	void setPriceLevels(List<? extends PriceLevel> quotes, boolean animate) {
		// true puts the chart straight into its settled state; false puts it into the start state
		// (split at 50%, triangles invisible), which stays until playEntranceAnimation runs.
		// Nothing is redrawn here.
		animationElapsed =  animate ? animationDuration : 0;
		this.priceLevels = quotes;
		computeDecimalPlaces(priceLevels);
	}

	public void setHasAnimated(boolean hasAnimated) {
		// Same state switch as setPriceLevels' animate flag, but triggers a redraw immediately.
		this.animationElapsed = hasAnimated ? animationDuration : 0;
		invalidate();
	}

	/**
	 * Set both bid and ask percentage
	 *
	 * @param bidPercent
	 *        bid percentage value
	 * @param askPercent
	 *        ask percentage value
	 */
	void setPercentages(float bidPercent, float askPercent) {
		// Stored as doubles for the centre split and percentage text; when both are 0, the split
		// stays at the middle and no text is drawn.
		this.bidPercent = bidPercent;
		this.askPercent = askPercent;
	}

	/**
	 * Set bid/ask price data
	 *
	 * @param bidAskData
	 *        bid/ask price data
	 */
	void setBidAskPriceData(BidAskData bidAskData) {
		this.bidAskData = bidAskData;
	}

	/**
	 * Set maximum bid, ask value
	 *
	 * @param maxValue
	 *        maximum value
	 */
	void setMaxValue(long maxValue) {
		// maxText is formatted now with the current marketType, so setMarketType must come first
		// for the label to use that market's code.
		this.maxValue = maxValue;
		setMaxText(maxValue);
	}

	/**
	 * Set maximum text for drawing
	 *
	 * @param maxValue
	 *        maximum value
	 */
	private void setMaxText(long maxValue) {
		maxText = NumberFormatter.formatLong(getContext(), maxValue,
                MarketCodeMapper.getMarketCode(marketType));
	}

	public void setOnTouchDataDetectedListener(BidAskChartListener listener) {
		// Receives the selection from a long press, which may be null.
		this.touchListener = listener;
	}

	@Override
	public void invalidate() {
		// Every invalidate also rebuilds paints, the price column width and the accessibility
		// text. Setters that only store a field take effect after the next invalidate or layout
		// pass.
		initPaints();
		updateLabelWidth();
		updateAccessibility();
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // Nothing is drawn until rows and a market type are both present; price formatting and
        // label width both read marketType.
        if (priceLevels == null || priceLevels.size() == 0 || marketType == null) {
            return;
        }
		// maxBarLength must be set before drawAll and drawBars, which both read it; drawAll also
		// fills the centre positions that drawBars uses.
		maxBarLength = computeBarMaxLength(canvas);
		drawAll(canvas);
		drawBars(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Paints are prepared first because measureHeaderHeight measures text with titleTextPaint.
        // The height is forced to measureHeight's value, while the width follows the parent's
        // spec.
        initPaints();
		int height = (int) measureHeight();
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height , MeasureSpec.EXACTLY));
	}

	/**
	 * Raises decimalPlaces until each row's ask and bid price is below 10^decimalPlaces, giving
	 * the integer-place count of the largest price, but never less than the current value.
	 * Example: starting at 1, a price of 1234.5 passes 10, 100, 1000 and 10000 and ends at 4. A
	 * null list sets it to 0.
	 */
	protected void computeDecimalPlaces(List<? extends PriceLevel> priceLevels) {
		if (priceLevels == null) {
			decimalPlaces = 0;
		} else {
			for (PriceLevel priceLevel : priceLevels) {
				while (DecimalUtils.isGreaterOrEqual(priceLevel.getAskPrice(), new BigDecimal(Math.pow(10, decimalPlaces)))) {
					decimalPlaces++;
				}
				while (DecimalUtils.isGreaterOrEqual(priceLevel.getBidPrice(), new BigDecimal(Math.pow(10, decimalPlaces)))) {
					decimalPlaces++;
				}
			}
		}
	}

    /**
     * Builds a sample string sized for the widest price: a base piece, one piece per
     * decimalPlaces, and, when the market code is positive, one further piece plus one per
     * fraction place. Its measured width is the price column that computeBarMaxLength subtracts.
     */
    protected void updateLabelWidth() {
        int maximumFractionDigits = MarketCodeMapper.getMarketCode(marketType);
        String labelText = StringDecoder.decode(9770);
        for (int i = 0; i < decimalPlaces; i++) {
            labelText = labelText + StringDecoder.decode(9771);
        }
        if (maximumFractionDigits > 0) {
            labelText = labelText + StringDecoder.decode(9772);
            for (int i = 0; i < maximumFractionDigits; i++) {
                labelText = labelText + StringDecoder.decode(9773);
            }
        }
        labelWidth = measureTextWidth(priceTextPaint, labelText);
    }

	/**
	 * Measure chart height
	 */
	protected float measureHeight() {
		// With no rows the view measures 0 high, and the cached header and stack heights are left
		// as they were.
		if (priceLevels == null || priceLevels.size() == 0) {
			Logger.debug(StringDecoder.decode(9776), StringDecoder.decode(9777), 0f);
			return 0;
		}
		// Both heights are cached for every drawing and hit-testing step, so a layout pass must
		// follow a change in row count for the geometry to match.
		headerHeight = measureHeaderHeight();
		barStackHeight = computeBarStackHeight();
        float res = (headerHeight + barStackHeight) * 2;
        Logger.debug(StringDecoder.decode(9774), StringDecoder.decode(9775), res);
		return res;
	}

	/**
	 * @return height of the maximum value label plus the bar gap
	 */
	protected int measureHeaderHeight() {
		// maxText must already be set by setMaxValue, since its length is read here. The label's
		// text height plus one bar gap forms the header above the asks and, mirrored, the footer
		// below the bids.
		Rect rect = new Rect();
        applyTextStyle(titleTextPaint, axisTextStyle);
		titleTextPaint.getTextBounds(maxText, 0, maxText.length(), rect);
		return rect.height() + barGap;
	}


	/**
	 * Uses the text's bounding-box width rather than its advance width.
	 */
	protected int measureTextWidth(Paint paint, String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	
	protected int computeBarStackHeight() {
		if (priceLevels == null || priceLevels.size() == 0) {
		    return 0;
        }
		// n bars of barStrokeWidth with n − 1 gaps between them; e.g. 5 levels, stroke 10 and gap
		// 5 give 50 + 20 = 70.
		return priceLevels.size() * barStrokeWidth + (priceLevels.size() - 1) * barGap;
	}

	 /**
     * Compute drawing bar length
     */
	protected float computeBarMaxLength(Canvas canvas) {
		// Half the width beside the centre bar, minus the centre gap, axis, price column and
		// margin. Example: width 1000, centre bar 4, gap 15, axis 2, label 80 and margin 15 give
		// 996 / 2 − 112 = 386; the result can be negative on narrow views.
		return (getCanvasWidth(canvas) - centerBarWidth) / 2f - (centerGap + axisWidth + labelWidth + labelMargin);
	}

	protected float computeRightAxisX(Canvas canvas) {
		// Centre of the ask axis line; the width and axisWidth halves are integer divisions. Width
		// 1000, centre bar 4, gap 15 and axis 2 give 500 + 2 + 15 + 1 = 518, and the left axis
		// mirrors this at 482.
		return (getCanvasWidth(canvas) / 2 + centerBarWidth / 2f + centerGap + axisWidth / 2);
	}

	protected float computeLeftAxisX(Canvas canvas) {
        return getCanvasWidth(canvas) / 2 - (centerBarWidth / 2f + centerGap + axisWidth / 2);
	}
	
	// ================
	//   drawing
	// ================

	protected void initPaints() {
		// Bid Bar
		if (bidLinePaint == null)
			bidLinePaint = new Paint();
		// Paints are created once but reconfigured on each call, so colours changed during drawing
		// (bar, price text, triangle alpha) return to their base values here.
		bidLinePaint.setColor(bidFillColor);
		bidLinePaint.setStrokeWidth(barStrokeWidth);

		// Bid axis
		if (bidAxisPaint == null)
			bidAxisPaint = new Paint();
		bidAxisPaint.setColor(bidColor);
		bidAxisPaint.setStrokeWidth(axisWidth);

		// Ask Bar
		if (askLinePaint == null)
			askLinePaint = new Paint();
		askLinePaint.setColor(askStrokeColor);
		askLinePaint.setStrokeWidth(barStrokeWidth);

		// Ask axis
		if (askAxisPaint == null)
			askAxisPaint = new Paint();
		askAxisPaint.setColor(askColor);
		askAxisPaint.setStrokeWidth(axisWidth);

		// Price labels
		if (priceTextPaint == null)
			priceTextPaint = new Paint();
		applyTextStyle(priceTextPaint, priceTextStyle);


		// Line Color
		if (gridPaint == null)
			gridPaint = new Paint();
		gridPaint.setColor(dividerColor);
		gridPaint.setStrokeWidth(hairlineWidth);
		gridPaint.setStyle(Paint.Style.STROKE);

		// Axis label
		if (titleTextPaint == null)
			titleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		applyTextStyle(titleTextPaint, axisTextStyle);
		titleTextPaint.setColor(descriptionColor);

		// Middle bar (ask)
		if (centerAskPaint == null)
			centerAskPaint = new Paint();
		centerAskPaint.setColor(askColor);
        centerAskPaint.setStrokeWidth(centerBarWidth);
		// Middle bar (bid)
		if (centerBidPaint == null)
			centerBidPaint = new Paint();
		centerBidPaint.setColor(bidColor);
        centerBidPaint.setStrokeWidth(centerBarWidth);
		// Circle
		if (midCirclePaint == null)
			midCirclePaint = new Paint();
		midCirclePaint.setStyle(Paint.Style.STROKE);
		midCirclePaint.setColor(circleStrokeColor);
        midCirclePaint.setStrokeWidth(hairlineWidth);

		if (askFillPaint == null)
			askFillPaint = new Paint();
		askFillPaint.setStyle(Paint.Style.FILL);
		askFillPaint.setColor(askTriangleColor);
		if (bidFillPaint == null)
			bidFillPaint = new Paint();
		bidFillPaint.setStyle(Paint.Style.FILL);
		bidFillPaint.setColor(bidTriangleColor);

		if (percentPaint == null) {
			percentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		}
		applyTextStyle(percentPaint, percentTextStyle);

		if (labelTextPaint == null) {
			labelTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		}
		applyTextStyle(labelTextPaint, labelTextStyle);

		if (tooltipPath == null) {
			tooltipPath = new Path();
		}
		if (tooltipStrokePaint == null) {
			tooltipStrokePaint = new Paint();
		}
		tooltipStrokePaint.setStrokeWidth(tooltipStrokeWidth);
		if (tooltipTextPaint == null) {
			tooltipTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		}
		tooltipTextPaint.setColor(textColor);
		applyTextStyle(tooltipTextPaint, tooltipTextStyle);
	}

	/**
	 * Order matters: computeCenterPositions fills centerX, bidSideX and askSideX, which
	 * drawCenterIndicator, then drawBars and selectAt, read.
	 */
	protected void drawAll(Canvas canvas) {
		// Calculate several center x positions
		computeCenterPositions(canvas);
		// draw maximum value labels
		drawLabels(canvas);
		// draw middle bar, percentages and triangles
		drawCenterIndicator(canvas);
		// draw grid
		drawGrid(canvas);
	}

	/**
     * Calculate several center x positions
     */
	protected void computeCenterPositions(Canvas canvas) {
		// With width 1000, centre bar 4 and gap 15, centerX is 500, bidSideX 483 and askSideX 517.
		centerX = getCanvasWidth(canvas) / 2f;
		bidSideX = centerX - centerBarWidth / 2f - centerGap;
		askSideX = centerX + centerBarWidth / 2f + centerGap;
	}

	/**
	 * Draws maxText twice, centred on x by subtracting its bounds' centerX. The first sits
	 * top-right at the far end of the ask span, with its baseline at the text height. The second
	 * sits bottom-left at labelWidth + labelMargin, which is exactly where a full-size bid bar
	 * ends, with its baseline at the view's bottom.
	 */
	protected void drawLabels(Canvas canvas) {
        // draw axes label
        Rect textSize = measureText(titleTextPaint, maxText);
        float x = computeRightAxisX(canvas) + axisWidth / 2f + maxBarLength - textSize.centerX();
        float y = textSize.height();
        drawText(canvas, titleTextPaint, axisTextStyle, maxText, x, y);
        x = labelWidth + labelMargin - textSize.centerX();
        y = getHeight();
        drawText(canvas, titleTextPaint, axisTextStyle, maxText, x, y);
	}

	/**
	 * Five vertical lines per side at fifths of maxBarLength beyond the axis edge; ask lines span
	 * the top band and bid lines the band below. The fifth line, at full scale under maxText, is
	 * dashed, and the effect is reset every iteration because the paint is shared.
	 */
	protected void drawGrid(Canvas canvas) {
		float rightAxisX = computeRightAxisX(canvas);
		float leftAxisX = computeLeftAxisX(canvas);
		float rightGridX = rightAxisX + axisWidth / 2f;
		float leftGridX = leftAxisX - axisWidth / 2f;
		float top = headerHeight;
		float bottom = top + barStackHeight;

		// Example: maxBarLength 386 gives steps of 77.2, so ask lines fall at 519 + 77.2·i for i =
		// 1..5, the last at about 905.
		float xIncrement = (maxBarLength * 1f) / 5;
		for (int i = 1; i <= 5; i++) {
			if (i == 5) {
				gridPaint.setPathEffect(new DashPathEffect(new float[]{
						hairlineWidth * 2, hairlineWidth * 2}, 0));
			} else {
				gridPaint.setPathEffect(null);
			}
			Path gridPath = new Path();
			float x = rightGridX + i * xIncrement;
			gridPath.moveTo(x, top);
			gridPath.lineTo(x, bottom);
			canvas.drawPath(gridPath, gridPaint);
			gridPath.reset();
			x = leftGridX - i * xIncrement;
			gridPath.moveTo(x, bottom);
			gridPath.lineTo(x, bottom + barStackHeight);
			canvas.drawPath(gridPath, gridPaint);
		}
	}

	protected void drawCenterIndicator(Canvas canvas) {
		// Progress over the first short duration, elapsed / shortAnimationDuration capped at 1,
		// then eased by the accelerate-decelerate interpolator.
		float animationProgress = (animationElapsed - shortAnimationDuration * 0) * 1f / shortAnimationDuration;
		animationProgress = animationProgress > 1f ? 1f : animationProgress;
		float interpolatedProgress = interpolator.getInterpolation(animationProgress);

		float askBarLength;
		// With both percentages 0, the split stays at the middle of the centre bar and no
		// percentage text is drawn.
		if(askPercent == 0 && bidPercent == 0){
            askBarLength = barStackHeight;
        }
		else {
            // The split eases from 50% toward bidPercent, and askBarLength is that share of the
            // full centre height 2·barStackHeight, since the denominator reduces to 100. Example:
            // stack 70, bidPercent 60 and full progress give 0.6 × 140 = 84 px, truncated to int.
            double adjustmentPercent = 50f + (bidPercent - 50f) * interpolatedProgress;
            askBarLength = (int) (2 * barStackHeight * adjustmentPercent / (100f - adjustmentPercent + adjustmentPercent));
            // top is the bottom edge of the bid band; the askPercent text and its label are drawn
            // there from askSideX in bidColor.
            float top = headerHeight + 2 * barStackHeight;

            // Collect text related position data for percentage
            percentPaint.setColor(bidColor);
            labelTextPaint.setColor(bidColor);
            String askPercentText = NumberFormatter.formatDoubleWithScale(getContext(), askPercent, 1);
            Rect percentValueSize = measureText(percentPaint, askPercentText);
            drawText(canvas, percentPaint, percentTextStyle, askPercentText, askSideX, top);
            float labelX = askSideX + percentValueSize.width() + barGap;
            drawText(canvas, labelTextPaint, labelTextStyle, StringDecoder.decode(9778), labelX, top);

            // Collect text related position data for percentage
            String bidPercentText = NumberFormatter.formatDoubleWithScale(getContext(), bidPercent, 1);
            percentValueSize = measureText(percentPaint, bidPercentText);
            Rect labelSize = measureText(labelTextPaint, StringDecoder.decode(9779));
            // This pair is right-aligned to bidSideX: the label ends at bidSideX and the value
            // sits one gap to its left, on a baseline offset from headerHeight by getAscent, in
            // askColor.
            float rightLabelX = bidSideX - labelSize.width();
            float rightPercentValueX = rightLabelX - percentValueSize.width() - barGap;
            float y = headerHeight + getAscent(percentPaint);

            // Draw Right side percentage
            percentPaint.setColor(askColor);
            labelTextPaint.setColor(askColor);
            drawText(canvas, labelTextPaint, labelTextStyle, StringDecoder.decode(9780), rightLabelX, y);
            drawText(canvas, percentPaint, percentTextStyle, bidPercentText, rightPercentValueX, y);
        }

		// Middle
		canvas.drawLine(centerX, headerHeight, centerX, headerHeight + askBarLength, centerAskPaint);

		// Middle - Bid
		canvas.drawLine(centerX, headerHeight + askBarLength, centerX, headerHeight + barStackHeight * 2, centerBidPaint);

        // Draw triangle in middle
		drawPointer(canvas, headerHeight + askBarLength);

        // circle
		canvas.drawCircle(centerX,headerHeight + askBarLength , centerBarWidth, midCirclePaint);
	}

	/**
	 * 绘制中线位置的指向线
	 *
	 */
	protected void drawPointer(Canvas canvas, float y) {

        // Draw triangle in middle

		int canvasWidth = getCanvasWidth(canvas);
		// Two filled triangles join the split point y on the centre bar to one full band each: the
		// right one reaches across the centre gap to the ask band, the left one to the bid band.
		int canvasCenterX = canvasWidth / 2;

        // animation
		float animationProgress = (animationElapsed - shortAnimationDuration * 1) * 1f / shortAnimationDuration;
		// Triangle fade uses the second short duration: (elapsed − short) / short clamped to [0,
		// 1], eased, then scaled by 0.3 as the factor for ColorAlpha.withAlpha; the factor is 0 at
		// elapsed 0 and 0.3 at full duration.
		animationProgress = animationProgress > 1f ? 1f : animationProgress;
		animationProgress = animationProgress < 0f ? 0f : animationProgress;
		float interpolatedProgress = interpolator.getInterpolation(animationProgress) * 0.3f;
		int currentAskTriangleColor = ColorAlpha.withAlpha(askTriangleColor, interpolatedProgress);
		int currentBidTriangleColor = ColorAlpha.withAlpha(bidTriangleColor, interpolatedProgress);
		askFillPaint.setColor(currentAskTriangleColor);
		bidFillPaint.setColor(currentBidTriangleColor);

		// Right Side
		pointerPath.reset();
        // centerBarWidth / 2 is integer division; the apex starts at the bar edge and the base
        // lies centerGap further out.
        int startX = canvasCenterX + centerBarWidth / 2;
        pointerPath.moveTo(startX, y);
        pointerPath.lineTo(startX + centerGap, headerHeight);
		pointerPath.lineTo(startX + centerGap, headerHeight + barStackHeight);
		pointerPath.lineTo(startX, y);
		canvas.drawPath(pointerPath, askFillPaint);

		// Left Side
		pointerPath.reset();
        startX = canvasCenterX - centerBarWidth / 2;
        pointerPath.moveTo(startX, y);
		pointerPath.lineTo(startX - centerGap, headerHeight + barStackHeight);
		pointerPath.lineTo(startX - centerGap, headerHeight + barStackHeight * 2);
		pointerPath.lineTo(startX, y);
		canvas.drawPath(pointerPath, bidFillPaint);
	}

	/**
	 * Draw axes, bid/ask bars and tooltips
	 *
	 */
	protected void drawBars(Canvas canvas) {

		// Axes
		drawAxes(canvas);

		// Rows are placed outward from the middle line: row i's centre is (stroke + gap)·i +
		// stroke/2 away, upward for asks and downward for bids. With stroke 10 and gap 5, row 2
		// lies 35 px from the middle.
		float startY = headerHeight + barStackHeight;
		// Draw bid and ask chart
		int length = priceLevels.size();
		for (int i = 0; i < length; i++) {
			PriceLevel quote = priceLevels.get(i);
			float y = (barStrokeWidth + barGap) * i + barStrokeWidth / 2f;
			// With no selection every row is active; with one, only the selected row on the
			// selected side stays active and all others use inactive colours.
			boolean selectable = true;
			boolean highlightAsk = true;
			boolean highlightBid = true;
			if (selection != null) {
				selectable = selection.index == i;
				highlightAsk = !selection.isBid;
				highlightBid = selection.isBid;
			}

			float yUp = startY - y;
			drawAskSide(canvas, quote, yUp, selectable && highlightAsk);
			float yDown = startY + y;
			drawBidSide(canvas, quote, yDown, selectable && highlightBid);

			// With no selection both checks pass, but drawTooltip returns at once, so a tooltip
			// appears only for the selected row.
			if (selectable && highlightAsk) {
				drawTooltip(canvas, selection, yUp);
			}
			if (selectable && highlightBid) {
				drawTooltip(canvas, selection, yDown);
			}
		}
	}


	/**
	 * The ask axis spans the top band at computeRightAxisX, and the bid axis spans the band below
	 * at computeLeftAxisX, each axisWidth thick.
	 */
	protected void drawAxes(Canvas canvas) {
		//Right side Axis
        float startY = headerHeight;
		float endY = headerHeight + barStackHeight;
		float rightAxisX = computeRightAxisX(canvas);
		canvas.drawLine(rightAxisX, startY, rightAxisX, endY, askAxisPaint);

		// Left Side Axis
		endY = endY + barStackHeight;
		float leftAxisX = computeLeftAxisX(canvas);
		canvas.drawLine(leftAxisX, startY + barStackHeight, leftAxisX, endY, bidAxisPaint);
	}

	/**
	 * 绘制指定位置的 Side
	 * 
	 */
	protected void drawAskSide(Canvas canvas, PriceLevel quote, float startY, boolean animateColor) {
		// Color
		int color = (animateColor ? askStrokeColor : askInactiveColor);

        applyTextStyle(askAxisPaint, priceTextStyle);

        // drawline:start point and stop point
		float startX  = askSideX + axisWidth;
        // The market code is passed as the scale for formatting prices.
        int decimals = MarketCodeMapper.getMarketCode(marketType);
		// A null size draws a zero-length bar. Example: size 250, max 1000 and maxBarLength 386
		// give 96.5, cast to 96 px.
		float percentOfMaxValue = (quote.getAskSize() == null) ? 0 : quote.getAskSize() * 1.0f / maxValue;
		int barLength = (int)(maxBarLength * percentOfMaxValue);
		float endX = startX + barLength;
		askLinePaint.setColor(color);
		canvas.drawLine(startX, startY, endX, startY, askLinePaint);

		// draw price

		int askColor = animateColor ? this.askColor : lightGreyColor;
		priceTextPaint.setColor(askColor);

		String askPrice = NumberFormatter.formatDecimalWithScale(
                getContext(), quote.getAskPrice(), decimals);
		Rect rect = measureText(priceTextPaint, askPrice);
		startY += rect.height() / 2f;
		// Ask prices are right-aligned 3 px from the canvas edge and shifted down by half their
		// height to sit on the bar's centre line.
		startX = getCanvasWidth(canvas) - rect.width() - 3;
		drawText(canvas, priceTextPaint, priceTextStyle, askPrice, startX, startY);
	}


	/**
	 * Mirrors drawAskSide: the bar grows leftward from bidSideX − axisWidth without int
	 * truncation, and the price is left-aligned at x 0.
	 */
	protected void drawBidSide(Canvas canvas, PriceLevel quote, float startY, boolean animateColor) {
		// Color
		int color = (animateColor ? bidFillColor : bidInactiveColor);

        applyTextStyle(bidAxisPaint, priceTextStyle);

        // drawline:start point and stop point
		float startX = bidSideX - axisWidth;
        int decimals = MarketCodeMapper.getMarketCode(marketType);
		float percentOfMaxValue = (quote.getBidSize() == null) ? 0 : quote.getBidSize() * 1.0f / maxValue;
		float endX = startX - maxBarLength * percentOfMaxValue;

		bidLinePaint.setColor(color);
		canvas.drawLine(startX, startY, endX, startY, bidLinePaint);

		// draw price

		int bidColor = animateColor ? this.bidColor : lightGreyColor;
		priceTextPaint.setColor(bidColor);

		String bidPrice = NumberFormatter.formatDecimalWithScale(
                getContext(), quote.getBidPrice(), decimals);
		Rect rect = measureText(priceTextPaint, bidPrice);
		// Here rect.height() / 2 is integer division, unlike the float half on the ask side.
		startY += rect.height() / 2;
		startX = 0;
		drawText(canvas, priceTextPaint, priceTextStyle, bidPrice, startX, startY);
	}

	/**
	 * Draws a bubble whose arrow tip at (x, y) touches the bar's inner end. The bid bubble extends
	 * right toward the centre, and the ask bubble extends left through a negative arrow length.
	 * The path is stroked, then filled with the same paint, so the fill covers the inner half of
	 * the outline.
	 */
	private void drawTooltip(Canvas canvas, TouchSelection selection, float y) {

		tooltipPath.reset();
		if (selection == null)
			return;
		float x;
		float arrowLength;
		float rectRight = 0;
		float rectLeft = 0;
		float textX = 0;

		// Content comes from selection.index, not from the row being drawn; drawBars calls this
		// only for the matching row.
		PriceLevel currentLevel = priceLevels.get(selection.index);
		Long size = selection.isBid ? currentLevel.getBidSize() : currentLevel.getAskSize();
		String volumnText = NumberFormatter.formatLongForMarket(getContext(), size, marketType);
		Rect rect = measureText(tooltipTextPaint, volumnText);
		float textHeight = rect.height();
		float textWidth = rect.width();
		if (selection.isBid) {
			// Bid layout: tip two stroke widths right of bidSideX, box from tip + arrow to that
			// plus text width and two paddings, text starting one padding inside.
			x = bidSideX + tooltipStrokeWidth * 2;
			arrowLength = tooltipArrowWidth;
			rectRight = x + arrowLength + textWidth + 2 * tooltipHorizontalPadding;
			rectLeft = x + arrowLength;
			textX = rectLeft + tooltipHorizontalPadding;
		}
		else {
			x = askSideX - tooltipStrokeWidth * 2;
			arrowLength = -tooltipArrowWidth;
			rectRight = x + arrowLength - textWidth - 2 * tooltipHorizontalPadding;
			rectLeft = x + arrowLength;
			textX = rectRight + tooltipHorizontalPadding;
		}
		tooltipPath.moveTo(x, y);
		tooltipPath.lineTo(x + arrowLength, y - textHeight / 2);
		tooltipPath.lineTo(x + arrowLength, y - textHeight / 2 - tooltipVerticalGap);
		tooltipPath.lineTo(rectRight, y - textHeight / 2 - tooltipVerticalGap);
		tooltipPath.lineTo(rectRight, y + textHeight / 2 + tooltipVerticalGap);
		tooltipPath.lineTo(x + arrowLength, y + textHeight / 2 + tooltipVerticalGap);
		tooltipPath.lineTo(x + arrowLength, y + textHeight / 2);
		tooltipPath.lineTo(x, y);

		tooltipStrokePaint.setColor(tooltipStrokeColor);
		tooltipStrokePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(tooltipPath, tooltipStrokePaint);
		tooltipStrokePaint.setColor(tooltipFillColor);
		tooltipStrokePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(tooltipPath, tooltipStrokePaint);

		drawText(canvas, tooltipTextPaint, tooltipTextStyle, volumnText, textX, y + textHeight / 2);
	}


	protected int getCanvasWidth(Canvas canvas) {
		// All width-based layout goes through this one protected method.
		return canvas.getWidth();
	}

	/**
	 * Runs on every invalidate. Once rows exist, the view is exposed to accessibility with a
	 * description built from the formatted ask and bid percentages in the quote_bid_ask_percent
	 * string; without rows it is hidden.
	 */
	private void updateAccessibility() {
		if (priceLevels != null) {
			setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
			String askPercentText = NumberFormatter.formatDoubleWithScale(getContext(), askPercent, 1) + StringDecoder.decode(9768);
			String bidPercentText = NumberFormatter.formatDoubleWithScale(getContext(), bidPercent, 1);
			String content = getContext().getString(R.string.quote_bid_ask_percent, askPercentText, bidPercentText) + StringDecoder.decode(9769);

			AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this).setText(content).attach();
		}
		else {
			setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
	}

	/**
	 * One order-book level supplying both sides' price and size; sizes are boxed, and a null size
	 * draws an empty bar.
	 */
	public interface PriceLevel {
		BigDecimal getAskPrice();
		Long getAskSize();
		BigDecimal getBidPrice();
		Long getBidSize();
	}

	/**
	 * Member-less type for the value held by setBidAskPriceData.
	 */
	public interface BidAskData {}
}
