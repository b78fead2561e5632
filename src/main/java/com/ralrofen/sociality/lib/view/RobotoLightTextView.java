/*
 * A TextView that uses the Roboto Light font from the app's assets unless its roboto_light
 * attribute is set to a nonzero value.
 */
package com.ralrofen.sociality.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;

@SuppressLint("Recycle")
public class RobotoLightTextView extends TextView {

	/**
	 * Created once at class load through the application instance, then shared by every text view.
	 */
	public static Typeface type = Typeface.createFromAsset(
			BaseApplication.getInstance().getAssets(), "fonts/Roboto-Light.ttf");

	public RobotoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.roboto);
		// An absent attribute reads as 0, so the font applies by default.
		int resouceId = typeArray.getInt(R.styleable.roboto_roboto_light, 0);
		if (resouceId == 0) {
			this.setTypeface(type);
		}
		typeArray.recycle();
	}

}
