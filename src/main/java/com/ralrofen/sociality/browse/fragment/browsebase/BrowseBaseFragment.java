/*
 * Keeps one paged member list and one list of search results, each drawn by an adapter the
 * subclass sets in initBrowseRecyclerView. viewCreated restores the filter and the last saved
 * list, wires up pull-to-refresh, scroll paging and the search key, then calls refresh. loadPage
 * appends pages while tracking pageNum, hstId, hasMore and isLoading. showSearch swaps which list
 * is visible. Both request handlers are cancelled on refresh, on a new search and when the view is
 * destroyed.
 */
package com.ralrofen.sociality.browse.fragment.browsebase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.browse.R;
import com.ralrofen.sociality.browse.dialog.FilterLocationDialog;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.FilterBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

/**
 * Member list (match_filter, paged, pull to refresh) narrowed by the saved location filter, and a
 * second list for a search by username (search_username). Subclasses pick the adapters and
 * layout managers of the two lists.
 */
public abstract class BrowseBaseFragment extends BaseFragment implements ACacheKeyConfig {

    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    @BindViewById(id = "browse_recyclerview")
    protected RecyclerView mBrowseRecyclerView;
    @BindViewById(id = "browse_recyclerview_search")
    protected RecyclerView mBrowseRecyclerViewSearch;
    @BindViewById(id = "browse_swipe_refresh")
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @BindViewById(id = "browse_edittext_search")
    private EditText mEditTextSearch;
    @BindViewById(id = "browse_textview_location")
    private TextView mTextViewLocation;
    @BindViewById(id = "browse_textview_empty")
    private TextView mTextViewEmpty;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    protected RecyclerView.Adapter mBrowseAdapter;
    protected RecyclerView.Adapter mBrowseSearchAdapter;
    protected List<UserProfileItemBean> mBrowseItemBeanList = new ArrayList<UserProfileItemBean>();
    protected List<UserProfileItemBean> mBrowseItemBeanSearchList = new ArrayList<UserProfileItemBean>();

    private HttpHelper httpHelper = new HttpHelper();
    private FilterBean mFilterBean;
    /**
     * Index of the next page to request; 0 means the next reply replaces the list.
     */
    private int pageNum = 0;
    private int hstId = 0;
    private boolean isLoading = false;
    private boolean hasMore = true;
    private boolean isSearchShown = false;
    /**
     * Kept so a refresh can cancel a page still in flight before it resets the paging state.
     */
    private HttpHandler mBrowseHandler;
    private HttpHandler mSearchHandler;

