/*
 * Text view that acts as a drop-down selector over items that supply their own display strings.
 * setSelectionList stores the items and sets a minimum width wide enough for the longest string
 * plus compound drawables and padding. itemClickListener opens a new DropdownPicker with the title
 * and the current index. Choosing an option updates the shown text and index and then passes the
 * chosen item to the SelectionListener.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.DropdownPicker;

import java.util.ArrayList;
import java.util.List;

public class AutoResizeSelectionBox<ST extends AutoResizeSelectionBox.DisplayItem> extends BaseTextView {
    /**
     * Passed to the picker as the preselected position. It becomes -1 when setSelected(item) gets
     * an item that is not in the list.
     */
    private int selectedIndex = 0;
    private List<ST> items;

    private SelectionListener<ST> selectionListener;
    private String title;

    public AutoResizeSelectionBox(Context context) {
        super(context);
    }

    public AutoResizeSelectionBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeSelectionBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before setSelected(int) or a click, because both read items.
     */
    public void setSelectionList(List<ST> items) {
        i.a((View) this, (View.OnClickListener)null);
        this.items = items;
        updateMinimumWidth();
        i.a(this, itemClickListener);
    }

    public void setSelected(int index) {
        this.selectedIndex = index;
        // An index outside the list throws from List.get. Only the text and index change; the
        // listener is not called.
        setText(items.get(index).getDisplayString(getContext()));
    }

    public void setSelected(ST item) {
        // indexOf matches with equals. An item not in the list still has its text shown, but the
        // index becomes -1.
        this.selectedIndex = this.items.indexOf(item);
        setText(item.getDisplayString(getContext()));
    }


    public void setOnSelectionListener(SelectionListener<ST> listener) {
        this.selectionListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            showPicker();
        }
    };

    private void updateMinimumWidth() {
        // find the longest string and measure it
        int minWidth = 0;
        // An empty list leaves minWidth at 0, so the width is only drawables and padding.
        for (ST item: this.items) {
            Rect r = new Rect();
            // Text Paint
            String str = item.getDisplayString(getContext());
            // getTextBounds uses the current paint, so the text size must be set before the list
            // for the width to match.
            getPaint().getTextBounds(str, 0, str.length(), r);

            if (minWidth < r.width()) {
                minWidth = r.width();
            }
        }

        Drawable[] drawables = getCompoundDrawables();

        for (Drawable d: drawables) {
            if (d == null) {
                continue;
            }

            // Each drawable's padding is counted twice: one 24 px drawable with 8 px padding adds
            // 40 px.
            minWidth = minWidth + d.getIntrinsicWidth() + (getCompoundDrawablePadding() * 2);
        }

        minWidth = minWidth + getPaddingLeft() + getPaddingRight();

        setMinimumWidth(minWidth);
    }

    private void showPicker() {
        List<String> displayValues = new ArrayList<>();
        for (ST item: items) {
            displayValues.add(item.getDisplayString(getContext()));
        }


        new DropdownPicker(getContext()).withItems(displayValues)
                .setTitle(this.title)
                .setOnSelectedListener(new DropdownPicker.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int index) {
                        // With no listener set, choosing an option changes nothing, not even the
                        // shown text.
                        if (selectionListener != null) {
                            setSelected(index);
                            selectionListener.onSelected(items.get(index));
                        }
                    }
                }).setSelectedPosition(selectedIndex).show();
    }


    public interface SelectionListener<ST extends DisplayItem> {
        void onSelected(ST obj);
    }

    public interface DisplayItem {
        String getDisplayString(Context context);
    }
}
