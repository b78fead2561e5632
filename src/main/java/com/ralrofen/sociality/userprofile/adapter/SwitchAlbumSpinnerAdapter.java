/*
 * Binds album choices, given as "group_content" strings, to a popup list. Each row shows only the
 * content part, and the row at selectedIndex gets a selected state and a visible check image.
 * selectedIndex is read on every bind, so a new value appears once the rows are redrawn.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.userprofile.R;

import java.util.List;

/**
 * 相册切换列表，条目格式为 "分组_内容"
 */
public class SwitchAlbumSpinnerAdapter extends BaseAdapter implements SectionIndexer {
	private List<String> sortTypeList;

	private Context mContext;
	private String sectionStr = "";
	/**
	 * Index of the highlighted row; the default of 0 marks the first entry.
	 */
	public int selectedIndex = 0;

	public SwitchAlbumSpinnerAdapter(Context context, List<String> sortTypeList) {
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
			convertView = View.inflate(mContext, R.layout.item_switch_album_pop, null);
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();

		// Each entry needs at least one "_", or this index throws; the group part is not used
		// here.
		String strContent = getItem(position).split("_")[1];

		holder.tvContent.setText(strContent);
		if (position == selectedIndex) {
			holder.tvContent.setSelected(true);
			holder.ivSelected.setVisibility(View.VISIBLE);
		} else {
			holder.tvContent.setSelected(false);
			// INVISIBLE rather than GONE keeps the image's space, so unselected rows line up with
			// the selected one.
			holder.ivSelected.setVisibility(View.INVISIBLE);
		}

		return convertView;

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		// sectionStr is never changed in this class, so the scan matches the first entry whose
		// group part is empty, such as "_All", or returns -1.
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
		TextView tvContent;
		ImageView ivSelected;

		public ViewHolder(View view) {
			tvContent = (TextView) view.findViewById(R.id.tvContent);
			ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
			view.setTag(this);
		}
	}

}
