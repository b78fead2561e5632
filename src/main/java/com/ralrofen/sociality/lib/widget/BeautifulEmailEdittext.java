/*
 * Combines an email auto-complete field (EmailAutoCompleteTextView), an optional left icon and a
 * right clear icon into one LinearLayout inflated from its own layout. initView inflates and wires
 * the children first; the constructor then reads styleable attributes for the background, input
 * type, hint, clear-icon permission and icon visibility. A watcher on the field keeps content
 * equal to the text, toggles the clear icon and calls an optional text listener. The clear icon's
 * click empties the field through that same watcher, and focus changes of the field go to an
 * optional focus listener.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrofen.sociality.lib.R;

/**
 * 类描述  有图标和清除功能的EDITTEXT控件  <br>
 */
public class BeautifulEmailEdittext extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener{


    /**
     * Stays null until setOnFocusChangeExtend is called; while it is null, focus events of the
     * field are dropped.
     */
    private onFocusChangeExtendListener mOnFocusChangeExtendListener;

    public interface onFocusChangeExtendListener {
        void onFocusChangeListener(View v, boolean hasFocus);
    }

    /**
     * Only onTextChanged is called from this class, after content and the clear icon already show
     * the new text.
     */
    public static interface onTextChangedListener {
        public void onTextChanged();

        public void onAfterTextChanged(Editable s);
    }

    private onTextChangedListener mOnTextChangedListener;

    LinearLayout mMainView;

    /**
     * Default reported by getLimitTextCount; no length filter exists on the field until
     * setLimitTextCount is called.
     */
    int limitTextCount = 50;

    /**
     * 是否显示右边清除图标，默认显示
     */
    boolean showClear;


    String stringTemp;


    /**
     * 是否显示左侧图标，默认显示
     */
    boolean showIcon;


    /**
     * 输入框
     */
    EmailAutoCompleteTextView mEditTextContent;

    String tempString;

    /**
     * Written by the watcher on every change, so it is null until the first edit, including one
     * made by setText.
     */
    String content;

    /**
     * 左侧图标
     */
    ImageView mImageViewIcon;

    /**
     * 清除图标
     */
    ImageView mImageViewClean;

    /**
     * 上下文
     */
    Context mContext;

    public BeautifulEmailEdittext(Context context) {
        this(context, null);
    }

    /**
     * Order matters: initView finds mMainView, mEditTextContent and mImageViewIcon, and all three
     * are used by the attribute code that follows.
     */
    public BeautifulEmailEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initView();

        // 获取自定义属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        // 获取背景，默认的背景图片
        int backgroundPosition = ta.getInt(R.styleable.beautiful_beautiful_edittext, 3);

        // 0, 1 and 2 choose the top, middle and bottom drawables; any other number, and an absent
        // attribute (read as 3), gives item_background.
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
                mMainView.setBackgroundResource(R.drawable.item_background);

