/*
 * Shows the news categories in a list and returns the chosen one to the calling activity.
 * TitledFragment drives the steps: createView inflates the layout, initViews finds the list, and
 * setupContent creates the adapter and then calls presenter.clearCategories. loadCategories fills
 * the adapter and marks a selection. On back, the adapter's selection goes to
 * presenter.showCategory, and selectCategory puts a category into the activity result and leaves.
 * setPresenter must run before setupContent, because setupContent and onBackPressed read the
 * presenter field with no null check.
 */
package com.brivarex.mobile.stocktrading.news.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.TitledFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.news.adapter.NewsCategoryAdapter;
import com.brivarex.mobile.stocktrading.news.contract2.NewsCategoryContract;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;

import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

/**
 * Implements NewsCategoryPresenter but keeps a NewsCategoryView in the field named presenter.
 * Calls go out through that field and come back in through the contract methods below.
 */
public class NewsCategoryFragment extends TitledFragment implements NewsCategoryContract.NewsCategoryPresenter {
    private NewsCategoryAdapter adapter;
    private RecyclerView categoryList;
    private NewsCategoryContract.NewsCategoryView presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return this.presenter;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_select_category, container, false);
    }

    @Override
    public void initViews(View layout) {
        this.categoryList = (RecyclerView) layout.findViewById(R.id.rvCategoryListView);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        this.categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter exists only after this line, so loadCategories and onBackPressed must not
        // run before setupContent.
        this.adapter = new NewsCategoryAdapter();
        this.categoryList.setAdapter(this.adapter);
        this.presenter.clearCategories();
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the screen: the current adapter selection goes to the presenter
        // first, so the choice is applied on leaving.
        this.presenter.showCategory(this.adapter.getSelectedCategory());
    }

    @Override
    public void selectCategory(NewsCategory category) {
        Intent intent = new Intent();
        // The landing screen reads this extra back with getSerializableExtra when it handles
        // request code 101.
        intent.putExtra(FdyyJv9r.CG8wOp4p(13897), category);
        // -1 is Activity.RESULT_OK, which the landing screen checks before it reads the category.
        getActivity().setResult(-1, intent);
        // The result is set before the back call so that it is in place when the screen closes.
        getActivity().onBackPressed();
    }

    @Override
    public String getTitle() {
        // getString needs an attached context, so a detached fragment uses the FdyyJv9r fallback
        // instead. The same guard appears in getScreenName and in the close-button label.
        return getContext() != null ? getString(R.string.common_apply) : FdyyJv9r.CG8wOp4p(13900);
    }

    @Override
    public void loadContent() {
        HsbcActionBar.BlurBuilder builder = new HsbcActionBar.BlurBuilder();
        // Only the right close button acts, and it goes back through the activity. The empty
        // onLeftClick means the left side does nothing.
        builder.setTitle(getScreenName()).setRightButton(R.drawable.btn_general_close, getContext() != null ? getString(R.string.label_common_btn_close) : FdyyJv9r.CG8wOp4p(13898)).setClickListener(new HsbcActionBar.DefaultClickListener() {
            @Override
            public void onRightClick(View view) {
                getActivity().onBackPressed();
            }

            @Override
            public void onLeftClick(View view) {
            }
        });
        setActionBar(builder);
    }

    @Override
    public void loadCategories(List<NewsCategory> featured, Map<NewsCategory, List<NewsCategory>> subMap, NewsCategory selectedCategory) {
        // The data is set first, then the selection, and a single notifyDataSetChanged redraws the
        // list with both.
        this.adapter.setCategories(featured, subMap);
        this.adapter.selectCategory(selectedCategory);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(NewsCategoryContract.NewsCategoryView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.news_filter_title) : FdyyJv9r.CG8wOp4p(13899);
    }
}
