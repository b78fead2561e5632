/*
 * Binds report options, given as "group_content" strings, to a spinner list. Each row shows the
 * content part, and the first row of each group also shows a group header. getView and
 * getPositionForSection share sectionStr: getView sets it to the row's group, then asks for the
 * first index with that group, and shows the header only when that index is the row being drawn.
 * The text colour depends on the group or the content.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.userprofile.R;

import java.util.List;

/**
 * 举报选项列表，条目格式为 "分组_内容"
 */
public class ReportSpinnerAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Each entry needs at least one "_", or split(...)[1] throws; only the first two parts are
	 * used, so "Spam_Fake_ad" shows "Fake".
	 */
	private List<String> sortTypeList;

	private Context mContext;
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
			holder = new ViewHolder(convertView);
		}
		// The ViewHolder constructor stores itself as the tag, so reading the tag works for fresh
		// and recycled views alike.
		holder = (ViewHolder) convertView.getTag();

		String sortStr = getItem(position).split("_")[0];
		String strContent = getItem(position).split("_")[1];
		if (!sortStr.equals("No Category")) {
			sectionStr = sortStr.equals(sectionStr) ? sectionStr : sortStr;
			int section = getSectionForPosition(position);
			// Example: for ["Spam_Ads", "Spam_Bots"], row 0 finds index 0 and shows "Spam"; row 1
			// also finds index 0, so its header is hidden.
			if (position == getPositionForSection(section)) {
				holder.tvHead.setVisibility(View.VISIBLE);
				holder.tvHead.setText(sortStr);
			} else {
				holder.tvHead.setVisibility(View.GONE);
			}
		} else {
			holder.tvHead.setVisibility(View.GONE);
		}

		// The checks run in order: group "Adjust filter", then group "Other", then content
		// "Cancel" in any letter case, and otherwise the normal colour.
		if (sortStr.equals("Adjust filter")) {//编辑
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
		} else if (sortStr.equals("Other")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_other));
		} else if (strContent.equalsIgnoreCase("Cancel")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_cancel));
		} else {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
		}


		holder.tvContent.setText(strContent);
		return convertView;

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		// The match is on sectionStr, not sectionIndex, so each call is a linear scan that returns
		// -1 when no entry has that group.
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
