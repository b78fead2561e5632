/*
 * Spinner adapter for strings of the form "key_content". Each row shows the content, and the key
 * appears as a header above the first row of its group. The `sectionStr` field carries the key of
 * the row being rendered from `getView` into `getPositionForSection`, so header decisions depend
 * on that shared state. Text colour is chosen from the key or the content.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.message.R;

import java.util.List;

public class ReportSpinnerAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<String> sortTypeList;
    /**
     * Set by `getView` before it calls `getPositionForSection`, which matches against this field
     * rather than its argument.
     */
    private String sectionStr = "";

    public ReportSpinnerAdapter(Context context, List<String> sortTypeList) {
        mContext = context;
        this.sortTypeList = sortTypeList;
    }

    @Override
    public int getCount() {
        return sortTypeList.size();
    }

    @Override
    public String getItem(int position) {
        return sortTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_edit_photo_spinner, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();

        String item = getItem(position);
        // Every item must contain "_", otherwise index 1 throws; e.g. "Spam_Fake profile" gives
        // key "Spam" and content "Fake profile".
        String key = item.split("_")[0];
        String content = item.split("_")[1];
        if (!key.equals("No Category")) {
            // Whichever branch is taken, the result equals `key`.
            sectionStr = (key.equals(sectionStr) ? sectionStr : key);
            int section = getSectionForPosition(position);
            // `getSectionForPosition` returns the position unchanged, and `getPositionForSection`
            // returns the first index whose key equals `sectionStr`. So the header shows only on
            // the first item of each key; for ["A_x","A_y","B_z"], positions 0 and 2 get headers.
            if (position == getPositionForSection(section)) {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(key);
            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
        } else {
            holder.tvHead.setVisibility(View.GONE);
        }

        // Key checks take priority over the "Cancel" content check, and everything else gets the
        // normal colour.
        if (key.equals("Adjust filter")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
        } else if (key.equals("Other")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_other));
        } else if (content.equalsIgnoreCase("Cancel")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_cancel));
        } else {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
        }

        holder.tvContent.setText(content);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returned when no item's key matches `sectionStr`.
        int pos = -1;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }
        return pos;
    }


    @Override
    public int getSectionForPosition(int pos) {
        return pos;
    }

    class ViewHolder {
        TextView tvHead;
        TextView tvContent;

        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }
}
