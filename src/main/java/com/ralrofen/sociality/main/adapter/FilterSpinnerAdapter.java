/*
 * Feeds a spinner whose items are strings of the form "category_content". Each row shows the
 * content and, on the first row of its category, a header with the category name; "No Category"
 * rows never get a header. getView stores the row's category in sectionStr, and
 * getPositionForSection searches for the first item of that category, ignoring its section
 * argument. The "Adjust filter" and "Other" categories get their own text colors, and rows reuse a
 * ViewHolder kept as the view's tag.
 */
package com.ralrofen.sociality.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.main.R;

import java.util.List;

/**
 * Description：用户筛选框的adapter
 */
public class FilterSpinnerAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<String> sortTypeList;

    /**
     * Written by getView for each bound row and read by getPositionForSection, so that method's
     * result depends on the last row bound.
     */
    private String sectionStr = "";  //记录当前的sectionStr

    public FilterSpinnerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.sortTypeList = list;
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
        // The tag is set inside the ViewHolder constructor, so both new and recycled views yield a
        // holder here.
        holder = (ViewHolder) convertView.getTag();

        String sortStr = getItem(position);
        // Each item must contain an underscore; without one, index 1 of the split throws
        // ArrayIndexOutOfBoundsException.
        String sort = sortStr.split("_")[0];
        String content = sortStr.split("_")[1];
        if (!sort.equals("No Category")) {          // 当type不为No Category
            // Either branch leaves sectionStr equal to sort.
            sectionStr = sort.equals(sectionStr) ? sectionStr : sort;
            int section = getSectionForPosition(position);
            // With items "A_x", "A_y", "B_z": position 1 finds "A" first at 0, so its header is
            // hidden; position 2 finds "B" at 2, so the header "B" shows.
            if (position == getPositionForSection(section)) {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(sort);
            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
        } else {
            holder.tvHead.setVisibility(View.GONE);
        }

        // 特定item设置特定textcolor
        if (sort.equals("Adjust filter")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
        } else if (sort.equals("Other")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_other));
        } else {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
        }

        holder.tvContent.setText(content);

        return convertView;
    }

    /**
     * 返回分类为当前sectionStr的第一个位置，没有则返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // Stays -1 when no item's category matches sectionStr.
        int sectionPosition = -1;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                sectionPosition = i;
                break;
            }
        }
        return sectionPosition;
    }

    /**
     * 直接以位置作为section
     */
    @Override
    public int getSectionForPosition(int pos) {
        return pos;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    class ViewHolder {
        TextView tvHead, tvContent;

        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }
}
