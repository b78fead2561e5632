/*
 * Pages a list of PictureBean through a ViewPager, each page loading its picture's URL at original
 * size into a SimpleDraweeView. Pages removed by destroyItem go into the views pool, and
 * instantiateItem reuses the last of them before inflating a new layout. getItemPosition returns
 * POSITION_NONE, so after notifyDataSetChanged the pager destroys and re-creates every page.
 */
package com.ralrofen.sociality.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.manager.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryFullScreenAdapter extends PagerAdapter {

    List<PictureBean> datas;
    Context mContext;
    /**
     * Pool of detached page views used as a stack: the last view added is the first reused.
     */
    private List<View> views = new ArrayList<View>(3);
    
    public GalleryFullScreenAdapter(Context context,
            List<PictureBean> beans) {
        mContext = context;
        this.datas = beans;
    }
    
    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = null;
        int size = views.size();
        if (size > 0)
        {
            view = views.get(size - 1);
            views.remove(size - 1);
        } else
        {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gallery, container, false);
        }

        SimpleDraweeView photo = (SimpleDraweeView) view.findViewById(R.id.photo);
        String url = datas.get(position).getPicture();
        PhotoLoader.setOriginPicture(photo, url, null);
        // The URL tag is replaced each time a pooled view is reused for another position.
        view.setTag(url);
        container.addView(view);
        return view;
    }

    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View v = (View) object;
        if (v != null)
        {
            container.removeView((View) object);
            views.add(v);
        }
    }
    @Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
    
}
