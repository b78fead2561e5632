/*
 * Applies one Typeface, created once from the application's assets, to each instance whose
 * roboto_light attribute is 0 or absent.
 */
package com.ralrofen.sociality.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;

/**
 * TextView that uses Roboto Light unless the roboto_light attribute says otherwise.
 */
@SuppressLint("Recycle")
public class RobotoLightTextView extends TextView {

	/**
	 * Created when the class is initialized, through BaseApplication.getInstance(), so that
	 * instance must exist before the class is first loaded. Every instance shares this one object.
	 */
	public  static  Typeface type = Typeface.createFromAsset(BaseApplication
			.getInstance().getAssets(), "fonts/Roboto-Light.ttf");

	public RobotoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.roboto);
		int resouceId = typeArray.getInt(R.styleable.roboto_roboto_light,
				0);
		// Any non-zero value, e.g. 1, keeps the typeface set by the superclass and the XML.
		if (resouceId == 0) {
			setTypeface(type);
		} 
		typeArray.recycle();
	}
}