    /**
     * Sets the adapters (over mBrowseItemBeanList and mBrowseItemBeanSearchList), layout managers
     * and decorations of mBrowseRecyclerView and mBrowseRecyclerViewSearch.
     */
    protected abstract void initBrowseRecyclerView();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Lists change often, so a refresh must not be answered from the GET cache.
        httpHelper.configCurrentHttpCacheExpiry(1);
        Object saved = filterCache().getAsObject(ACACHE_KEY_FILTERBEAN);
        // A missing entry, or an object of another type, falls back to a new FilterBean.
        mFilterBean = saved instanceof FilterBean ? (FilterBean) saved : new FilterBean();
        // Must run before the saved list is shown below, since that calls notifyDataSetChanged on
        // mBrowseAdapter.
        initBrowseRecyclerView();
        showLocationFilter();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mBrowseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Asks for more only when a downward scroll reaches the last item, no page is
                // loading and the last page was full.
                if (dy > 0 && !isLoading && hasMore && isLastItemShown()) {
                    loadPage();
                }
            }
        });
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // The list saved by the last load (or favourite) shows while the refresh runs.
        Object savedList = filterCache().getAsObject(ACACHE_KEY_BROWSE_LIST);
        if (savedList instanceof List && !((List) savedList).isEmpty()) {
            mBrowseItemBeanList.addAll((List<UserProfileItemBean>) savedList);
            mBrowseAdapter.notifyDataSetChanged();
            mProgressCombineView.showContent();
        } else {
            mProgressCombineView.showLoading();
        }
        refresh();
    }

    @OnClickEvent(ids = {"browse_button_search", "browse_textview_location"})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.browse_button_search) {
            search();
        } else if (v.getId() == R.id.browse_textview_location) {
            FilterLocationDialog dialog = new FilterLocationDialog(mActivity, mFilterBean);
            // The dialog edits mFilterBean in place and closes by cancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The filter is saved before refreshing so the next viewCreated restores it;
                    // the search list is closed so the new browse list is visible.
                    filterCache().put(ACACHE_KEY_FILTERBEAN, mFilterBean);
                    showLocationFilter();
                    showSearch(false);
                    mProgressCombineView.showLoading();
                    refresh();
                }
            });
            dialog.show();
        }
    }

    public void refresh() {
        if (mBrowseHandler != null) {
            mBrowseHandler.cancel();
        }
        // Resetting hstId to 0 lets the reply to the first page set a new one.
        pageNum = 0;
        hstId = 0;
        hasMore = true;
        loadPage();
    }

    private void loadPage() {
        isLoading = true;
        mBrowseHandler = RequestHelper.getBrowserList(httpHelper, pageNum, PAGE_SIZE, hstId, mFilterBean, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Replies that arrive after the fragment is detached are dropped before they touch
                // any views.
                if (!isAdded()) {
                    return;
                }
                JSONObject response = JSON.parseObject(result);
                List<UserProfileItemBean> page = JSON.parseArray(response.getString("res"), UserProfileItemBean.class);
                if (page == null) {
                    page = new ArrayList<UserProfileItemBean>();
                }
                // The list is cleared only when the first page arrives, so the old list stays
                // visible during a refresh.
                if (pageNum == 0) {
                    mBrowseItemBeanList.clear();
                }
                // Later pages send the hst_id of the first one, so the server pages the same list.
                hstId = response.getIntValue("hst_id");
                mBrowseItemBeanList.addAll(page);
                // Example: a full page of 20 keeps paging on, while a page of 13 stops the scroll
                // listener from asking again.
                hasMore = page.size() >= PAGE_SIZE;
                // Incremented only after a successful page, so a failed page is requested again
                // with the same number.
                pageNum++;
                mBrowseAdapter.notifyDataSetChanged();
                CacheUtils.getInstance().putBrowseData(mBrowseItemBeanList);
                loadDone();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                loadFailed();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                loadFailed();
            }
        });
    }

    private void loadDone() {
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressCombineView.showContent();
        // While search results are shown, the empty text belongs to the search list and is left
        // alone.
        if (!isSearchShown) {
            mTextViewEmpty.setVisibility(mBrowseItemBeanList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadFailed() {
        if (!isAdded()) {
            return;
        }
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // If members are already on screen, a failure leaves them in place; only an empty list
        // turns into the retry view.
        if (mBrowseItemBeanList.isEmpty()) {
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressCombineView.showLoading();
                    refresh();
                }
            });
        }
    }

    private boolean isLastItemShown() {
        RecyclerView.LayoutManager layoutManager = mBrowseRecyclerView.getLayoutManager();
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports the last visible position of each span, and the largest one
            // counts. Passing null lets the layout manager allocate the array.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // With any other layout manager, last stays -1, which passes only when the list is empty.
        // Example: with 20 items and the last visible at 19, 19 >= 19 is true.
        return last >= layoutManager.getItemCount() - 1;
    }

    /**
     * An empty name goes back to the browse list.
     */
    private void search() {
        String username = mEditTextSearch.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden on every search, including an empty one.
        imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
        if (TextUtils.isEmpty(username)) {
            showSearch(false);
            return;
        }
        // Cancelling the older search keeps its late reply from overwriting the newer results.
        if (mSearchHandler != null) {
            mSearchHandler.cancel();
        }
        mProgressCombineView.showLoading();
        mSearchHandler = RequestHelper.getBrowserListByUsername(httpHelper, hstId, username, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) {
                    return;
                }
                List<UserProfileItemBean> found = JSON.parseArray(JSON.parseObject(result).getString("res"), UserProfileItemBean.class);
                mBrowseItemBeanSearchList.clear();
                // A reply without a res array leaves the search list empty, which shows the empty
                // text.
                if (found != null) {
                    mBrowseItemBeanSearchList.addAll(found);
                }
                mBrowseSearchAdapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
                showSearch(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (isAdded()) {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                mProgressCombineView.showContent();
            }
        });
    }

    private void showSearch(boolean show) {
        isSearchShown = show;
        mBrowseRecyclerViewSearch.setVisibility(show ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        // The empty text always reflects whichever list has just been made visible.
        List<UserProfileItemBean> shown = show ? mBrowseItemBeanSearchList : mBrowseItemBeanList;
        mTextViewEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showLocationFilter() {
        String text;
        // Type 2 shows the single location item. Type 1 joins city, state and country and skips
        // empty parts, so "Lyon", "" and "France" give "Lyon, France"; type 1 also needs a
        // country. Anything else shows as anywhere.
        if (mFilterBean.getLocationType() == 2 && !TextUtils.isEmpty(mFilterBean.getLocationItem())) {
            text = mFilterBean.getLocationItem();
        } else if (mFilterBean.getLocationType() == 1 && !TextUtils.isEmpty(mFilterBean.getCountryItem())) {
            StringBuilder region = new StringBuilder();
            for (String part : new String[]{mFilterBean.getCityItem(), mFilterBean.getStateItem(), mFilterBean.getCountryItem()}) {
                if (!TextUtils.isEmpty(part)) {
                    region.append(region.length() > 0 ? ", " : "").append(part);
                }
            }
            text = region.toString();
        } else {
            text = getString(R.string.browse_filter_anywhere);
        }
        mTextViewLocation.setText(getString(R.string.browse_filter_location, text));
    }

    /**
     * The filter and the saved list are kept per signed-in user.
     */
    private ACache filterCache() {
        // CacheUtils must hold a UserBean when this runs, since its usr_id is read without a
        // check.
        return ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id());
    }

    @Override
    public void onDestroyView() {
        // Both requests are cancelled so no callback runs against views that are being destroyed.
        if (mBrowseHandler != null) {
            mBrowseHandler.cancel();
        }
        if (mSearchHandler != null) {
            mSearchHandler.cancel();
        }
        super.onDestroyView();
    }
}
