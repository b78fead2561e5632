/*
 * Wraps a SlipButton switch and a title in a RelativeLayout inflated from a layout resource. The
 * constructor inflates and looks up the views, then reads the background position and title from
 * the styleable attributes. Switch changes from the SlipButton are passed on as a plain on/off
 * value to an optional OnSwitchExtendListener. Public setters enable the switch, set its state and
 * change the background.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * 类描述  自定义组合控件  slipbutton  <br>
 */
public class BeautifulSlipButton extends RelativeLayout{

    /**
     * Outer container from the layout; the constructor's switch and the two setBackground methods
     * set its drawable.
     */
    RelativeLayout mMainView;
    SlipButton mSlipButton;

    TextView mTextViewTitle;

    /**
     * May be null; the forwarding callback set in initView checks it before each call.
     */
    private OnSwitchExtendListener mOnSwithExtendListener;

    Context mContext;

    /**
     * The only constructor takes an AttributeSet; initView runs first because the attribute code
     * uses mMainView and mTextViewTitle.
     */
    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        // 获取自定义属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        // 获取背景，默认的背景图片
        int backgroundPosition = ta.getInt(R.styleable.beautiful_beautiful_edittext, 3);

        // 0, 1 and 2 pick the top, middle and bottom drawables; other values, and an absent
        // attribute read as 3, give textbox_background.
        switch (backgroundPosition){

            case 0 :
                //上边背景
                mMainView.setBackgroundResource(R.drawable.textbox_top);

                break;

            case 1 :

                //中间背景
                mMainView.setBackgroundResource(R.drawable.textbox_middle);

                break;

            case 2 :

                //下边背景
                mMainView.setBackgroundResource(R.drawable.textbox_bottom);

                break;

            default :

                //默认背景
                mMainView.setBackgroundResource(R.drawable.textbox_background);

                break;
        }

        // An unset title attribute is null, which the TextView shows as empty.
        String title = ta.getString(R.styleable.beautiful_title_text);
        mTextViewTitle.setText(title);


        // The attributes are all read above; the TypedArray is handed back here.
        ta.recycle();
    }

    private void initView(){

        // 初始化主界面
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflates the layout as children of this view so the lookups below succeed.
        inflater.inflate(R.layout.beautiful_slipbutton, this);

        mMainView = (RelativeLayout) findViewById(R.id.relative_beautiful_slipbutton);

        mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);

        mSlipButton = (SlipButton) findViewById(R.id.slipbutton);

        // The view id given here comes back as viewId; only the on/off flag is forwarded, and only
        // if a listener is set.
        mSlipButton.setOnSwitchListener(R.id.slipbutton, new SlipButton.OnSwitchListener() {
            @Override
            public void onSwitched(int viewId, boolean isSwitchOn) {
                if (mOnSwithExtendListener != null) {
                    mOnSwithExtendListener.onSwitchExtend(isSwitchOn);
                }

            }
        });

    }

    /**
     * 是否去除SLIPBUTTON点击事件
     * @param flag
     */
    public void setSlipAble(boolean flag){
        // Enabling or disabling the inner SlipButton is left to SlipButton itself; this only
        // passes the flag through.
        if (flag) {
            mSlipButton.setEnabled(true);
        } else {
            mSlipButton.setEnabled(false);
        }
    }

    public void updateSwichState (boolean switchState){
        // Delegates to SlipButton.updateSwitchState to change the shown state from code.
        mSlipButton.updateSwitchState(switchState);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnSwitchExtentListener(OnSwitchExtendListener onSwitchExtendListener){

        mOnSwithExtendListener = onSwitchExtendListener;
    }


    public interface OnSwitchExtendListener{

        /**
         * 切换状态的回调
         * @param switchState
         */
        void onSwitchExtend(boolean switchState);
    }


    /**
     * 设置上背景
     */
    public void setBackgroundTop(){
        // Overrides whatever background the constructor chose from the attributes.
        mMainView.setBackgroundResource(R.drawable.textbox_top);
    }

    /**
     * 设置默认背景
     */
    public void setBackgroundDefault(){
        // Sets textbox_background, the same drawable the constructor uses when no position is
        // given.
        mMainView.setBackgroundResource(R.drawable.textbox_background);
    }
}
