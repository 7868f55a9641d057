/*
 * Shows news categories as a flat list whose row count, items and view types all come from a
 * CategoryIndex: type 0 is a category, 1 a sub-category header and 2 a sub-category. Every row
 * inflates the same layout, and each holder subclass adjusts it in applyLayout and decides whether
 * the row can be tapped and whether its divider shows. The selection is a single adapter position.
 * Taps on selectable rows update it and refresh the old and new rows, bind ticks the checkbox of
 * the row at that position, and getSelectedCategory reads the item found there.
 */
package com.brivarex.mobile.stocktrading.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCheckBox;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.panel.CategoryIndex;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;
import java.util.Map;

public class NewsCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Holds the flattened rows. setCategories rebuilds it, and the adapter makes no notify call
     * when that happens.
     */
    protected CategoryIndex categoryTree = new CategoryIndex();

    /**
     * -1 means nothing is selected. Otherwise it is an adapter position, so after setCategories it
     * refers to whatever item now sits at that position.
     */
    private int selectedIndex = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryBaseViewHolder)holder, position);
    }

    public CategoryBaseViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View categoryView = inflater.inflate(R.layout.view_news_select_category_cell, parent, false);
        CategoryBaseViewHolder viewHolder;
        switch (viewType) {
            // The default case falls through to case 0, so any unexpected type becomes a plain
            // category row.
            default:
            case 0: // category
                viewHolder = new CategoryViewHolder(categoryView);
                break;

            case 1: // sub-category header
                viewHolder = new HeaderViewHolder(categoryView);
                break;

            case 2: // sub-category
                viewHolder = new ChildCategoryViewHolder(categoryView);
                break;


        }
        return viewHolder;
    }

    public void bindViewHolder(CategoryBaseViewHolder holder, int position) {
        holder.bind(categoryTree.getItem(position));
    }

    public void setCategories(List<NewsCategory> newsCategories, Map<NewsCategory, List<NewsCategory>> subCategories) {
        categoryTree.update(newsCategories, subCategories);
    }

    @Override
    public int getItemCount() {
        return categoryTree.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return categoryTree.getFlag(position);
    }

    public void selectCategory(NewsCategory category) {
        for (int i = 0; i < categoryTree.getCount(); i++) {
            // Matches by reference rather than equals, and stops at the first hit. If no row holds
            // the category, selectedIndex is left unchanged, and no rows are refreshed either way.
            if (categoryTree.getItem(i) == category) {
                selectedIndex = i;
                return;
            }
        }
    }

    public NewsCategory getSelectedCategory() {
        if (selectedIndex == -1) {
            return null;
        }
        return categoryTree.getItem(selectedIndex);
    }



    abstract class CategoryBaseViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        BaseCheckBox checkBox;
        protected View dividerView;


        CategoryBaseViewHolder(View v) {
            super(v);
            // The views are looked up first because isSelectable and applyLayout, called from this
            // constructor, use titleView and checkBox, and these calls run before any subclass
            // field initialisers.
            this.titleView = (TextView) v.findViewById(R.id.tvTitle);
            this.checkBox = (BaseCheckBox) v.findViewById(R.id.cbCheckbox);
            this.dividerView = v.findViewById(R.id.cellDivider);

            // Header rows get neither a click listener nor a ripple, so they can never become
            // selected.
            if (isSelectable()) {
                i.a(v, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int oldSelectedIndex = selectedIndex;
                        // The selection is taken from the row's position at the moment of the tap.
                        selectedIndex = getAdapterPosition();

                        // c is called for the new row whenever the selection differs, and for the
                        // old row only when a previous selection exists.
                        if (oldSelectedIndex != selectedIndex) {
                            if (oldSelectedIndex >= 0) {
                                NewsCategoryAdapter.this.notifyItemChanged(oldSelectedIndex);
                            }
                            NewsCategoryAdapter.this.notifyItemChanged(selectedIndex);
                        }
                    }
                });

                new RippleBuilder(v.getContext()).setView(v).apply();
            }
            applyLayout();
        }


        protected void bind( NewsCategory category) {
            titleView.setText(category.getName());
            // The checkbox shows whether this row's current position equals the stored selection.
            setChecked(getAdapterPosition() == selectedIndex);

            final int visibility = hasDivider() ? View.VISIBLE : View.GONE;
            dividerView.setVisibility(visibility);
        }

        void setChecked(boolean checked) {
            checkBox.setStatus(checked);
        }

        abstract void applyLayout();

        protected abstract boolean isSelectable();

        protected abstract boolean hasDivider();
    }

    protected class HeaderViewHolder extends CategoryBaseViewHolder {
        HeaderViewHolder(View v) {
            super(v);
        }
        @Override
        void applyLayout() {
            // Header rows never show a checkbox.
            checkBox.setVisibility(View.GONE);
        }

        @Override
        protected boolean isSelectable() {
            return false;
        }

        @Override
        protected boolean hasDivider() {
            return true;
        }
    }

    protected class ChildCategoryViewHolder extends CategoryBaseViewHolder {
        ChildCategoryViewHolder(View v) {
            super(v);

        }

        @Override
        void applyLayout() {
            // Indents sub-categories by widening only the title's left padding, keeping the other
            // three paddings as they are.
            int padding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.general_large_margin_20px);
            titleView.setPadding(padding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        }

        @Override
        protected boolean isSelectable() {
            return true;
        }

        @Override
        protected boolean hasDivider() {
            return false;
        }
    }

    protected class CategoryViewHolder extends CategoryBaseViewHolder {
        CategoryViewHolder(View v) {
            super(v);
        }

        @Override
        void applyLayout() {

        }

        @Override
        protected boolean hasDivider() {
            // The divider is hidden only when getAdapterPosition() returns 0.
            return getAdapterPosition() != 0;
        }

        @Override
        protected boolean isSelectable() {
            return true;
        }
    }

}
