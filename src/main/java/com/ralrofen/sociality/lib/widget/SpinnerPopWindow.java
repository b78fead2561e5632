/*
 * Shows a ListAdapter's rows in a focusable, wrap-content popup with a transparent background,
 * optionally followed by a "more" footer row. The constructors store the adapter and options. init
 * then inflates the layout, attaches the footer and adapter, and routes row clicks back to this
 * class. A row click dismisses the popup before forwarding to the caller's item listener, while a
 * tap on the footer's text goes to a separate more-item listener. The refesh methods push new data
 * through the stored adapter.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * 简单下拉菜单
 */
public class SpinnerPopWindow extends PopupWindow implements
        AdapterView.OnItemClickListener {
    private Context mContext;
    /**
     * Read by init and by the footer-text setters. It defaults to true for the two-argument
     * constructor, which sets no animation style.
     */
    private boolean hasMoreItem = true;
    private ListView mListView;
    /**
     * Kept exactly as passed in; the ListView wraps it when a footer is present, so refesh works
     * on this reference.
     */
    public ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemSelectListener;
    private LinearLayout mContentView;
    private OnMoreItemClickListener mOnMoreItemClickListener;
    private View footView;

    public SpinnerPopWindow(Context context, ListAdapter adapter) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        init();
    }
    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        // hasMoreItem must be assigned before init, which reads it to decide whether to add the
        // footer.
        this.hasMoreItem = hasMoreItem;
        this.setAnimationStyle(R.style.SubMenuPopWinAnimStyleRight);
        init();
    }
    /**
     *
     * @param context
     * @param adapter
     * @param hasMoreItem
     * @param anim animation style resource
     */
    public SpinnerPopWindow(Context context, ListAdapter adapter, boolean hasMoreItem, int anim) {
        this(context, adapter, hasMoreItem);
        // Replaces the style set by the delegated constructor with the caller's.
        this.setAnimationStyle(anim);
    }

    public void setItemListener(AdapterView.OnItemClickListener listener) {
        mItemSelectListener = listener;
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener listener){
        mOnMoreItemClickListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent drawable, so the popup frame is invisible and only the inflated
        // layout shows.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        mContentView = (LinearLayout)view.findViewById(R.id.lnlContentView);
        mListView = (ListView) view.findViewById(R.id.lvSpinerContent);
        if(hasMoreItem){
            footView = LayoutInflater.from(mContext).inflate(
                    R.layout.spiner_windown_footerview, null);
            // The footer is added before setAdapter below, which is the order older platform
            // versions require for ListView footers.
            mListView.addFooterView(footView);
            TextView tvMore = (TextView)footView.findViewById(R.id.tvMore);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more-item listener is optional; taps are ignored until one is set.
                    if(mOnMoreItemClickListener != null){
                        mOnMoreItemClickListener.onMoreItemClick(v);
                    }
                }
            });
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }
    public void setContentViewBackgroud(int resId){
        mContentView.setBackgroundResource(resId);
    }

    public void setListViewBackgroud(int resId){
        mListView.setBackgroundResource(resId);
    }

    public void setContentWidth(int width){
        // Fixes the content width in pixels while keeping its height at MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
    }
    public void setFootViewText(String values){
        // Without the footer, footView is never created, so both text setters do nothing.
        if(hasMoreItem){
            TextView tvMore = (TextView)footView.findViewById(R.id.tvMore);
            tvMore.setText(values);
        }
    }

    public void setFootViewText(int resId){
        if(hasMoreItem){
            TextView tvMore = (TextView)footView.findViewById(R.id.tvMore);
            tvMore.setText(resId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Dismisses first, then forwards the unchanged arguments; with no listener set, a click
        // just closes the popup.
        dismiss();
        if(mItemSelectListener != null){
            mItemSelectListener.onItemClick(parent, view, pos, id);
        }
    }

    public interface OnMoreItemClickListener{
        void onMoreItemClick(View v);
    }

    public void refesh(Cursor cursor){
        // The adapter given at construction must be a SimpleCursorAdapter, or the cast throws
        // ClassCastException. swapCursor does not close the old cursor.
        SimpleCursorAdapter adapter = (SimpleCursorAdapter)mAdapter;
        adapter.swapCursor(cursor);
    }
    public void refesh(){
        // The adapter must be a BaseAdapter; this tells the list to re-read the adapter's current
        // data.
        BaseAdapter adapter = (BaseAdapter)mAdapter;
        adapter.notifyDataSetChanged();
    }
}
