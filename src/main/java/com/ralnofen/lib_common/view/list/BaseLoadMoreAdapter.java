package com.ralnofen.lib_common.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnofen.lib_common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Data rows, then a footer while more can be loaded (or, with setIsShowNoMore, once there is no
 * more); the no-data layout alone when there are no rows. Binding the footer with load-more enabled
 * asks the listener for the next page; pages are counted from 0 and hold PAGE_SIZE rows.
 */
public abstract class BaseLoadMoreAdapter<T extends BaseViewHolder<E>, E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int PAGE_SIZE = 15;
    private static final int TYPE_NO_DATA = -1;
    private static final int TYPE_FOOTER = -2;

    protected List<E> mDatas = new ArrayList<>();
    private boolean mLoadMoreEnable = true;
    private boolean mShowNoMore = false;
    private boolean mLoading = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListener mLoadMoreListener;

    public interface LoadMoreListener {
        void onLoadMore(long timestamp, int page, int pageSize);

        void onRefresh(int page, int pageSize);
    }

    public abstract int getNoDataToastViewLayoutId();

    public abstract T onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T holder, E item, int position);

    public int getDataCount() {
        return mDatas.size();
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void setIsShowNoMore(boolean showNoMore) {
        mShowNoMore = showNoMore;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void cleanData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addNextPageDataAndShow(List<E> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
        loadDataComplete();
    }

    /**
     * Ends the refreshing or loading state. The rows are not rebound, so a failed page is asked for
     * again only when the footer comes back into view.
     */
    public void loadDataComplete() {
        mLoading = false;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onRefresh() {
        if (mLoadMoreListener != null) {
            mLoading = true;
            mLoadMoreListener.onRefresh(0, PAGE_SIZE);
        }
    }

    private boolean hasFooter() {
        return mLoadMoreEnable || mShowNoMore;
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        if (count == 0) {
            return 1;
        }
        return hasFooter() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return TYPE_NO_DATA;
        }
        return position < getDataCount() ? getDataItemViewType(position) : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_DATA || viewType == TYPE_FOOTER) {
            int layoutId = viewType == TYPE_NO_DATA ? getNoDataToastViewLayoutId() : R.layout.item_load_more;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_FOOTER) {
            holder.itemView.<TextView>findViewById(R.id.load_more_tv).setText(mLoadMoreEnable ? "加载中…" : "没有更多了");
            if (mLoadMoreEnable && !mLoading && mLoadMoreListener != null) {
                mLoading = true;
                mLoadMoreListener.onLoadMore(System.currentTimeMillis(), mDatas.size() / PAGE_SIZE, PAGE_SIZE);
            }
        } else if (viewType != TYPE_NO_DATA) {
            onBindViewHolder((T) holder, position < mDatas.size() ? mDatas.get(position) : null, position);
        }
    }
}
