/*
 * List adapter whose position 0 is always an add-photo cell, followed by one cell per PictureBean,
 * so each list index is the adapter position minus one. It reports two view types, so a recycled
 * view always comes back with the holder class that matches its tag. The add cell forwards clicks
 * to the given View.OnClickListener, and each photo cell reports its list index to the
 * AddPhotoAdapterClickListener.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.myprofile.R;

import java.util.LinkedList;

public class AddPhotoAdapter extends BaseAdapter {
    private Context mContext = null;
	private LinkedList<PictureBean> mListBean;
	private View.OnClickListener addPhotoListener;
    private AddPhotoAdapterClickListener photoClickListener;

	public AddPhotoAdapter(Context context, LinkedList<PictureBean> listBean, View.OnClickListener listener,AddPhotoAdapterClickListener clickListener) {
		mContext = context;
		this.mListBean = listBean;
		this.addPhotoListener = listener;
        this.photoClickListener = clickListener;
	}

	@Override
	public int getCount() {
		// One extra slot for the add cell, so an empty list still yields a count of 1.
		return (mListBean.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// 0:占位，添加按钮
		if (position != 0 && position < getCount())
			return mListBean.get(position - 1);
		// Null for the add cell at position 0 and for any position outside the count.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return Type.ADD;
        }
        return Type.PHOTO;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of Type constants, because convertView reuse depends on
		// it.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		ViewAddHolder addHolder = null;
		int type = getItemViewType(position);

		if (convertView == null) {

			switch (type) {
			case Type.ADD:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myprofile_photo_view, null);
				addHolder = new ViewAddHolder();
				addHolder.mImg = (View) convertView.findViewById(R.id.my_profile_photo_img);
                addHolder.mViewBackground = (View) convertView.findViewById(R.id.my_profile_photo_bg);
                // The add cell clears the drawable of its background view.
                addHolder.mViewBackground.setBackgroundDrawable(null);
                convertView.setTag(addHolder);
				break;

			case Type.PHOTO:
				// 图片内容
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myprofile_photo_view, null);
				holder = new ViewHolder();
				holder.mImg = (SimpleDraweeView)convertView.findViewById(R.id.my_profile_photo_img);
                convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case Type.ADD:       
				// This cast relies on the framework handing back only views of the same type,
				// which getItemViewType and getViewTypeCount ensure.
				addHolder = (ViewAddHolder) convertView.getTag();
				break;
			case Type.PHOTO:
				holder = (ViewHolder) convertView.getTag();
				break;
			
			default:
				break;
			}
		}

		switch (type) {
		case Type.ADD:
				addHolder.mImg.setBackgroundResource(R.drawable.add_photo_camera);
				addHolder.mImg.setOnClickListener(addPhotoListener);
			break;
		case Type.PHOTO:
            final int tempPosition = position;
			PictureBean picture = (PictureBean) getItem(position);
			// Only loads an image when the bean exists; the click listener is set either way.
			if (picture != null) {
				PhotoLoader.setCropPictureSmall(holder.mImg, picture, null, null);
			}
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the adapter position to a list index; for example, position 3
                    // reports index 2.
                    photoClickListener.onClickListener(tempPosition-1);

                }
            });

			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * Type codes must run from 0 to getViewTypeCount() - 1.
	 */
	private interface Type {
		int ADD = 0;// add
		int PHOTO = 1;
	}

	private class ViewAddHolder {
		View mImg;
        View mViewBackground;
	}

	private class ViewHolder {
		SimpleDraweeView mImg;
	}

    public interface AddPhotoAdapterClickListener{
        void onClickListener(int position);
    }
}
