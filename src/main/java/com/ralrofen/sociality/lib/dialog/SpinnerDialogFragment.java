/*
 * Shows a single-choice list of MustacheBean entries in a dimmed dialog, marking the entry whose
 * key equals the selected value and scrolling to it. Settings reach the fragment through plain
 * setters, usually through Builder, which copies its fields in and shows the fragment under its
 * class's simple name. A tap on a row stores that row's key as the new value, redraws the list,
 * reports the bean to the ItemSelected listener and closes the dialog shortly after. Any dismissal
 * then notifies the optional onDismissListener.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewHolder;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBean;

public class SpinnerDialogFragment extends DialogFragment {
    /**
     * Entries to list; must be set before the dialog is created, since onCreateDialog and the
     * adapter both read its length.
     */
    MustacheBean[] mListBean;
    ListView listview;
    RelativeLayout mActionBar;
    ImageButton mBack;
    TextView mTextView;
    String title;
    ItemAdapter mAdapter;
    boolean notitle=false;
    private ItemSelected itemSelected;
    /**
     * Key of the selected entry, shared by the scroll lookup and every row's check mark; a tap on
     * a row overwrites it.
     */
    private String value;
    private boolean cancelOnTouchOutSide;

    public void setOnDismissListener(onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private onDismissListener onDismissListener;

    public void setItemSelected(ItemSelected itemSelected) {
        this.itemSelected = itemSelected;
    }

    public void setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
        this.cancelOnTouchOutSide = cancelOnTouchOutSide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A copy the system restores has lost what only the Builder hands in, listener included,
        // so it closes instead of showing.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Builds its own Dialog instead of the default, so the style, layout, dimming and views
        // are all set here; the title and the bar's visibility come from fields that must be set
        // beforehand.
        Dialog mDialog = new Dialog(getActivity(), R.style.spinner_dialog);
        mDialog.setContentView(R.layout.spinner_dialog);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Keeps the dialog fully opaque while the content behind it is dimmed by half.
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mTextView = ((TextView) mDialog.findViewById(R.id.title));
        mTextView.setText(title);
        mActionBar = (RelativeLayout) mDialog.findViewById(R.id.action_bar);
        mActionBar.setVisibility(notitle?View.GONE:View.VISIBLE);
        mBack = (ImageButton) mDialog.findViewById(R.id.imgbutton_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listview = (ListView) mDialog.findViewById(R.id.spinner_dialog_listview);
        mAdapter = new ItemAdapter(mListBean);
        listview.setAdapter(mAdapter);

        mDialog.setCanceledOnTouchOutside(true);
        // Finds the first entry whose key equals value and scrolls to it; with no match, or a null
        // value, it stays at row 0. For keys a, b, c and value "b", to becomes 1.
        int to=0;
        for(int i=0;i<mListBean.length;i++){
            if(mListBean[i].getKey()!=null&&mListBean[i].getKey().equals(value)) {
                to=i;
                break;
            }
        }
        listview.setSelection(to);
        return mDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoTitle(boolean noTitle) {
        notitle=noTitle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setData(MustacheBean[] mListBean) {
        this.mListBean = mListBean;
    }

    public void setSelectItem(String value) {
        this.value = value;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, whether from the back button, a row tap or an outside touch,
        // after the fragment's own handling.
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss();
    }

    public interface ItemSelected {
        void onItemClick(MustacheBean item);
    }

    public class ItemAdapter extends BaseAdapter {
        MustacheBean[] mListBean;

        public ItemAdapter(MustacheBean[] mListBean) {
            this.mListBean = mListBean;
        }

        @Override
        public int getCount() {
            return mListBean.length;
        }

        @Override
        public Object getItem(int position) {
            return mListBean[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the check is set visible or invisible on every bind and a
            // recycled row doesn't keep an old mark.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_choose_item_view, parent, false);
            final MustacheBean mData = mListBean[position];
            TextView mItemText = ViewHolder.get(convertView, R.id.multiple_choose_item_text);
            final ImageView mSelectImg = ViewHolder.get(convertView, R.id.multiple_choose_item_selected_img);
            LinearLayout itemView = ViewHolder.get(convertView, R.id.linearlayout_choose_item);
            mItemText.setText(mData.getValue());
            if (mData.getKey()!=null&&mData.getKey().equals(value)) {
                mSelectImg.setVisibility(View.VISIBLE);
                mSelectImg.setSelected(true);
            } else {
                mSelectImg.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting value before notifyDataSetChanged makes every row rebind against the
                    // new key, which clears the mark on the previously selected row.
                    setSelectItem(mListBean[position].getKey());
                    mSelectImg.setVisibility(View.VISIBLE);
                    mSelectImg.setSelected(true);
                    ItemAdapter.this.notifyDataSetChanged();
                    // itemSelected must be set, since it is called without a null check.
                    itemSelected.onItemClick(mListBean[position]);
                    // Closing is posted 100 ms later on a Handler for the current thread, with
                    // state loss allowed, since it may run after the host has saved its state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SpinnerDialogFragment.this.dismissAllowingStateLoss();
                        }
                    }, 100);
                }
            });
            return convertView;
        }

    }

    public static class Builder {
        private String title;
        private String value;
        private FragmentManager fragmentManager;
        private boolean noTitle = false;
        private MustacheBean[] mListBean;
        private ItemSelected itemSelected;
        private boolean cancelOnTouchOutSide = false;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoTitle(boolean noTitle) {
            this.noTitle = noTitle;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setData(MustacheBean[] data) {
            this.mListBean = data;
            return this;
        }

        public Builder setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
            this.cancelOnTouchOutSide = cancelOnTouchOutSide;
            return this;
        }

        public Builder setItemSelected(ItemSelected itemSelected) {
            this.itemSelected = itemSelected;
            return this;
        }

        /**
         * Copies every Builder field into the new fragment through its setters; nothing goes into
         * the fragment's arguments.
         */
        public SpinnerDialogFragment create() {
            SpinnerDialogFragment fragment = new SpinnerDialogFragment();
            fragment.setTitle(title);
            fragment.setNoTitle(noTitle);
            fragment.setData(mListBean);
            fragment.setItemSelected(itemSelected);
            fragment.setSelectItem(value);
            fragment.setCancelOnTouchOutSide(cancelOnTouchOutSide);
            return fragment;
        }


        public SpinnerDialogFragment show() {
            SpinnerDialogFragment dialog = create();
            // Uses the same fixed tag each time, so repeated calls add another instance under that
            // tag.
            dialog.show(fragmentManager, SpinnerDialogFragment.class.getSimpleName());
            return dialog;
        }
    }

    public interface onDismissListener {
        void onDismiss();
    }
}
