/*
 * Wraps a subclass's data rows in a RecyclerView adapter that adds one progress row at the end
 * while shouldLoad is true, and asks for more data when scrolling reaches that row. The
 * constructor attaches a scroll listener that sets isLoading and calls onLoadMore. No further
 * request fires until the owner calls setLoading(false) after new rows arrive, or
 * setShouldLoad(false) when nothing remains; both refresh the whole list. Subclasses supply rows
 * through the Load methods, whose positions equal adapter positions because the footer always sits
 * last.
 */
package com.allelor.mobilize.target.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.allelor.mobilize.target.R;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer row. Subclass view types must differ from 0, since
     * onCreateViewHolder builds a progress row for type 0.
     */
    private static final int LOADING = 0;
    /**
     * While true the scroll listener starts no new request; it has no effect on whether the footer
     * shows.
     */
    public boolean isLoading = false;
    /**
     * Controls both the footer and the scroll trigger, since loadingVisible returns it unchanged.
     */
    public boolean shouldLoad = true;
    private int visibleThreshold = 1;
    private final OnLoadMoreListener onLoadMoreListener;

    public LoadMoreAdapter(final OnLoadMoreListener onLoadMoreListener, RecyclerView recyclerView) {
        this.onLoadMoreListener = onLoadMoreListener;

        // The layout manager must be set before this constructor runs; with any other manager
        // shouldLoad starts false, so no footer shows and no listener is installed.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // This count includes the footer: with 10 data rows it is 11, and with
                    // threshold 1 the request fires once position 10, the footer, is the last
                    // visible item.
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (shouldLoad && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && onLoadMoreListener != null) {
                        // Set before the callback so scroll events during the request cannot start
                        // a second one.
                        isLoading = true;
                        setLoading(true);
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        } else {
            shouldLoad = false;
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        notifyDataSetChanged();
    }

    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
        if(!shouldLoad)
            isLoading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position becomes the footer, and only while it is visible; every other
        // position goes to the subclass.
        return loadingVisible() && position == (getItemCount() - 1) ? LOADING : getItemViewTypeLoad(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == LOADING ? new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false)) : onCreateViewHolderLoad(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind, so only data positions reach the subclass.
        if (!loadingVisible() || position != (getItemCount() - 1)) {
            onBindViewHolderLoad(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return getItemCountLoad() + (loadingVisible() ? 1 : 0);
    }

    private boolean loadingVisible() {
        return shouldLoad;
    }

    public abstract int getItemViewTypeLoad(int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolderLoad(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderLoad(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCountLoad();

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
