/*
 * Shows a MustacheBase's options in a vertical RecyclerView inside a dialog and reports the user's
 * pick to a listener. getInstance packs the options, title, mode flags and key strings into
 * arguments, and onViewCreated reads them back to build a MustacheDataAdapter. In single-select
 * mode the Done button is hidden, and the adapter's radio callback ends the dialog at once; in
 * multi-select mode, Done takes the same path. onDataPicked turns the adapter's selected and
 * excluded entry sets into joined strings and key sums, dismisses the dialog, and calls the
 * listener that matches hasMultiState.
 */
package com.ralrofen.sociality.lib.mustache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.adapter.MustacheDataAdapter;
import com.ralrofen.sociality.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MustacheDataPickDialog extends DialogFragment {

    public static final String ARG_MUSTACHE_DATA = "arg_mustache_data";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_IS_MULTI_SELECT = "arg_is_multi_select";
    public static final String ARG_SELECTED_KEYS = "arg_selected_keys";
    public static final String ARG_HAS_MULTI_STATE = "arg_has_multi_state";
    public static final String ARG_EXCLUDED_KEYS = "arg_excluded_keys";

    private Context mContext;
    private MustacheDataAdapter mMustacheDataAdapter;
    private MustacheBase mMustacheBase;
    private String title;
    private boolean isMultiSelect = false;
    private String selectedKeys;
    private boolean hasMultiState = false;
    private String excludedKeys = "";

    @BindViewById(id = "lnlContent")
    private LinearLayout lnlContent;

    @BindViewById(id = "tvTitle")
    private TextView tvTitle;

    @BindViewById(id = "ibDone")
    private ImageButton ibDone;

    @BindViewById(id = "btnDone")
    private Button btnDone;

    @BindViewById(id = "rvDataList")
    private RecyclerView rvDataList;

    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;
    public OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener;
    /**
     * When false, onDataPicked does nothing while both the selected and excluded sets are empty,
     * so the dialog stays open.
     */
    public boolean isCancelable = true;
    /**
     * Only read in onViewCreated, where it is handed to the adapter, so it must be set before the
     * view is created.
     */
    public Map<String, String> mutexKeysMap;

    /**
     * Main factory. The other overloads call it with defaults, and every value goes through
     * arguments so onViewCreated can read it back.
     */
    public static MustacheDataPickDialog getInstance(MustacheBase mustacheBase, String title, boolean isMultiSelect, String selectedKeys, boolean hasMultiState, String excludedKeys){
        MustacheDataPickDialog mMustacheDataPickDialog = new MustacheDataPickDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MUSTACHE_DATA, mustacheBase);
        bundle.putString(ARG_TITLE, title);
        bundle.putBoolean(ARG_IS_MULTI_SELECT, isMultiSelect);
        bundle.putString(ARG_SELECTED_KEYS, selectedKeys);
        bundle.putBoolean(ARG_HAS_MULTI_STATE, hasMultiState);
        bundle.putString(ARG_EXCLUDED_KEYS, excludedKeys);
        mMustacheDataPickDialog.setArguments(bundle);
        return mMustacheDataPickDialog;
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mustacheBase, String title, boolean isMultiSelect, String selectedKeys){
        // Single-state with no exclusions: hasMultiState is false and excludedKeys is empty.
        return getInstance(mustacheBase, title, isMultiSelect, selectedKeys, false, "");
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mustacheBase, boolean isMultiSelect, String selectedKeys, boolean hasMultiState, String excludedKeys){
        // Same as the main factory, but with an empty title.
        return getInstance(mustacheBase, "", isMultiSelect, selectedKeys, hasMultiState, excludedKeys);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        //无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_mustache_choose, container);
        // Fills the @BindViewById fields used in onViewCreated and wires onClickEvent; without it,
        // those view fields stay null.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With no arguments, the fields keep their defaults: a null MustacheBase and title,
        // single-select, and empty excluded keys.
        if (getArguments() != null) {
            mMustacheBase = (MustacheBase) getArguments().getSerializable(ARG_MUSTACHE_DATA);
            title = getArguments().getString(ARG_TITLE);
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
            selectedKeys = getArguments().getString(ARG_SELECTED_KEYS);
            hasMultiState = getArguments().getBoolean(ARG_HAS_MULTI_STATE);
            excludedKeys = getArguments().getString(ARG_EXCLUDED_KEYS);
        }

        tvTitle.setText(title);
        ibDone.setVisibility(View.GONE);
        if(!isMultiSelect){
            btnDone.setVisibility(View.GONE);
            lnlContent.setPadding(0, 0, 0, 0);
        } else {
            // In multi-select mode several taps build one pick, so a touch outside must not close
            // the dialog before Done.
            getDialog().setCanceledOnTouchOutside(false);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvDataList.setLayoutManager(mLayoutManager);
        mMustacheDataAdapter = new MustacheDataAdapter(mContext, mMustacheBase, hasMultiState, isMultiSelect, selectedKeys, excludedKeys);
        // Copied once here, so later changes to the field do not reach this adapter.
        mMustacheDataAdapter.mutexKeysMap = mutexKeysMap;
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet) {
                // A non-empty radio pick is delivered at once. An empty one closes the dialog
                // without notifying any listener.
                if(null != selectDataSet && selectDataSet.size() > 0){
                    onDataPicked();
                }else{
                    dismiss();
                }
            }
        };
        rvDataList.setAdapter(mMustacheDataAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Runs in onStart because the dialog window exists by then; it makes the dialog full
            // width and as tall as its content.
            dialog.getWindow().setLayout(w, h);
        }
    }

    @OnClickEvent(ids={"ibBack", "btnDone"})
    public void onClickEvent(View v){
        int id = v.getId();
        // ibBack is not a bound field; it is matched only by id here. Pressing it dismisses the
        // dialog and reports back().
        if (id == R.id.ibBack) {
            clearSelected();
        } else if (id == R.id.btnDone) {
            onDataPicked();
        }
    }

    /**
     * Notifies only the single-state listener, never the multi-state one.
     */
    private void clearSelected(){
        dismiss();

        if(null != mOnMustacheDataPickedListener){
            mOnMustacheDataPickedListener.back();
        }
    }

    private void onDataPicked(){
        Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
        Set<Map.Entry<String, String>> excludedDataSet = mMustacheDataAdapter.getExcludedDataSet();
        // Unless isCancelable is true, at least one of the two sets must be non-empty before
        // anything is delivered.
        if(isCancelable || (null != selectDataSet && selectDataSet.size() != 0)
                || (null != excludedDataSet && excludedDataSet.size() != 0)) {
            String selectKeys = "";
            String selectValues = "";
            int selectKeysTotal = 0;

            // Keys and values are built in the adapter set's iteration order, so that order
            // decides the order of the joined strings.
            Iterator<Map.Entry<String, String>> aEntries = selectDataSet.iterator();
            Map.Entry<String, String> entry;
            while (aEntries.hasNext()) {
                entry = aEntries.next();
                selectKeys += entry.getKey() + ",";
                // A "_gold" suffix only marks the option with the gold icon.
                selectValues += entry.getValue().split("_")[0] + ", ";
                // Keys must parse as decimal integers, or parseInt throws. For example, keys "1"
                // and "4" with values "Red_gold" and "Blue" give "1,4", "Red, Blue" and a total of
                // 5.
                selectKeysTotal += Integer.parseInt(entry.getKey());
            }

            // Strips the last separator. An empty set leaves "" for keys and values and 0 for the
            // total.
            if(selectKeys.endsWith(",")){
                selectKeys = selectKeys.substring(0, selectKeys.length() - 1);
            }

            if(selectValues.endsWith(", ")){
                selectValues = selectValues.substring(0, selectValues.length() - 2);
            }

            if(hasMultiState){
                String excludeKeys = "";
                String excludedValues = "";
                int excludedTotal = 0;
                aEntries = excludedDataSet.iterator();
                while (aEntries.hasNext()) {
                    entry = aEntries.next();
                    excludeKeys += entry.getKey() + ",";
                    // Unlike selected values, excluded values are joined whole, without splitting
                    // on "_".
                    excludedValues += entry.getValue() + ", ";
                    excludedTotal += Integer.parseInt(entry.getKey());
                }

                if(excludeKeys.endsWith(",")){
                    excludeKeys = excludeKeys.substring(0, excludeKeys.length() - 1);
                }

                if(excludedValues.endsWith(", ")){
                    excludedValues = excludedValues.substring(0, excludedValues.length() - 2);
                }

                // The dialog is dismissed before the listener runs, in both branches.
                dismiss();

                if(null != mOnMultiStateMustacheDataPickedListener){
                    mOnMultiStateMustacheDataPickedListener.
                            onMultiStateMustacheDataPicked(selectDataSet, selectKeys, selectValues, selectKeysTotal,
                                    excludedDataSet, excludeKeys, excludedValues, excludedTotal);
                }
            }else{
                dismiss();

                if(null != mOnMustacheDataPickedListener){
                    mOnMustacheDataPickedListener.
                            onMustacheDataPicked(selectDataSet, selectKeys, selectValues, selectKeysTotal);
                }
            }

            // After a delivery in either mode, this dismisses again and sends back() to the
            // single-state listener.
            clearSelected();
        }
    }

}
