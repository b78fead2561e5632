/*
 * Lists MustacheBean entries in a dialog picker, showing each value with a tick on the selected
 * row. Selection is matched by key when key is non-empty, otherwise by value. A row click calls
 * setSelectItem, which records the bean's key, passes the bean to the ChooseItem callback, cancels
 * the dialog when isAutoCancel is set, and redraws the list so the tick moves.
 */
package com.ralrofen.sociality.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBean;

public class SelectPickerItemAdapter extends BaseAdapter
{	
	private Context mContext;
	private MustacheBean[] mListBean;
	private ChooseItem chooseItem;
	/**
	 * Selected key; once non-empty it takes priority over value, and each click replaces it.
	 */
	private String key = null;
	private String value = null;
	private Dialog mDialog;
	private boolean isAutoCancel;

	public SelectPickerItemAdapter(Context ctx,MustacheBean[] listBeans, ChooseItem chooseItem, String key,String value, Dialog mDialog, boolean isAutoCancel)
	{
		this.mContext = ctx;
		this.mListBean = listBeans;
		this.chooseItem = chooseItem;
		this.key = key;
		this.value = value;
		this.mDialog = mDialog;
		this.isAutoCancel = isAutoCancel;
	}

	@Override
	public int getCount()
	{
		// A null array gives an empty list rather than failing.
		return mListBean == null ? 0 : mListBean.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mListBean[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private class ViewHolder
	{
		private TextView mItemText;
		private ImageView mSelectImg;
		private ImageView mIvlevel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_picker_choose_item_view, null);
			holder = new ViewHolder();
			holder.mItemText = (TextView) convertView.findViewById(R.id.select_picker_choose_item_text);
			holder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_picker_choose_item_selected_img);
			holder.mIvlevel = (ImageView)convertView.findViewById(R.id.ivLevel);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the anonymous listener can capture it; each rebinding installs a new listener
		// holding the new row's bean.
		final MustacheBean mData = mListBean[position];
		holder.mItemText.setText(mListBean[position].getValue());
		if (!TextUtils.isEmpty(key))
		{
			if ((mListBean[position].getKey() != null) && mListBean[position].getKey().equals(key))
			{
				holder.mSelectImg.setVisibility(View.VISIBLE);
				holder.mSelectImg.setSelected(true);
			}
			else
			{
				holder.mSelectImg.setVisibility(View.INVISIBLE);
			}
		}
		else if (!TextUtils.isEmpty(value))
		{
			if ((mListBean[position].getValue() != null) && mListBean[position].getValue().equals(value))
			{
				holder.mSelectImg.setVisibility(View.VISIBLE);
				holder.mSelectImg.setSelected(true);
			}
			else
			{
				holder.mSelectImg.setVisibility(View.INVISIBLE);
			}
		}
		// getValue must be non-null here, or this throws NullPointerException; a row whose value
		// is "Invisible" shows the ivLevel icon.
		if(mListBean[position].getValue().equals("Invisible")){
			holder.mIvlevel.setVisibility(View.VISIBLE);
		}else{
			holder.mIvlevel.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setSelectItem(mData);
			}
		});
		return convertView;
	}

	public void setSelectItem(MustacheBean data)
	{
		key = data.getKey();
		// With no callback the dialog is never cancelled, but the key still changes and the list
		// still redraws.
		if (chooseItem != null)
		{
			chooseItem.chooseItem(data);
			if(isAutoCancel){
			    mDialog.cancel();
			}
		}
		notifyDataSetChanged();
	}
	
	public void setListBean(MustacheBean[] listBean)
	{
		this.mListBean = listBean;
		notifyDataSetChanged();
	}
	
	public interface ChooseItem
	{
		public void chooseItem(MustacheBean data);
	}

	public void setDefaultValue(String key)
	{
		// Sets the key without notifyDataSetChanged, so it shows only at the next getView, for
		// instance when it is called before the adapter is attached.
		this.key = key;
	}
}
