/*
 * Shows a MustacheBase's cached id-to-name entries as a RecyclerView pick list in one of three
 * modes. In single select a tap replaces the selection, moves the check mark and reports the set
 * to mOnRadioDataPickedListener; in multi select each tap toggles a check mark after doMutex drops
 * entries that the rules in mutexKeysMap make incompatible; with hasMultiState as well, each tap
 * cycles a row through Normal, Selected and Excluded labels. Selection lives in selectDataSet and
 * excludedDataSet, seeded in the constructor from key strings through MustacheBase helpers,
 * changed by the view holder's click handler and read back by onBindViewHolder; multi-select taps
 * rebind the whole list.
 */
package com.ralrofen.sociality.lib.mustache.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheDataAdapter extends RecyclerView.Adapter
{

    /******************************************************************************************
     * 成员变量
     ******************************************************************************************/
    //是否是多选
    private boolean isMultiSelect;
    /** 是否是3状态切换*/
    private boolean hasMultiState = false;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private MustacheBase mMustacheBase;
    /**
     * Read once in the constructor; row positions index this list and it is not reloaded.
     */
    private List<Map.Entry<String, String>> mustacheDataList;
    /**
     * 外部提供的选择Key String。
     */
    private String selectedKeys;
    /**
     * Membership uses Map.Entry equality on key and value, so entries produced by MustacheBase
     * match the list rows with the same id and name.
     */
    private Set<Map.Entry<String, String>> selectDataSet = new HashSet<>();
    /**
     * Filled from excludedKeys and changed only by three-state taps.
     */
    private Set<Map.Entry<String, String>> excludedDataSet = new HashSet<>();
    // 互斥数据映射。
    public Map<String, String> mutexKeysMap;
    /**
     * Check-mark view of the selected row in single-select mode, hidden directly on the next tap
     * instead of rebinding the list.
     */
    private ImageView singleSelectedView;
    public OnRadioDataPickedListener mOnRadioDataPickedListener;

    /** 互斥关系*/
    private boolean isOneToAll = false;
    /**
     * Key whose mutex value is one_to_all; doMutex sets it together with isOneToAll, and nothing
     * here resets either.
     */
    private String mutexKeyForOne = "";

    /**
     * Index of the last row, which gets a transparent background instead of the divider drawable;
     * an empty list gives -1, matching no row.
     */
    private int lastOptionPosition = 0;

    /**
     * 状态，适用于3状态切换时颜色及文字状态变化。
     */
    protected enum Stage
    {
        /**
         * Each stage pairs the label string and the label colour resource that updateStage
         * applies.
         */
        Normal(R.string.mustache_dialog_item_state_normal, R.color.mustache_data_option_state_normal),
        Selected(R.string.mustache_dialog_item_state_selected, R.color.mustache_data_option_state_selected),
        Excluded(R.string.mustache_dialog_item_state_excluded, R.color.mustache_data_option_state_excluded);

        final int promptMessage;
        final int promptTextColor;

        Stage(int promptMessage, int promptTextColor)
        {
            this.promptMessage = promptMessage;
            this.promptTextColor = promptTextColor;
        }
    }

    /******************************************************************************************
     * 外部设置改变，或访问方法
     ******************************************************************************************/

    public Set<Map.Entry<String, String>> getExcludedDataSet()
    {
        // Returns the adapter's own set, so callers see later taps and any change they make alters
        // what is drawn on the next bind.
        return excludedDataSet;
    }

    public Set<Map.Entry<String, String>> getSelectDataSet()
    {
        return selectDataSet;
    }


    public interface OnRadioDataPickedListener
    {
        /**
         * Receives the live selectDataSet after a single-select tap or a tap on a row with an
         * empty key.
         */
        void onRadioDataPicked(Set<Map.Entry<String, String>> value);
    }


    /******************************************************************************************
     * 构造方法及其它
     ******************************************************************************************/
    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase, boolean hasMultiState, boolean isMultiSelect, String selectedKeys, String excludedKeys)
    {
        this.mContext = context;
        this.mMustacheBase = mMustacheBase;
        mustacheDataList = mMustacheBase.getCacheDataList();
        this.hasMultiState = hasMultiState;
        this.isMultiSelect = isMultiSelect;
        this.selectedKeys = selectedKeys;
        selectDataSet.clear();
        if (isMultiSelect)
        {
            // Multi select takes every entry that getDataSetByKeys resolves from the key string;
            // single select adds an entry only when the whole string is one cache key, so an
            // unknown key leaves the set empty.
            selectDataSet.addAll(mMustacheBase.getDataSetByKeys(selectedKeys));
        }
        else
        {
            if (mMustacheBase.getCacheDataMap().containsKey(selectedKeys))
            {
                selectDataSet.add(mMustacheBase.getDataEntryByKey(selectedKeys));
            }
        }

        excludedDataSet.clear();
        if (isMultiSelect)
        {
            excludedDataSet.addAll(mMustacheBase.getDataSetByKeys(excludedKeys));
        }
        else
        {
            if (mMustacheBase.getCacheDataMap().containsKey(excludedKeys))
            {
                excludedDataSet.add(mMustacheBase.getDataEntryByKey(excludedKeys));
            }
        }

        // Computed after the list is loaded so it names the final row.
        lastOptionPosition = mustacheDataList.size() - 1;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase, boolean hasMultiState, boolean isMultiSelect)
    {
        this(context, mMustacheBase, hasMultiState, isMultiSelect, "", "");
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating without a parent drops the layout's root layout params, so full-width,
        // wrap-height params are set by hand.
        View view = mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MustacheDataViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Map.Entry<String, String> entry = mustacheDataList.get(position);
        MustacheDataViewHolder viewHolder = (MustacheDataViewHolder) holder;
        // Holders are recycled, so the entry is stored on each bind for the click handler to act
        // on.
        viewHolder.dataEntry = entry;

        String TextCon = entry.getValue();
        // A value of the form "name_gold" shows the icon and displays only "name".
        if (TextCon.split("_").length > 1 && "gold".equals(TextCon.split("_")[1]))
        {
            viewHolder.imIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.imIcon.setVisibility(View.GONE);
        }
        viewHolder.tvOption.setText(TextCon.split("_")[0]);
        // clear strikethrough before setting state.
        viewHolder.tvOption.getPaint().setFlags(0);
        // Two-state rows show the check mark; INVISIBLE keeps its space in the row.
        if (!hasMultiState)
        {
            if (selectDataSet.contains(entry))
            {
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.ivSelected.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // Selected is checked first, so an entry in both sets shows as selected; only excluded
            // rows get struck through.
            if (selectDataSet.contains(entry))
            {
                updateStage(viewHolder.tvSelectedState, Stage.Selected);
            }
            else if (excludedDataSet.contains(entry))
            {
                viewHolder.tvOption.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                updateStage(viewHolder.tvSelectedState, Stage.Excluded);
            }
            else
            {
                updateStage(viewHolder.tvSelectedState, Stage.Normal);
            }
        }

        // Records the check-mark view of the selected row, so the next tap in single-select mode
        // can hide it.
        if (!isMultiSelect && entry.getKey().equals(selectedKeys))
        {
            singleSelectedView = viewHolder.ivSelected;
        }


        if (position == lastOptionPosition)
        {
            // The last row drops the divider background that the others use.
            viewHolder.lnlRootView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        else
        {
            viewHolder.lnlRootView.setBackgroundResource(R.drawable.custm_tool_bar_bg);
        }
    }

    @Override
    public int getItemCount()
    {
        return mustacheDataList.size();
    }

    private void updateStage(TextView tvState, Stage stage)
    {
        tvState.setText(stage.promptMessage);
        tvState.setTextColor(mContext.getResources().getColor(stage.promptTextColor));
    }

    class MustacheDataViewHolder extends RecycleBaseViewHolder
    {
        @BindViewById(id = "imIcon")
        public ImageView imIcon;
        @BindViewById(id = "lnlRootView")
        private LinearLayout lnlRootView;
        /**
         * 选项
         */
        @BindViewById(id = "tvOption")
        public TextView tvOption;
        // 选择内容
        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;
        // 选择状态
        @BindViewById(id = "tvSelectedState")
        private TextView tvSelectedState;
        // 当前entry
        public Map.Entry<String, String> dataEntry;



        public MustacheDataViewHolder(View itemView)
        {
            // Fields below are used right after this call, so the base constructor must have bound
            // the annotated views.
            super(itemView);

            // 如果是3状态，显示文本状态，否则显示对号。
            if (hasMultiState)
            {
                ivSelected.setVisibility(View.GONE);
                tvSelectedState.setVisibility(View.VISIBLE);
                tvSelectedState.setText(R.string.mustache_dialog_item_state_normal);
            }
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onOptionSelect(View view)
        {
            // 如果选项为空，表示是默认选项（如：ALL等）
            if (TextUtils.isEmpty(dataEntry.getKey()))
            {
                // A row with an empty key reports the current selection unchanged.
                if (mOnRadioDataPickedListener != null)
                {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                }
            }
            else
            {
                // 如果是单选。
                if (!isMultiSelect)
                {
                    // Single select swaps the check mark on the two affected views only, and
                    // selectedKeys is updated so a later bind re-records this row's view as
                    // singleSelectedView.
                    selectDataSet.clear();
                    if (singleSelectedView != null)
                    {
                        singleSelectedView.setVisibility(View.INVISIBLE);
                    }
                    ivSelected.setVisibility(View.VISIBLE);
                    singleSelectedView = ivSelected;
                    selectedKeys = dataEntry.getKey();

                    selectDataSet.add(dataEntry);
                    if (mOnRadioDataPickedListener != null)
                    {
                        mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
                    }

                }
                else
                {
                    // 如果是多选。
                    if (!hasMultiState)
                    {
                        // 是否存在
                        if (selectDataSet.contains(dataEntry))
                        {
                            // Two-state multi select toggles: a selected entry is removed;
                            // otherwise doMutex first removes conflicting entries and then this
                            // one is added, so even the one_to_all clear keeps the tapped entry.
                            selectDataSet.remove(dataEntry);
                            ivSelected.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            // 互斥处理。
                            doMutex();

                            // 添加
                            selectDataSet.add(dataEntry);
                            ivSelected.setVisibility(View.VISIBLE);


                        }

                    }
                    else
                    {
                        // 如果存在于已选或排除集合中。
                        if (selectDataSet.contains(dataEntry) || excludedDataSet.contains(dataEntry))
                        {
                            // 如果已选择了该项，那么添加到排除列表中
                            if (selectDataSet.contains(dataEntry))
                            {
                                // Three-state cycle: Normal to Selected, Selected to Excluded,
                                // Excluded back to Normal; mutex rules are not applied here.
                                selectDataSet.remove(dataEntry);
                                excludedDataSet.add(dataEntry);
                            }
                            // 如果已放到排除列表，那么从排除列表中删除。
                            else if (excludedDataSet.contains(dataEntry))
                            {
                                excludedDataSet.remove(dataEntry);
                            }
                        }
                        else
                        {
                            // 如果不存在于已选和排除集合中，那么添加到已选项中。
                            selectDataSet.add(dataEntry);

                        }
                    }
                    // Both multi-select paths rebind every row, since doMutex can change rows
                    // other than the tapped one.
                    notifyDataSetChanged();

                }
            }

        }

        /**
         * 互斥处理。
         */
        private void doMutex()
        {
            // mutexKeysMap maps a key either to one_to_all or to a key string passed to
            // getDataSetByKeys; with no map, nothing is removed.
            if(mutexKeysMap != null)
            {
                // 是否有互斥集合中有 ONE_TO_ALL的情况
                for (Iterator<Map.Entry<String, String>> iterator = mutexKeysMap.entrySet().iterator(); iterator.hasNext(); )
                {
                    // The first one_to_all key met in iteration order sets the flags, whichever
                    // row was tapped.
                    Map.Entry<String, String> entry = iterator.next();
                    // 从左边到右边，选项是互斥的。
                    if (entry.getValue().equals("one_to_all"))
                    {
                        isOneToAll = true;
                        mutexKeyForOne = entry.getKey();
                        break;
                    }
                }

                // 如果当前dataEntry存在于互斥项中。
                if (mutexKeysMap.containsKey(dataEntry.getKey()))
                {
                    // 获取值
                    String value = mutexKeysMap.get(dataEntry.getKey());
                    // 如果值为ONE_TO_ALL
                    if (value.equals("one_to_all"))
                    {
                        // Selecting the one_to_all key itself clears all other selections; for
                        // example with {x: one_to_all}, tapping x leaves only x selected.
                        isOneToAll = true;
                        mutexKeyForOne = dataEntry.getKey();
                        selectDataSet.clear();
                        return;
                    }


                    // A tapped key listed on the left removes every entry named by its value and
                    // skips the checks below; with {a: "b,c"}, tapping a drops b and c.
                    Set<Map.Entry<String, String>> mutexSet = mMustacheBase.getDataSetByKeys(value);
                    if (mutexSet != null && mutexSet.size() >= 0)
                    {
                        selectDataSet.removeAll(mutexSet);
                    }

                    return;
                }

                // 如果是互斥项中存在ONE_TO_ALL 类型。
                if (isOneToAll)
                {
                    // When a one_to_all key exists, any other key removes just that key's entry;
                    // with {x: one_to_all}, tapping y drops x, and the pairwise loop below is
                    // skipped.
                    selectDataSet.remove(mMustacheBase.getDataSetByKeys(mutexKeyForOne).iterator().next());
                }
                else
                {
                    // 是否存在互斥集合中
                    for (Iterator<Map.Entry<String, String>> iterator = mutexKeysMap.entrySet().iterator(); iterator.hasNext(); )
                    {
                        Map.Entry<String, String> entry = iterator.next();
                        // Wrapping both sides in commas matches whole keys only; with {a: "b,c"},
                        // tapping c finds ",c," inside ",b,c," and drops a, while a key b2 would
                        // not match.
                        String mutexKeys = "," + entry.getValue() + ",";
                        if (mutexKeys.contains("," + dataEntry.getKey() + ","))
                        {
                            selectDataSet.remove(mMustacheBase.getDataSetByKeys(entry.getKey()).iterator().next());
                        }
                    }
                }

            }

        }
    }
}
