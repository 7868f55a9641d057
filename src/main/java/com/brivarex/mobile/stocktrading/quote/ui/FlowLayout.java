/*
 * Arranges title/value cells into horizontal rows that it adds as children of this layout. addItem
 * drops invalid weights and decides, from the running weight of the current row, whether the cell
 * fits or a new row must be started. addCell then inflates the cell's view, sizes it by weight and
 * attaches one accessibility text. The row state lives in currentRow and currentWeight, and clear
 * resets both so the next item starts afresh.
 */
package com.brivarex.mobile.stocktrading.quote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Flow layout is derived from LinearLayout.
 * <p>
 * It arranges cells in rows; a row holds cells whose weights add up to at most {@code maxColumns}.
 * <p>
 * {@link FlowCell} takes a weight between 1 and {@code maxColumns}. For example, with the default of 2,
 * an item with weight of 2 takes the whole row and an item with weight of 1 takes half of the row.
 */
public class FlowLayout extends LinearLayout {

    /**
     * Also used as each row's weight sum, so a cell's weight divided by this value is its share of
     * the row width.
     */
    private int maxColumns = 2;
    /**
     * Running total of the weights in currentRow. It is reset by startNewRow and clear.
     */
    private int currentWeight;
    private int cellMargin;
    private LinearLayout currentRow;

    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initMargin();
    }

    public FlowLayout(final Context context) {
        this(context, null);
    }

    public FlowLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initMargin() {
        cellMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_large_margin_20px);
    }

    public void addItem(FlowCell cell) {
        // Weights outside 1..maxColumns are ignored without adding anything.
        if (cell.getWeight() > maxColumns || cell.getWeight() <= 0)
            return;

        // Example with maxColumns 2: a row holding weight 1 accepts another weight 1 (total 2),
        // but a weight-2 cell gives 3 > 2 and opens a new row.
        if (currentRow == null || (currentWeight >= maxColumns) || cell.getWeight() + currentWeight > maxColumns) {
            startNewRow();
        }
        addCell(cell);
    }

    private void startNewRow() {
        currentRow = new LinearLayout(getContext());
        currentRow.setOrientation(HORIZONTAL);
        // Fixing the weight sum makes a partly filled row leave empty space: a lone weight-1 cell
        // takes half the width instead of stretching across it.
        currentRow.setWeightSum(maxColumns);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(currentRow, params);
        currentWeight = 0;
    }

    private void addCell(FlowCell cell) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.quote_list_detail_row, currentRow, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
        LinearLayout llTitleAndValue = (LinearLayout) view.findViewById(R.id.llTitleNValue);
        View divider = view.findViewById(R.id.divider);

        tvTitle.setText(cell.getTitle());
        tvValue.setText(cell.getValue());

        // The child count is the number of rows, so it equals 1 for every cell placed while the
        // first row is being filled.
        if (getChildCount() == 1) {
            // if first row, hide the divider
            divider.setVisibility(GONE);
        }
        // Zero width with a weight lets the cell's width come entirely from its weight share.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = cell.getWeight();
        currentWeight += cell.getWeight();
        // Only a cell that leaves the row unfilled gets a right margin. In a 1 + 1 row the first
        // cell has the margin, and the second, which brings the total to 2, has none.
        if(currentWeight < maxColumns) {
            // not full size
            params.setMargins(0, 0, cellMargin, 0);
        }
        view.setLayoutParams(params);
        currentRow.addView(view);

        // Title and value are joined into one spoken string, so accessibility reads the cell as a
        // unit.
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(llTitleAndValue)
                .setText(cell.getTitle() + StringDecoder.decode(5599) + cell.getValue())
                .attach();
    }

    /**
     * Nulling currentRow forces the next addItem to start a new row.
     */
    public void clear() {
        removeAllViews();
        currentRow = null;
        currentWeight = 0;
    }


    /**
     * Plain holder of display text and weight. Its weight is not checked here; addItem filters it.
     */
    public static class FlowCell {

        private String title;
        private String value;
        private int weight;

        public FlowCell(String title, String value, int weight) {
            this.title = title;
            this.value = value;
            this.weight = weight;
        }

        public String getTitle() {
            return this.title;
        }


        public String getValue() {
            return value;
        }


        public int getWeight() {
            return weight;
        }
    }
}
