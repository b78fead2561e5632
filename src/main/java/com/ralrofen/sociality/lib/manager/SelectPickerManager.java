/*
 * Builds a list-selection Dialog from an array of MustacheBean items. Every overload funnels into
 * the eight-argument createDialog. The overloads turn a title resource id into a string and
 * default style to -1 (or -2 for the no-confirm variants) and autoDismiss to true. The full method
 * picks the theme and confirm-button visibility from style, dims the window behind it, and wires
 * the back button and the root view to cancel. It then hands the items, listener, category, value,
 * dialog and autoDismiss to a SelectPickerItemAdapter.
 */
package com.ralrofen.sociality.lib.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter;
import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter.ChooseItem;
import com.ralrofen.sociality.lib.mustache.MustacheBean;

public class SelectPickerManager {
	public static Dialog createDialog(Context context, int titleID,
			MustacheBean[] mustacheList, String category, String value,
			ChooseItem chooseItem,boolean autoDismiss) {
		// Resolves the title resource to a string first, then uses the default style -1.
		return SelectPickerManager.createDialog(context, context.getResources()
				.getString(titleID), mustacheList, category, value, chooseItem,
				-1, autoDismiss);
	}

	public static Dialog createDialog(Context context, int titleID,
			MustacheBean[] mustacheList, String category, String value,
			ChooseItem chooseItem) {
		return SelectPickerManager.createDialog(context, context.getResources()
				.getString(titleID), mustacheList, category, value, chooseItem,
				-1, true);
	}

	public static Dialog createDialog(Context context, String title,
			MustacheBean[] mustacheList, String category, String value,
			ChooseItem chooseItem) {
		return SelectPickerManager.createDialog(context, title, mustacheList,
				category, value, chooseItem, -1, true);
	}

	/**
	 * 创建不显示确定按钮的Dialog
	 */
	public static Dialog createDialogNoConfirmButton(Context context,
			String title, MustacheBean[] mustacheList, String category,
			String value, ChooseItem chooseItem) {
		// Style -2 selects the path that hides the OK button.
		return SelectPickerManager.createDialog(context, title, mustacheList,
				category, value, chooseItem, -2, true);
	}

	/**
	 * 创建不显示确定按钮的Dialog
	 */
	public static Dialog createDialogNoConfirmButton(Context context,
			int titleID, MustacheBean[] mustacheList, String category,
			String value, ChooseItem chooseItem) {
		return SelectPickerManager.createDialog(context, context.getResources()
				.getString(titleID), mustacheList, category, value, chooseItem,
				-2, true);
	}
	
	public static Dialog createDialog(Context context, final String title,
			MustacheBean[] mustacheList, String category, String value,
			ChooseItem chooseItem,boolean autoDismiss) {
		return SelectPickerManager.createDialog(context, title, mustacheList,
				category, value, chooseItem, -1, autoDismiss);
	}
	
	/**
	 * Create dialog
	 * 
	 * @param context
	 * @param title
	 *            - Dialog title
	 * @param mustacheList
	 *            - List of mustache's item
	 * @param category
	 *            - passed to the item adapter together with value
	 * @param value
	 *            - default selected value, used with category parameter
	 * @param chooseItem
	 *            - ChooseItem Listener
	 * @param style
	 *            : -1 default dialog, -2 dialog without confirm button, others
	 *            style
	 * @param autoDismiss
	 *            - passed to the item adapter
	 * @return Dialog
	 */
	public static Dialog createDialog(Context context, final String title,
			MustacheBean[] mustacheList, final String category,
			final String value, final ChooseItem chooseItem, int style,boolean autoDismiss) {
		// Style values: -1 and -2 both use the universal_dialog theme and hide the OK button in
		// the same way. R.style.state_city_dialog is used as the theme and stretches the list
		// container. Any other value is used directly as the theme, and the OK button is left as
		// the layout defines it.
		Dialog mDialog = null;
		if (style == -1) {
			mDialog = new Dialog(context, R.style.universal_dialog);
			mDialog.setContentView(R.layout.select_list_dialog_view);
			ImageButton mImgbtnOk = (ImageButton) mDialog
					.findViewById(R.id.imgbutton_ok);
			// INVISIBLE keeps the button's space in the action bar, so the title layout does not
			// shift.
			mImgbtnOk.setVisibility(View.INVISIBLE);
		} else if (style == -2) {
			mDialog = new Dialog(context, R.style.universal_dialog);
			mDialog.setContentView(R.layout.select_list_dialog_view);
			ImageButton mImgbtnOk = (ImageButton) mDialog
					.findViewById(R.id.imgbutton_ok);
			mImgbtnOk.setVisibility(View.INVISIBLE);
		} else if (style == R.style.state_city_dialog) {
			mDialog = new Dialog(context, style);
			mDialog.setContentView(R.layout.select_list_dialog_view);
			LinearLayout mLinearLayout = (LinearLayout) mDialog
					.findViewById(R.id.linearlayout_selection_list);
			// The list container is forced to fill its FrameLayout parent only for this style.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mLinearLayout.setLayoutParams(layoutParams);
		} else {
			mDialog = new Dialog(context, style);
			mDialog.setContentView(R.layout.select_list_dialog_view);
		}

		// Full window opacity with a 50% dim applied behind the dialog; FLAG_DIM_BEHIND is
		// required for dimAmount to take effect.
		WindowManager.LayoutParams lp = mDialog.getWindow()
				.getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		ImageButton back = (ImageButton) mDialog.findViewById(R.id.imgbutton_back);
		back.setVisibility(View.VISIBLE);
		// A copy is needed because mDialog is assigned in several branches and cannot be captured
		// by the anonymous listeners.
		final Dialog dialog = mDialog;
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ViewGroup viewGroup = (ViewGroup)mDialog.findViewById(R.id.select_list_dialog_view_main);
		// Clicking the root view cancels the dialog, like the back button, so touching outside the
		// list closes it.
		viewGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView mTitle = (TextView) mDialog
				.findViewById(R.id.textView_actionbar_title);
		mTitle.setText(title);

		ListView mListView = (ListView) mDialog
				.findViewById(R.id.select_list);

		// The adapter receives the dialog itself along with autoDismiss and the selected category
		// and value.
		SelectPickerItemAdapter mAdapter = new SelectPickerItemAdapter(context,
				mustacheList, chooseItem, category, value, mDialog,autoDismiss);
		mListView.setAdapter(mAdapter);

		return mDialog;
	}
}
