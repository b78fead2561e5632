/*
 * Shows a small delete-confirmation dialog with a title, a cancel button and a delete button.
 * Callers use the nested Builder, which stores a title, confirm-button text and listener, copies
 * them into a new fragment and shows it under the tag "DeleteDialogFragment". The fragment keeps
 * these values in fields until onCreateDialog builds the view, which applies text only when it is
 * non-empty so the layout's own text stays otherwise. Delete runs the listener, if there is one,
 * and then dismisses; cancel and a touch outside only close the dialog.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

public class DeleteDialogFragment extends DialogFragment {
    /**
     * Bound to the layout's views each time onCreateDialog builds the dialog.
     */
    Button mButtonCancel, mButtonDelete;
    TextView mTitle;
    /**
     * Read only inside onCreateDialog, so a setTitle or setOkText call made after the dialog is
     * built does not change the text already on screen.
     */
    String title, okText;
    /**
     * May be null; the delete handler checks before calling it.
     */
    private OnConfirmClickListener onConfirmClickListener;
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system restores has lost what only the Builder hands in, listener included,
        // so it closes instead of showing.
        if (savedInstanceState != null) {
            // Turning off the dialog window keeps this restored copy from building a view before
            // it is removed.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    private Dialog mDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The dialog from super is discarded and replaced by a plain Dialog in the spinner_dialog
        // style holding the delete layout.
        mDialog = new Dialog(getActivity(), R.style.spinner_dialog);
        mDialog.setContentView(R.layout.dialog_delete);
        mDialog.setCanceledOnTouchOutside(true);
        mButtonCancel = (Button) mDialog.findViewById(R.id.buttonCancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTitle = (TextView) mDialog.findViewById(R.id.textView1);
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);
        mButtonDelete = (Button) mDialog.findViewById(R.id.buttonDelete);
        if (!TextUtils.isEmpty(okText))
            mButtonDelete.setText(okText);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the fragment attached.
                if (onConfirmClickListener != null)
                    onConfirmClickListener.onConfirmClick();
                dismiss();
            }
        });
        return mDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    /**
     * Only forwards to super.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    /**
     * Holds values until create; no fragment exists before then, so the setters can be chained in
     * any order.
     */
    public static class Builder {
        String title, okText;
        private OnConfirmClickListener onConfirmClickListener;
        private FragmentManager fragmentManager;
        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }
        public Builder setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
            this.onConfirmClickListener = onConfirmClickListener;
            return this;
        }
        public DeleteDialogFragment create() {
            DeleteDialogFragment fragment = new DeleteDialogFragment();
            // Null or empty title and text are skipped, leaving the fragment fields null so the
            // layout defaults show.
            if (!TextUtils.isEmpty(title))
                fragment.setTitle(title);
            if (!TextUtils.isEmpty(okText))
                fragment.setOkText(okText);
            // Passed through even when null, which gives a delete button that only closes the
            // dialog.
            fragment.setOnConfirmClickListener(onConfirmClickListener);
            return fragment;
        }

        public DeleteDialogFragment show() {
            DeleteDialogFragment dialog = create();
            dialog.show(fragmentManager, DeleteDialogFragment.class.getSimpleName());
            return dialog;
        }
    }
}
