/*
 * Supplies rows for a filter spinner whose items are strings of the form "key_content". The key
 * decides the row's header and text color, and the content is the text shown. A header with the
 * key appears only on the first row of a key group. getView finds that row through the
 * SectionIndexer methods and the sectionStr field, which getView itself updates for each row it
 * binds.
 */
package com.ralrofen.sociality.browse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.browse.R;

import java.util.List;

public class FilterSpinnerAdapter extends BaseAdapter implements SectionIndexer {

    private List<String> sortTypeList;
    /**
     * Key of the row most recently bound. getPositionForSection searches for it, so its result
     * depends on which row getView handled last.
     */
    private String sectionStr = "";
    private Context mContext;

    public FilterSpinnerAdapter(Context context, List<String> sortTypeList) {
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
            convertView = View.inflate(mContext, R.layout.item_filter_spiner, null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();

        String item = getItem(position);
        // Each item needs an underscore, or index [1] throws. Only the piece between the first and
        // second underscore is shown: "Sort_Newest" gives key "Sort" and content "Newest", and
        // "a_b_c" shows "b".
        String key = item.split("_")[0];
        String content = item.split("_")[1];
        if (!key.equals("No Category")) {
            // Whichever branch is taken, sectionStr ends up equal to this row's key.
            sectionStr = key.equals(sectionStr) ? sectionStr : key;
            int section = getSectionForPosition(position);
            // Example: for ["Sort_New", "Sort_Old", "Other_X"], position 1 has key "Sort", whose
            // first index is 0. Since 1 != 0, no header is drawn there, while position 0 gets the
            // "Sort" header.
            int pos = getPositionForSection(section);
            if (position == pos) {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(key);
            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
        } else {
            holder.tvHead.setVisibility(View.GONE);
        }

        // Final text colors: "Other" uses the other color, "Adjust filter" the edit color, and
        // every other key the normal color. The second if only overrides for "Other" and leaves
        // "Adjust filter" alone.
        if (key.equals("Adjust filter")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
        } else {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
        }
        if (key.equals("Other")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_other));
        } else if (!key.equals("Adjust filter")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
        }
        holder.tvContent.setText(content);
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int pos) {
        // Each position is its own section, so the section number carries no grouping.
        return pos;
    }

    @Override
    public Object[] getSections() {
        // No section list is offered.
        return null;
    }

    class ViewHolder {
        TextView tvHead;
        TextView tvContent;

        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            // The holder stores itself in the row's tag, which getView reads back for both new and
            // reused rows.
            view.setTag(this);
        }
    }

}
