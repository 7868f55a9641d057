package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brivarex.mobile.stocktrading.general.adapter.SelectableListAdapter;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * A drop-down list shown as a small dialog under (or above) an anchor view; picking a row
 * reports its index and closes the dialog.
 */
public class DropdownBubbleView {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private DropdownBubbleView() {
    }

    public static class Builder {

        public enum DialogStyle {
            MarketSubType
        }

        private final Context context;
        private List<String> items = new ArrayList<>();
        private int selectedPosition = -1;
        private DialogStyle dialogStyle = DialogStyle.MarketSubType;
        private OnItemSelectedListener listener;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private int width;
        private int height;
        private View anchorView;
        private boolean above;
        private int xOffset;
        private int yOffset;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            return this;
        }

        public Builder setItems(List<String> items, int selectedPosition) {
            this.items = items;
            this.selectedPosition = selectedPosition;
            return this;
        }

        public Builder setDialogStyle(DialogStyle dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        public Builder setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A size of 0 wraps the content.
         */
        public Builder setDialogSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnchorView(View anchorView, boolean above, int xOffset, int yOffset) {
            this.anchorView = anchorView;
            this.above = above;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        public Dialog show(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            FrameLayout content = new FrameLayout(context);
            content.setBackgroundColor(ContextCompat.getColor(context, R.color.hsbc_white));
            content.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            SelectableListAdapter adapter = new SelectableListAdapter(context, R.layout.view_dropdown_row, items, selectedPosition);
            adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                    dialog.dismiss();
                }
            });
            recyclerView.setAdapter(adapter);
            content.addView(recyclerView);
            dialog.setContentView(content);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
                if (anchorView != null) {
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);
                    params.gravity = Gravity.TOP | Gravity.START;
                    params.x = location[0] - xOffset;
                    params.y = above ? location[1] - yOffset : location[1] + anchorView.getHeight() + yOffset;
                }
                window.setAttributes(params);
            }
            dialog.show();
            return dialog;
        }
    }
}
