/*
 * A single-line composite input field: it inflates an EditText inside a RelativeLayout, picks the
 * background drawable and input mode from beautiful styleable attributes, and mirrors every text
 * change into a content string. Text and focus changes are relayed to optional listeners
 * registered after construction. Focus events reach the extend listener only through this view's
 * own onFocusChange, and setFocusChangeListener replaces that handler on the inner EditText.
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
import android.widget.RelativeLayout;

import com.ralrofen.sociality.lib.R;

/**
 * A class that implements various glamour editing box
 *
 */
public class BeautifulEdittext extends RelativeLayout implements View.OnFocusChangeListener {

    EditText mEditTextContent;
    Context mContext;
    String stringTemp;
    RelativeLayout mMainView;
    private onTextChangedListener mOnTextChangedListener;
    /**
     * Mirrored from the EditText by the text watcher and empty until the first change; setContent
     * alone changes it without touching the field.
     */
    String content = "";

    public BeautifulEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Must run first: the attribute switches below write to mMainView and mEditTextContent,
        // which initView looks up.
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        // Default 3 gives textbox_background; 0, 1 and 2 pick the top, middle and bottom
        // drawables, and 4 or any other value falls to item_background.
        int type = typedArray.getInt(R.styleable.beautiful_beautiful_edittext, 3);
        switch (type) {
            case 0: {
                mMainView.setBackgroundResource(R.drawable.textbox_top);
            }
                break;
            case 1: {
                mMainView.setBackgroundResource(R.drawable.textbox_middle);
            }
                break;
            case 2: {
                mMainView.setBackgroundResource(R.drawable.textbox_bottom);
            }
                break;
            case 3: {
                mMainView.setBackgroundResource(R.drawable.textbox_background);
            }
                break;
            case 4:
            default: {
                mMainView.setBackgroundResource(R.drawable.item_background);
            }
                break;

        }
        // INPUT_TYPE_PASSWORD masks the text as a password, capped at 30 characters.
        // INPUT_TYPE_EMAIL sets email input, capped at 100. Any other value is plain text with no length cap.
        int inputType = typedArray.getInt(R.styleable.beautiful_input_type, INPUT_TYPE_TEXT);
        switch (inputType) {
            case INPUT_TYPE_PASSWORD: {
                // Only the transformation changes here, so the input type stays as the layout
                // declares it.
                mEditTextContent.setTransformationMethod(new PasswordTransformationMethod());
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(30);
                // setFilters replaces any filters set by the layout.
                mEditTextContent.setFilters(filters);
            }
                break;
            case INPUT_TYPE_EMAIL: {
                mEditTextContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(100);
                mEditTextContent.setFilters(filters);
            }
                break;
            case INPUT_TYPE_TEXT:
            default: {
                mEditTextContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }
                break;

        }
        // A missing hint attribute returns null, leaving no hint shown.
        String texthint = typedArray.getString(R.styleable.beautiful_hint_text);
        mEditTextContent.setHint(texthint);
        // The TypedArray goes back to the pool and must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * 0 is also the fallback when input_type is absent.
     */
    private static final int INPUT_TYPE_TEXT = 0x00;
    private static final int INPUT_TYPE_PASSWORD = 0x01;
    private static final int INPUT_TYPE_EMAIL = 0x02;

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.beautiful_edittext_simple, this);
        mEditTextContent = (EditText) findViewById(R.id.edittext_content);
        mEditTextContent.setSingleLine(true);
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on typing and on setText, with s already holding the new text, so
                // getContent matches the field.
                setContent(s.toString());
                if (mOnTextChangedListener != null) {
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
        // This view receives the EditText's focus events; setFocusChangeListener overwrites this
        // registration, after which the extend listener hears nothing.
        mEditTextContent.setOnFocusChangeListener(this);
        // Target of the background chosen in the constructor.
        mMainView = (RelativeLayout) findViewById(R.id.BeautifulLayout);
    }

    public void setFocusChangeListener(OnFocusChangeListener listener) {
        mEditTextContent.setOnFocusChangeListener(listener);
    }

    public void setOnTextChangedListener(onTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }

    public interface onTextChangedListener {
        void onTextChanged();

        void onAfterTextChanged(Editable s);
    }

    /**
     * Reads the field live, whereas getContent returns the mirrored copy.
     */
    public String getText() {
        return mEditTextContent.getText().toString();
    }

    /**
     * Passes through the watcher, so content and the text listener update too.
     */
    public void setText(String text) {
        mEditTextContent.setText(text);
    }


    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        content = value;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both focus states forward the same way, with hasFocus passed through; events from any
        // other view are ignored.
        int id = v.getId();
        if (id == R.id.edittext_content) {
            if (hasFocus) {
                if (mOnFocusChangeExtendListener != null) {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v, hasFocus);
                }
            } else {
                if (mOnFocusChangeExtendListener != null) {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v, hasFocus);
                }
            }
        }
    }

    private onFocusChangeExtendListener mOnFocusChangeExtendListener;

    public interface onFocusChangeExtendListener {
        void onFocusChangeListener(View v, boolean hasFocus);
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener listener) {
        mOnFocusChangeExtendListener = listener;
    }


}
