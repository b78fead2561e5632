/*
 * Shows one option of a selection list: a title, a tick image and a background container inflated
 * from a layout. The constructor inflates and looks up the views, then takes the title and
 * background position from the styleable attributes. Selection state lives only in the tick's
 * visibility: the selected/unSelected pair toggles it, the Option pair also recolours the title,
 * and isSelected reads it back.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * 类描述  自定义的多选择Spiner的item <br>
 */
public class BeautifulSelectionItem extends LinearLayout {

    /**
     * 根据状态决定图标
     */
    ImageView mImageViewSelected;

    /**
     * 标题
     */
    TextView mTextViewTitle;

    /**
     * Background container; the attribute switch in the constructor sets its drawable.
     */
    LinearLayout mLinearLayoutChooseItem;

    /**
     * 上下文
     */
    Context mContext;

    public BeautifulSelectionItem(Context context) {
        this(context, null);
    }

    /**
     * initView must run first so mTextViewTitle and mLinearLayoutChooseItem exist when the
     * attributes are applied.
     */
    public BeautifulSelectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initView();

        // 获取自定义属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        // 获取选项名字
        String title = ta.getString(R.styleable.beautiful_title_text);
        // An unset title reads as null, which a TextView shows as empty text.
        mTextViewTitle.setText(title);


        // 获取背景，默认的背景图片
        int backgroundPosition = ta.getInt(R.styleable.beautiful_beautiful_edittext, 3);

        // 0, 1 and 2 give the top, middle and bottom drawables; anything else, including an absent
        // attribute read as 3, gives textbox_background.
        switch (backgroundPosition){

            case 0 :
                //上边背景
                mLinearLayoutChooseItem.setBackgroundResource(R.drawable.textbox_top);

                break;

            case 1 :

                //中间背景
                mLinearLayoutChooseItem.setBackgroundResource(R.drawable.textbox_middle);

                break;

            case 2 :

                //下边背景
                mLinearLayoutChooseItem.setBackgroundResource(R.drawable.textbox_bottom);

                break;

            default :

                //默认背景
                mLinearLayoutChooseItem.setBackgroundResource(R.drawable.textbox_background);

                break;
        }

        ta.recycle();
    }







    // 初始化
    private void initView(){

        // 初始化主界面
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflates into this layout, then makes the background container not clickable so it does
        // not take taps by itself.
        inflater.inflate(R.layout.select_choose_item_view2, this);

        // 多选按钮背景
        mLinearLayoutChooseItem = (LinearLayout) findViewById(R.id.linearlayout_choose_item);

        // 禁止整个大背景的点击
        mLinearLayoutChooseItem.setClickable(false);

        // 选项文本
        mTextViewTitle = (TextView) findViewById(R.id.multiple_choose_item_text);

        // 是否选择图标
        mImageViewSelected = (ImageView) findViewById(R.id.multiple_choose_item_selected_img);

    }


    /**
     * 设置选项名称
     */
    public void setTitle(String title){
        mTextViewTitle.setText(title);
    }

    /**
     * 获取选项名称
     */
    public String getTitle(){
        return mTextViewTitle.getText().toString();
    }

    /**
     * 未选中
     */
    public void unSelected(){
        // Hides only the tick; the title colour stays as it was, unlike unSelectedOption.
        mImageViewSelected.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择
     */
    public void selected(){
        mImageViewSelected.setVisibility(View.VISIBLE);
    }




    /**
     * 获取选择状态
     */
    @Override
    public boolean isSelected(){

        // isShown is true only when the tick and all its ancestors are VISIBLE and attached, so a
        // selected item inside a hidden or detached parent reports false.
        return mImageViewSelected.isShown();

    }



    /**
     * 取消选项
     */
    public void unSelectedOption() {
        // INVISIBLE keeps the tick's space, so the title does not move when selection changes.
        mImageViewSelected.setVisibility(View.INVISIBLE);
        mTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.text_common));
    }


    /**
     * 选择选项
     */
    public void selectedOption(){
        // Shows the tick and sets the title to the theme colour; unSelectedOption above undoes
        // both.
        mImageViewSelected.setVisibility(View.VISIBLE);
        mTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.text_theme));
    }

}
