/*
 * Drives a paged RecyclerView screen. onViewCreated sets the subclass's layout manager, has the
 * subclass build its adapter, adds the end-of-list scroll check, hooks pull-to-refresh to this
 * class and then starts the first load. The subclass's getListData fetches the page it is given.
 * The subclass must move numberOfPages forward itself, because the base only ever resets it to 1.
 * The subclass must also call setLastPage and onContentLoadEnd when a response arrives. The fields
 * numberOfPages, lastPage and recyclerViewAdapter are the state shared between the scroll
 * listener, the refresh path and the subclass.
 */
package com.garlero.riseliving.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlero.riseliving.R;

/**
 * Base of the paged list screens: the list (R.id.rvList) in a pull-to-refresh (R.id.swipeRefreshLayout) with a first
 * load indicator (R.id.pbListLoading). The first page loads when the view is created; scrolling to the last row adds
 * the subclass's loader row and asks for the next page (numberOfPages), until setLastPage(true).
 */
public abstract class BaseFragmentWithScrollRecyclerView extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * This is the page number passed to getListData. It starts at 1 and goes back to 1 in
     * resetPagination.
     */
    private int numberOfPages = 1;
    /**
     * While this is true, scrolling requests no further pages; only resetPagination clears it.
     */
    private boolean lastPage;
    /**
     * This stays null until setRecyclerViewAdapter runs, and until then the insert notification is
     * skipped.
     */
    private RecyclerView.Adapter<?> recyclerViewAdapter;

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract int getDataListSize();

    public abstract void initAdapter();

    public abstract void getListData(int page);

    /**
     * A subclass overrides this to append its loading-row item to the data, so getDataListSize
     * grows by one.
     */
    public void addLoaderInList() { }

    /**
     * Returning true stops the repeated onScrolled callbacks at the list's end from requesting the
     * same page again.
     */
    public abstract boolean isLoadMoreInProgress();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = list(view);
        // The layout manager is attached before initAdapter, which is expected to call
        // setRecyclerViewAdapter.
        list.setLayoutManager(getLayoutManager());
        initAdapter();
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int size = getDataListSize();
                // No page is requested when the last page has arrived, when the list is still
                // empty or the first load is pending, when the layout manager is not linear, or
                // while a load is running.
                if (lastPage || size == 0 || !(layoutManager instanceof LinearLayoutManager) || isLoadMoreInProgress()) {
                    return;
                }
                // For example, with 10 rows, last visible position 9 is at least 9, so the next
                // page is requested; position 8 requests nothing.
                if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= size - 1) {
                    addLoaderInList();
                    if (recyclerViewAdapter != null) {
                        // The size is read again after the loader row is added. With 10 rows plus
                        // the loader, the insert is reported at position 10.
                        recyclerViewAdapter.notifyItemInserted(getDataListSize() - 1);
                    }
                    getListData(numberOfPages);
                }
            }
        });
        // The layout must contain R.id.swipeRefreshLayout, or this line throws a
        // NullPointerException.
        SwipeRefreshLayout refresh = view.findViewById(R.id.swipeRefreshLayout);
        refresh.setOnRefreshListener(this);
        // The first load runs last, once the adapter and listeners are in place.
        onContentLoadStart();
    }

    /** Loads the first page again. */
    @Override
    public void onContentLoadStart() {
        // Resetting first makes a refresh or a Retry ask for page 1 and allows paging again.
        resetPagination();
        showShimmerEffect();
        getListData(numberOfPages);
    }

    @Override
    public void onContentLoadEnd() {
        // super hides the progress dialog. This override also stops the pull-to-refresh spinner
        // and hides the first-load indicator.
        super.onContentLoadEnd();
        View view = getView();
        if (view != null) {
            ((SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout)).setRefreshing(false);
        }
        hideShimmerView();
    }

    @Override
    public void onRefresh() {
        onContentLoadStart();
    }

    /**
     * This only shows the spinner. setRefreshing(true) does not call onRefresh.
     */
    public void startSwipeRefresh() {
        View view = getView();
        if (view != null) {
            ((SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        }
    }

    public void showShimmerEffect() {
        setLoadingVisibility(View.VISIBLE);
    }

    public void hideShimmerView() {
        setLoadingVisibility(View.GONE);
    }

    /**
     * When there is no view or the layout has no pbListLoading, nothing happens.
     */
    private void setLoadingVisibility(int visibility) {
        View view = getView();
        View loading = view == null ? null : view.findViewById(R.id.pbListLoading);
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }

    public void resetPagination() {
        numberOfPages = 1;
        lastPage = false;
    }

    /**
     * Every call adds another divider decoration, so calling it twice draws two dividers.
     */
    public void setSpaceItemDecoration() {
        View view = getView();
        if (view != null && getContext() != null) {
            list(view).addItemDecoration(
                    new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public RecyclerView.Adapter<?> getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter<?> adapter) {
        // If the view does not exist yet, the adapter is only stored and the list does not receive
        // it.
        recyclerViewAdapter = adapter;
        View view = getView();
        if (view != null) {
            list(view).setAdapter(adapter);
        }
    }

    /** Shows the list's data again after it changed. */
    public void resetRecyclerViewAdapter() {
        if (recyclerViewAdapter != null) {
            // This rebinds every row, not just the ones that changed.
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /** The list: R.id.rvList, or R.id.rvData in the door lists of the mobile access. */
    private RecyclerView list(View view) {
        RecyclerView list = view.findViewById(R.id.rvList);
        return list != null ? list : view.findViewById(R.id.rvData);
    }

    /** Shows the error with "Retry", which loads the list again. */
    public void showSnackBarWithAction(String message) {
        showErrorSnackBarWithAction(message);
    }

    /** Whether the user's property offers the feature (service category) of the slug. */
    public boolean isServiceCategoryAccess(String slug) {
        // A null dbHelper, or no feature stored for the slug, gives false.
        return dbHelper != null && dbHelper.getFeatureBySlugFromDB(slug) != null;
    }
}