                break;
        }


        // 获取输入类型
        int type = ta.getInt(R.styleable.beautiful_input_type, 0);

        // 1 adds only a password transformation and leaves the layout's input type; 2 sets email
        // text; 0, the default, and other numbers set plain text.
        switch (type){
            //显示成密码
            case 1 :

                // 设置密码
                mEditTextContent.setTransformationMethod(new PasswordTransformationMethod());

                break;

            //邮箱类型
            case 2 :

                // 设置输入类型
                mEditTextContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                break;
            //不是密码类型
            default :

                // 设置输入类型
                mEditTextContent.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
        }

        // 获取提示
        String texthint = ta.getString(R.styleable.beautiful_hint_text);
        // An unset hint attribute reads as null from the TypedArray, and that null is passed
        // straight to setHint.
        mEditTextContent.setHint(texthint);

        // 获取是否显示右侧清除按钮
        showClear = ta.getBoolean(R.styleable.beautiful_show_clear, true);

        // 获取是否显示左侧是否显示左侧图标
        showIcon = ta.getBoolean(R.styleable.beautiful_show_icon, true);


        // GONE removes the icon from layout so the field takes its room, while VISIBLE shows it;
        // the attribute defaults to true.
        if (showIcon){
            mImageViewIcon.setVisibility(View.VISIBLE);
        }else{
            mImageViewIcon.setVisibility(View.GONE);
        }


        // Recycling hands the TypedArray back for reuse, so no attribute may be read after this
        // line.
        ta.recycle();
    }




    // 初始化
    private void initView(){

        // 初始化主界面
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with this as root adds the layout's views as children of this layout, which
        // lets the findViewById calls below find them.
        inflater.inflate(R.layout.beautiful_email_edittext, this);


        // 输入框初始化
        mEditTextContent = (EmailAutoCompleteTextView) findViewById(R.id.edittext_content);

        mEditTextContent.setSingleLine(false);

        // Each edit updates content first, then shows the clear icon only for non-empty text when
        // showClear is true. An empty text, or showClear false, makes it INVISIBLE, which keeps
        // its space. The optional listener is called last.
        mEditTextContent.addTextChangedListener(
                new TextWatcher(){
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {


                        tempString = s.toString();
                        setContent(tempString);

                        // 如果输入框不为空，开启X按钮
                        if (s.length() > 0 && showClear){
                            mImageViewClean.setVisibility(View.VISIBLE);
                        }else{
                            mImageViewClean.setVisibility(View.INVISIBLE);
                        }

                        if (mOnTextChangedListener != null){
                            mOnTextChangedListener.onTextChanged();
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

        // 设置焦点改变监听器
        mEditTextContent.setOnFocusChangeListener(this);

        // 左侧图标初始化
        mImageViewIcon = (ImageView) findViewById(R.id.imageview_icon);

        // 右侧清除上次输入按钮
        mImageViewClean = (ImageView) findViewById(R.id.imageview_clean);

        // Click events of the clear icon are handled by onClick below.
        mImageViewClean.setOnClickListener(this);

        //编辑框加背景
        mMainView = (LinearLayout) findViewById(R.id.Linearlayout);

    }

    public void setOnTextChangedListener(onTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }


    /**
     * 设置默认文本内容
     */
    public void  setText(String inputtext){
        // The new text passes through the watcher, updating content and the clear icon as typing
        // would.
        mEditTextContent.setText(inputtext);
    }

    public String getText(){
        return mEditTextContent.getText().toString();
    }

    /**
     * Returns null before the first text change; getText reads the field directly and never
     * returns null.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }


    /**
     * Returns the email field typed as EditText; edits made through it still reach the watcher.
     */
    public EditText getEditText(){
        return mEditTextContent;
    }

    /**
     * 设置默认图标
     * @param resInt
     */
    public void setDefaultIcon(int resInt){
        // Both this and showCurrentStateIcon set the icon view's background resource, so each call
        // replaces the last.
        mImageViewIcon.setBackgroundResource(resInt);
    }

    /**
     * 显示当前状态图标
     * @param resourceInt
     */
    public void showCurrentStateIcon(int resourceInt){
        mImageViewIcon.setBackgroundResource(resourceInt);
    }

    public void setHint(String hintString){
        mEditTextContent.setHint(hintString);
    }

    public void setHint(int hint){
        // The int is looked up as a string resource; an id that does not exist throws
        // Resources.NotFoundException.
        mEditTextContent.setHint(getResources().getString(hint));
    }

    public int getLimitTextCount() {
        return limitTextCount;
    }

    public void setLimitTextCount(int limitTextCount) {
        this.limitTextCount = limitTextCount;

        // The single length filter replaces every filter already on the field; a limit of 3 turns
        // a typed or set text of abcd into abc.
        InputFilter.LengthFilter fa = new InputFilter.LengthFilter(getLimitTextCount());

        mEditTextContent.setFilters(new InputFilter[]{fa});
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so v must be inside a RelativeLayout or a
     * ClassCastException is thrown; setLayoutParams then applies the new size.
     */
    public void setIconLayoutParams(View v, int width, int height){

        // 获取到LayoutParams对象
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
        // 修改LayoutParams的属性
        lp.height = height;
        lp.width = width;
        // 设置生效
        v.setLayoutParams(lp);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both branches do the same forwarding, so the listener receives focus gains and losses
        // alike and reads hasFocus to tell them apart.
        final  int id  =  v.getId();
        if (id == R.id.edittext_content) {
            if  (hasFocus) {
                if (mOnFocusChangeExtendListener != null) {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v, hasFocus);
                }
            } else  {
                if (mOnFocusChangeExtendListener != null) {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v, hasFocus);
                }
            }
        }

    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener onFocusChangeExtendListener) {
        this.mOnFocusChangeExtendListener = onFocusChangeExtendListener;
    }

    @Override
    public void onClick(View v) {
        // Setting an empty text runs the watcher, which hides the clear icon and sets content to
        // an empty string.
        final  int id  =  v.getId();
        if (id == R.id.imageview_clean) {
            // 清空输入框
            mEditTextContent.setText("");
        }
    }

    /**
     * 设置编辑框字体颜色
     * @param color
     */
    public void setTextColor(int color){
        // Changes the colour of the entered text; the hint keeps its own colour.
        mEditTextContent.setTextColor(color);
    }


}
