/*
 * Draws a ripple of concentric rings centered in the view. Each enabled draw pass paints every
 * ring in the static roundOval list as a filled circle plus a stroked outline, fades and widens
 * each ring, adds or drops rings at the ends of the list, then posts an invalidate 10 ms later so
 * the cycle repeats.
 */
package com.ralrofen.sociality.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.Letsmeet.RoundBean;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetWavesView extends View {
	/**
	 * Static, so all instances share one list, and each constructor call adds a ring to it.
	 */
	public static List<RoundBean> roundOval = new ArrayList<RoundBean>();
	private boolean mIsWaveStart = true;
	public LetsMeetWavesView(Context context) {
		super(context);
		init();
	}
	public LetsMeetWavesView(Context context, AttributeSet attrs){
		super(context,attrs);
		init();
	}
	public boolean isWaveStart() {
		return mIsWaveStart;
	}

	public void setWaveStart(boolean waveStart) {
		this.mIsWaveStart = waveStart;
	}
	private void init(){
		RoundBean roundBean=new RoundBean();
		roundOval.add(roundBean);
	}
	@Override
	public void draw(Canvas canvas) {
		if(isWaveStart()){
			int width = getWidth();
			int height = getHeight();
			for(int nIndex = 0; nIndex < roundOval.size(); nIndex++) {
				RoundBean roundBean = roundOval.get(nIndex);
				canvas.save();
				Paint mPaint = new Paint();
				mPaint.setColor(getResources().getColor(R.color.Letsmeet_wave_color_0));
				mPaint.setAlpha(roundBean.getAlpha());
				mPaint.setAntiAlias(true);
				canvas.drawCircle(width / 2, height / 2, roundBean.getRadius(), mPaint);
				canvas.restore();
				canvas.save();
				Paint mPaint1 = new Paint();
				mPaint1.setColor(getResources().getColor(R.color.Letsmeet_wave_color_1));
				mPaint1.setAlpha(roundBean.getAlpha());
				mPaint1.setStrokeWidth(ScreenUtils.getDensity(getContext()) * 3);
				mPaint1.setStyle(Paint.Style.STROKE);
				mPaint1.setAntiAlias(true);
				canvas.drawCircle(width / 2, height / 2, roundBean.getRadius(), mPaint1);
				canvas.restore();
				// Both steps use the density cast to int: at density 2 a ring loses 2 alpha and
				// gains 2 pixels of radius per frame, while at 1.5 both step by 1.
				roundBean.setAlpha(roundBean.getAlpha() - (int) (ScreenUtils.getDensity(getContext())));
				roundBean.setRadius(roundBean.getRadius() + (int) (ScreenUtils.getDensity(getContext())));
				// Tested only at the last index, so at most one ring is appended per pass, once
				// the newest ring falls below alpha 60; the larger size lets the loop reach the
				// new ring in the same pass.
				if(nIndex == (roundOval.size() - 1) && roundBean.getAlpha() < 60) {
					RoundBean roundBeans = new RoundBean();
					roundOval.add(roundBeans);
				}
				// The oldest ring is dropped only when its alpha is exactly 0.
				if(nIndex == (roundOval.size() - 1) && roundOval.get(0).getAlpha() == 0) {
					roundOval.remove(roundOval.get(0));
				}
			}
			super.draw(canvas);
			BaseApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			}, 10);
		}else{
			// When disabled nothing is drawn, super.draw included, no further invalidate is
			// posted, and the shared list is emptied.
			roundOval.clear();
		}
	}
}
