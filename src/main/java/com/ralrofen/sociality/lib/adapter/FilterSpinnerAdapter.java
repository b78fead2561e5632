/*
 * Binds key_content strings as rows of a filter popup with the same header rule as the edit-photo
 * spinner adapter: a key header appears above the first item carrying that key, except for "No
 * Category", and the content text is coloured by key. getView sets sectionStr to the row key
 * before getPositionForSection searches the whole list for the first item with that key, so the
 * header is visible only on that row.
 */
package com.ralrofen.sociality.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

import java.util.List;

public class FilterSpinnerAdapter extends BaseAdapter implements
        SectionIndexer
{
	private List<String> sortTypeList;

	private Context mContext;

	private String sectionStr = "";

	public FilterSpinnerAdapter(Context context, List<String> sortTypeList)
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
			convertView = View.inflate(mContext, R.layout.spiner_popwindow_item, null);
			holder = new ViewHolder(convertView);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		String item = getItem(position);
		String key = item.split("_")[0];
		// Items without an underscore throw ArrayIndexOutOfBoundsException here; text after a
		// second underscore is dropped.
		String content = item.split("_")[1];

		if (!key.equals("No Category"))
		{
		    sectionStr = key.equals(sectionStr) ? sectionStr : key;
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section))
			{
				holder.tvHead.setVisibility(View.VISIBLE);
				holder.tvHead.setText(key);
			}
			else
			{
				holder.tvHead.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.tvHead.setVisibility(View.GONE);
		}
		
		// "Adjust filter" rows use filter_spinner_item_edit, "Other" rows dark_red, and every
		// other key, "No Category" included, the normal colour; each branch sets a colour, so a
		// recycled view never keeps its earlier one.
		if(key.equals("Adjust filter")){
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
		}else if(key.equals("Other")){
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.dark_red));
		}else{
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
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

}
