// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView: a RecyclerView with a pull-to-refresh header and a load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The adapter given to setAdapter is wrapped: position 0 is the refresh header and the last
 * position the load-more footer. The wrapped adapter's notifications pass through with their
 * positions unchanged, so item i of the data is position i + 1 here.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final String TEXT_PULL = "Pull down to refresh";
    private static final String TEXT_RELEASE = "Release to refresh";
    private static final String TEXT_REFRESHING = "Refreshing...";

    private LinearLayout mHeaderView;
    private ImageView mArrowView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private LinearLayout mFooterView;
    private int mRefreshHeight;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mLastY = -1;
    private LoadingListener mLoadingListener;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (56 * getResources().getDisplayMetrics().density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mHeaderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mArrowView = new ImageView(context);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText = new TextView(context);
        mHeaderText.setText(TEXT_PULL);
        mHeaderText.setPadding(mRefreshHeight / 4, mRefreshHeight / 3, 0, mRefreshHeight / 3);
        mHeaderView.addView(mArrowView);
        mHeaderView.addView(mHeaderProgress);
        mHeaderView.addView(mHeaderText);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooterView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        footerText.setText("Loading...");
        footerText.setPadding(mRefreshHeight / 4, mRefreshHeight / 3, 0, mRefreshHeight / 3);
        mFooterView.addView(footerText);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            loadMoreComplete();
        }
    }

    /** Style code of the refresh indicator; the stand-in always draws a small spinner. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Style code of the load-more indicator; the stand-in always draws a small spinner. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mArrowView.setImageResource(resId);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                getAdapter().notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                getAdapter().notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                getAdapter().notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                getAdapter().notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                getAdapter().notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * Shows the header in its refreshing state and calls onRefresh, as a completed pull does.
     */
    public void pullToRefresh() {
        scrollToPosition(0);
        startRefresh();
    }

    public void refreshComplete() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(View.GONE);
        mArrowView.setVisibility(View.VISIBLE);
        mArrowView.setRotation(0);
        mHeaderText.setText(TEXT_PULL);
        // The header shuts at once. The library first shows a finished state and then animates the
        // header closed.
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        mFooterView.getLayoutParams().height = 0;
        mFooterView.requestLayout();
    }

    private void startRefresh() {
        mRefreshing = true;
        mArrowView.setVisibility(View.GONE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(TEXT_REFRESHING);
        setHeaderHeight(mRefreshHeight);
        if (mLoadingListener != null) {
            mLoadingListener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private boolean isHeaderAtTop() {
        View frame = (View) mHeaderView.getParent();
        return frame != null && frame.getParent() == this && frame.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (!mRefreshing && isHeaderAtTop() && (dy > 0 || getHeaderHeight() > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    boolean release = getHeaderHeight() >= mRefreshHeight;
                    mArrowView.setRotation(release ? 180 : 0);
                    mHeaderText.setText(release ? TEXT_RELEASE : TEXT_PULL);
                    if (getHeaderHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        refreshComplete();
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Coming to rest with the last row in view starts one load-more, until loadMoreComplete.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled
                || mLoadingMore || mRefreshing) {
            return;
        }
        // Any layout manager that is not a LinearLayoutManager fails this cast, such as a
        // StaggeredGridLayoutManager. The library checks for that manager and handles it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int count = layoutManager.getItemCount();
        if (count > 2 && layoutManager.findLastVisibleItemPosition() >= count - 2) {
            mLoadingMore = true;
            mFooterView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFooterView.requestLayout();
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (position == 0 || position == getItemCount() - 1) {
                return NO_ID;
            }
            return mAdapter.getItemId(position - 1);
        }

        /**
         * Header and footer rows are empty frames; binding moves the one header or footer view
         * into the frame being shown.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(frame) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position != 0 && position != getItemCount() - 1) {
                mAdapter.onBindViewHolder(holder, position - 1);
                return;
            }
            View content = position == 0 ? mHeaderView : mFooterView;
            if (content.getParent() != holder.itemView) {
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                ((ViewGroup) holder.itemView).addView(content);
            }
        }
    }
}
