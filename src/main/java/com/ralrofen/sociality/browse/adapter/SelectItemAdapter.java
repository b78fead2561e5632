/*
 * Keeps the selected key in value, and getView compares each entry's key with it to show or hide
 * the mark. A row click goes through setSelectItem, which stores the new key, tells the ChooseItem
 * listener and redraws all rows. setDefaultValue and setListBean let callers change the selection
 * or the entries later.
 */
package com.ralrofen.sociality.browse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.browse.R;

import java.util.List;
import java.util.Map;

/**
 * Single-choice list of key/value entries. The row whose key equals the current value shows the
 * selection mark.
 */
public class SelectItemAdapter extends BaseAdapter {

    private ChooseItem chooseItem;
    private List<Map.Entry<String, String>> dataList;
    /**
     * Null means nothing is selected.
     */
    private String value = null;
    private Context mContext;

    public SelectItemAdapter(Context mContext, List<Map.Entry<String, String>> mListBean, ChooseItem chooseItem, String value) {
        this.mContext = mContext;
        this.dataList = mListBean;
        this.chooseItem = chooseItem;
        this.value = value;
        setDefaultValue(value);
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or setListBean, shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_choose_item_view, null);
            holder = new ViewHolder();
            holder.mItemText = (TextView) convertView.findViewById(R.id.multiple_choose_item_text);
            holder.mSelectImg = (ImageView) convertView.findViewById(R.id.multiple_choose_item_selected_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map.Entry<String, String> mData = dataList.get(position);
        // Rows show the entry's value; the key is used only for matching and in the callback.
        holder.mItemText.setText(mData.getValue());

        // Empty keys are never marked as selected.
        if (!TextUtils.isEmpty(mData.getKey()) && mData.getKey().equals(this.value)) {
            holder.mSelectImg.setVisibility(View.VISIBLE);
            holder.mSelectImg.setSelected(true);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space reserved in unmarked rows.
            holder.mSelectImg.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind, so a reused row reports the entry it now shows
        // rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(mData);
            }
        });
        return convertView;
    }

    public void setSelectItem(Map.Entry<String, String> data) {
        // The key is stored before the callback, so the listener sees the adapter already on the
        // new key; a null listener simply skips the callback.
        value = data.getKey();
        if (chooseItem != null) {
            chooseItem.chooseItem(data);
        }
        // Redraws every row so the old mark hides and the new one shows.
        notifyDataSetChanged();
    }

    public void setListBean(List<Map.Entry<String, String>> dataList) {
        // The current key is kept, so the mark moves to whichever new entry has the same key, or
        // to none.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setDefaultValue(String value) {
        // Does not redraw; call notifyDataSetChanged afterwards if rows are on screen.
        this.value = value;
    }

    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg;
    }

    /**
     * Receives the entry the user tapped.
     */
    public interface ChooseItem {
        void chooseItem(Map.Entry<String, String> data);
    }
}
