/*
 * A multi-line composite input field with a title label: it inflates the beautiful_edittext
 * layout, sets the background and input mode from beautiful styleable attributes, and mirrors each
 * text change into a content string. Typing that inserts characters hides the title, and helper
 * methods recolor the title or hint. Focus, text and size changes are relayed to optional
 * listeners registered after construction, with one listener held for each.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * A class that implements various glamour editing box
 * 
 */
public class BeautifulEdittextParent extends RelativeLayout implements
        View.OnFocusChangeListener, View.OnClickListener
{
    EditText mEditTextContent;
    Context mContext;
    String stringTemp;
    RelativeLayout mMainView;
    TextView mTextviewTitle;
    private onTextChangedListener mOnTextChangedListener;
    private onSizeChangedExtend mSizeChangedExtendListener;
    int width;
    int height;
    int oldWidth;
    int oldHeight;
    /**
     * Null until the first text change or setContent call.
     */
    String content;

    public BeautifulEdittextParent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        // Must run first so that mMainView, mEditTextContent and mTextviewTitle exist for the
        // attribute switches.
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.beautiful);
        int type = typedArray.getInt(
                R.styleable.beautiful_beautiful_edittext, 3);
        switch (type)
        {
            case 0:
            {
                mMainView.setBackgroundResource(R.drawable.textbox_top);
            }
            break;
            case 1:
            {
                mMainView.setBackgroundResource(R.drawable.textbox_middle);
            }
            break;
            case 2:
            {
                mMainView.setBackgroundResource(R.drawable.textbox_bottom);
            }
            break;
            case 3:
            default:
            {
                mMainView
                        .setBackgroundResource(R.drawable.textbox_background);
            }
            break;

        }
        int inputType = typedArray.getInt(R.styleable.beautiful_input_type, INPUT_TYPE_TEXT);
        switch (inputType)
        {
            case INPUT_TYPE_PASSWORD:
            {
                // Only masks the text: no length filter is set, and the input type stays as the
                // layout declares it.
                mEditTextContent.setTransformationMethod(new PasswordTransformationMethod());
            }
            break;
            case INPUT_TYPE_EMAIL:
            {
                mEditTextContent.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            break;
            case INPUT_TYPE_TEXT:
            default:
            {
                mEditTextContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            break;
            
        }
        String texthint = typedArray.getString(R.styleable.beautiful_hint_text);
        // A missing hint attribute returns null, leaving no hint shown.
        mEditTextContent.setHint(texthint);
        typedArray.recycle();
    }

    private static final int INPUT_TYPE_TEXT = 0x00;
    private static final int INPUT_TYPE_PASSWORD = 0x01;
    private static final int INPUT_TYPE_EMAIL = 0x02;

    private void initView()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.beautiful_edittext, this);
        mEditTextContent = (EditText) findViewById(R.id.edittext_content);
        // Allows wrapped, multi-line entry.
        mEditTextContent.setSingleLine(false);
        mEditTextContent.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                setContent(s.toString());
                if (mOnTextChangedListener != null)
                {
                    mOnTextChangedListener.onTextChanged();
                }
                // count is how many characters were inserted, so deletions never hide the title,
                // while a setText with non-empty text does hide it.
                if (count > 0)
                {
                    removeTitle();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // This view receives the EditText's focus events and relays them to the extend listener.
        mEditTextContent.setOnFocusChangeListener(this);
        mTextviewTitle = (TextView) findViewById(R.id.textview_title);
        mMainView = (RelativeLayout) findViewById(R.id.BeautifulLayout);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
    }

    public void showHint(String text)
    {
        mEditTextContent.setHint(text);
        mEditTextContent.setHintTextColor(getResources().getColor(R.color.text_common));
    }

    public void showTitle(String text)
    {
        mTextviewTitle.setText(text);
        // Changes text and color only, so a title hidden by removeTitle stays hidden.
        mTextviewTitle.setTextColor(getResources().getColor(R.color.text_common));
    }

    public void removeTitle()
    {
        // GONE also frees the title's layout space, and nothing in this class makes it visible
        // again.
        mTextviewTitle.setVisibility(View.GONE);
    }

    /**
     * The three color helpers only recolor the title and change neither its text nor its
     * visibility.
     */
    public void showNormalTitle()
    {
        mTextviewTitle.setTextColor(getResources().getColor(R.color.text_common));
    }

    public void showRightTitle()
    {
        mTextviewTitle.setTextColor(getResources().getColor(R.color.text_right));
    }

    public void showErrorTitle()
    {
        mTextviewTitle.setTextColor(getResources().getColor(R.color.text_wrong));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        int id = v.getId();
        // Both focus states forward the same way, with hasFocus passed through; events from other
        // views are ignored.
        if (id == R.id.edittext_content)
        {
            if (hasFocus)
            {
                if (mOnFocusChangeExtendListener != null)
                {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v,
                            hasFocus);
                }
            }
            else
            {
                if (mOnFocusChangeExtendListener != null)
                {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v,
                            hasFocus);
                }
            }
        }
    }

    private onFocusChangeExtendListener mOnFocusChangeExtendListener;

    public interface onFocusChangeExtendListener
    {
        void onFocusChangeListener(View v, boolean hasFocus);
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener listener)
    {
        mOnFocusChangeExtendListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Forwards every size change with its old and new dimensions; no threshold is applied.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedExtendListener != null)
        {
            mSizeChangedExtendListener.onResize(w, h, oldw, oldh);
        }
    }

    public interface onSizeChangedExtend
    {
        void onResize(int w, int h, int oldw, int oldh);
    }

    public void setOnSizeChangeExtendListener(onSizeChangedExtend extend)
    {
        mSizeChangedExtendListener = extend;
    }

    public void setOnTextChangedListener(onTextChangedListener listener)
    {
        mOnTextChangedListener = listener;
    }

    public interface onTextChangedListener
    {
        void onTextChanged();

        void onAfterTextChanged(Editable s);
    }

    /**
     * Reads the field live; getContent returns the mirrored copy, which is null before any edit.
     */
    public String getText()
    {
        return mEditTextContent.getText().toString();
    }

    /**
     * Passes through the watcher, so content, the text listener and the title hiding all react.
     */
    public void setText(String text)
    {
        mEditTextContent.setText(text);
    }


    public String getContent()
    {
        return content;
    }

    public void setContent(String value)
    {
        content = value;
    }

}
