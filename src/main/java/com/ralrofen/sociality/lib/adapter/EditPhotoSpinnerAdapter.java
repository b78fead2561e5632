/*
 * Shows strings of the form key_content as rows, each with its content and a key header above the
 * first row that has that key. getView stores the row's key in sectionStr, then
 * getPositionForSection scans from the top for the first item whose key equals sectionStr. The
 * header shows only if that index is the current row. resetList swaps in a new list and refreshes
 * the views.
 */
package com.ralrofen.sociality.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoSpinnerAdapter extends BaseAdapter implements
        SectionIndexer
{
    private List<String> sortTypeList;

    private Context mContext;

    /**
     * Key of the row most recently bound in getView; getPositionForSection matches against it, not
     * against its section argument.
     */
    private String sectionStr = "";
    
    public EditPhotoSpinnerAdapter(Context context, List<String> sortTypeList)
    {
        mContext = context;
        this.sortTypeList = sortTypeList;
    }

    @Override
    public int getCount()
    {
        return sortTypeList.size();
    }

    @Override
    public String getItem(int position)
    {
        return sortTypeList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.item_edit_photo_spinner, null);
            holder = new ViewHolder(convertView);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        // Each item needs at least one underscore, or index 1 below throws
        // ArrayIndexOutOfBoundsException; with more than one, only the part between the first two
        // is shown, so "A_b_c" shows "b".
        String key = item.split("_")[0];
        String content = item.split("_")[1];

        if (!key.equals("No Category"))
        {
            sectionStr = key.equals(sectionStr) ? sectionStr : key;
            int section = getSectionForPosition(position);
            // Example with A_x, A_y, B_z: row 1 has key A, first found at index 0, so its header
            // is hidden; row 2 has key B, first found at 2, so its header shows.
            if (position == getPositionForSection(section))
            {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(key);
            }
            else
            {
                holder.tvHead.setVisibility(View.GONE);
            }
        }else{
            holder.tvHead.setVisibility(View.GONE);
        }
        holder.tvContent.setText(content);
        return convertView;
    }

    class ViewHolder
    {
        TextView tvHead, tvContent;

        public ViewHolder(View view)
        {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }

    @Override
    public int getPositionForSection(int section)
    {
        for (int i = 0; i < getCount(); i++)
        {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int pos)
    {
        return pos;
    }

    @Override
    public Object[] getSections()
    {
        return null;
    }

    public void resetList(List list)
    {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        sortTypeList = (list == null ? new ArrayList<String>() : list);
        this.notifyDataSetChanged();
    }

}
