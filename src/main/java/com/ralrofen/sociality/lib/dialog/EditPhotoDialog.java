/*
 * A full-screen dialog where the user writes a description for a photo, may pick an upload type
 * and a category from MustacheManager pickers, and may replace or remove the photo through a
 * pop-up menu. Every constructor ends in the theme constructor, which inflates the layout and
 * injects the annotated views through initView before any setter can touch them. Clicks arrive
 * through the annotated onClick, which routes to the done check, the two pickers or the photo
 * menu. Picks are written both into the shared MustacheManager selections and into photoType and
 * activityCategory, which doDoneAction validates before handing the trimmed text to the callback.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.EditPhotoSpinnerAdapter;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.lib.widget.SpinnerPopWindow;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编辑图片对话框，如果需要自定义样式，可以重写此类
 */
public class EditPhotoDialog extends Dialog {

    private Context mContext;
    @BindViewById(id = "tvTitle")
    private TextView tvTitle;
    @BindViewById(id = "etDesc")
    private EditText etDesc;
    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;
    @BindViewById(id = "ivPhoto")
    private ImageView ivPhoto;
    @BindViewById(id = "tvEdit")
    private TextView tvEdit;
    @BindViewById(id = "tvPhotoType")
    private TextView tvPhotoType;
    @BindViewById(id = "tvPhotoCategory")
    private TextView tvPhotoCategory;
    private EditPhotoDialogCallBack callBack;
    /**
     * Stays 0 until setLetterMaxCount runs, so the prompt shows 0 minus the text length (five
     * characters show -5) and no length filter is installed.
     */
    private int letterMaxCount = 0;
    /**
     * Visibility constants taken from the constructor; a VISIBLE upload row also makes
     * doDoneAction require a photoType of 0 or more.
     */
    private int mUploadVisibility = View.GONE;
    private int mCategoryVisibility = View.GONE;

    private List<String> editPhotoList;
    private EditPhotoSpinnerAdapter mEditPhotoSpinnerAdapter;
    protected SpinnerPopWindow mEditPhotoPopWindow;
    private View contentView;

    /**
     * -1 means no upload type yet; it is set from the constructor's uploadto or from the type
     * picker's selectKeysTotal.
     */
    public int photoType = -1;
    /**
     * Key string from the category picker; while the category row is visible, null or empty blocks
     * the done action.
     */
    public String activityCategory = null;
    /**
     * Passed to both MustacheManager pickers; this class never assigns it, so the caller sets it.
     */
    public FragmentManager fragmentManager;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Gates the photo menu on ivPhoto clicks; only setCanEditPhoto changes it.
     */
    private boolean canEditPhoto=false;

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setHint(String hint) {
        etDesc.setHint(hint);
    }

    public void setHint(int hintId) {
        etDesc.setHint(hintId);
    }

    public void setContent(String content) {
        etDesc.setText(content);
    }

    public void setContent(int textId) {
        etDesc.setText(textId);
    }

    public String getContent() {
        return etDesc.getText().toString();
    }

    /**
     * Casts whatever drawable ivPhoto holds to BitmapDrawable, which matches images set through
     * setBitmap; returns null once the delete menu item has cleared the image.
     */
    public Bitmap getBitmap() {
        if (ivPhoto.getDrawable() == null) {
            return null;
        } else {
            return ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        ivPhoto.setImageBitmap(bitmap);
    }

    /**
     * Turning it on switches title and hint to the activity wording; tvEdit's visibility follows
     * the flag and later tells onClick whether the delete item is offered.
     */
    public void setCanEditPhoto(boolean canEditPhoto){
        this.canEditPhoto=canEditPhoto;
        if(this.canEditPhoto){
            tvTitle.setText(R.string.my_profile_public_activity);
            etDesc.setHint(R.string.Say_something);
        }
        tvEdit.setVisibility(this.canEditPhoto ? View.VISIBLE : View.GONE);
    }

    /**
     * onEditCompleted gets the trimmed description after validation; onEditPhoto gets 1 for the
     * take-photo menu item and 0 for the choose-photo item.
     */
    public interface EditPhotoDialogCallBack {
        public void onEditCompleted(Dialog dialog, String description);

        public void onEditPhoto(int type);
    }

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack) {
        this(context, R.style.fullscreen_dialog, callBack, View.GONE, View.GONE);
    }

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisible, CategoryVisiable);

    }

    /**
     * Needs the cached upload-type list to hold one entry, or two when uploadto is 49; any other
     * non-negative value except 87 keeps the labels and hint that initView set.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable, int uploadto) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisible, CategoryVisiable);
        photoType = uploadto;
        List<Map.Entry<String,String>> dataList=mMustacheManager.getActivityUploadType().getCacheDataList();
        // negative or 87 selects the first upload type, 49 selects the second one
        if (uploadto >= 0 && uploadto != 87) {
            if (uploadto == 49) {
                mMustacheManager.getActivityUploadType().selected=dataList.get(1).getKey();
                tvPhotoType.setText(dataList.get(1).getValue());
                tvPhotoCategory.setVisibility(View.VISIBLE);
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            }
        } else {
            mMustacheManager.getActivityUploadType().selected=dataList.get(0).getKey();
            tvPhotoType.setText(dataList.get(0).getValue());
            tvPhotoCategory.setVisibility(View.GONE);
            etDesc.setHint(R.string.Say_something_about_your_photo);
        }
    }

    /**
     * Every other constructor delegates here, and initView runs inside it, so the bound views
     * exist before any other constructor body or setter uses them.
     */
    public EditPhotoDialog(Context context, int theme, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable) {
        super(context, theme);
        this.mContext = context;
        this.callBack = callBack;
        mUploadVisibility = uploadVisible;
        mCategoryVisibility = CategoryVisiable;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_view, null);
        // Must come before any field access, since tvTitle and the other annotated fields are only
        // assigned by this injection from contentView.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        etDesc.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etDesc, InputMethodManager.SHOW_FORCED);
        setContentView(contentView);
        tvTitle.setText(R.string.Description);
        tvPhotoType.setVisibility(mUploadVisibility);
        tvPhotoCategory.setVisibility(mCategoryVisibility);
        // The starting hint follows the category row: the category hint string when it is shown,
        // the plain photo hint otherwise.
        if (mCategoryVisibility == View.VISIBLE) {
            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
        } else {
            etDesc.setHint(R.string.Say_something_about_your_photo);
        }
        // Each text change refreshes the remaining-count prompt with the new length.
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showLastLetters(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showLastLetters();
        etDesc.requestFocus();
        // Resets the shared category selection to empty each time a dialog is built, matching
        // activityCategory starting as null.
        mMustacheManager.getActivityPickCategory().selected = "";
        initEditPop();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Prompt text is max minus length, so a max of 140 with 20 typed shows 120.
     */
    public void showLastLetters(int length) {
        tvPrompt.setText(getLetterMaxCount() - length + "");
    }

    public void showLastLetters() {
        showLastLetters(etDesc.getText().length());
    }

    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    /**
     * The new LengthFilter replaces any filters already on etDesc; the prompt is refreshed first
     * with the current text.
     */
    public void setLetterMaxCount(int letterMaxCount) {
        this.letterMaxCount = letterMaxCount;
        showLastLetters();
        etDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(letterMaxCount)});
    }

    @Override
    public void onBackPressed() {
        // cancel() is called directly, so the dialog cancels even when it is set non-cancelable,
        // before the default back handling runs.
        cancel();
        super.onBackPressed();
    }

    /**
     * Hides the keyboard on every handled click, then routes by view id; photo clicks do nothing
     * unless canEditPhoto is true.
     */
    @OnClickEvent(ids = {"ibBack", "ibDone", "tvPhotoType", "tvPhotoCategory", "ivPhoto"})
    public void onClick(View v) {
        ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialog.this);
        int id = v.getId();
        if (id == R.id.ibBack) {
            dismiss();
        } else if (id == R.id.ibDone) {
            doDoneAction();
        } else if (id == R.id.tvPhotoType) {
            pickPhotoType();
        } else if (id == R.id.tvPhotoCategory) {
            pickPhotoCategory();
        } else if (id == R.id.ivPhoto && canEditPhoto) {
            editPhotoList = null;
            // The menu items are reloaded on each photo click: the no-delete array while tvEdit is
            // hidden, the full array otherwise.
            if (tvEdit.getVisibility() == View.GONE) {
                String[] editPhotoArray = mContext.getResources().getStringArray(R.array.editPhotoNoDelete);
                editPhotoList = Arrays.asList(editPhotoArray);
            } else {
                String[] editPhotoArray = mContext.getResources().getStringArray(R.array.editPhoto);
                editPhotoList = Arrays.asList(editPhotoArray);
            }
            mEditPhotoSpinnerAdapter.resetList(editPhotoList);
            mEditPhotoPopWindow.showAtLocation(contentView, Gravity.CENTER,0,0);
        }
    }

    /**
     * Checks run in order: a missing type while the type row shows, then, with the category row
     * visible, a missing category and an empty description, and finally empty trimmed text with no
     * photo. For example, with the category row visible, a category picked and a text of three
     * spaces, the raw-empty check passes, the trim is empty, so a photo decides between the toast
     * and a callback with "".
     */
    private void doDoneAction() {
        if (mUploadVisibility == View.VISIBLE && photoType < 0) {
            ToastUtils.textToast(BaseApplication.getInstance(), R.string.edit_dialog_select_album);
        } else if (tvPhotoCategory.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(activityCategory)) {
                ToastUtils.textToast(BaseApplication.getInstance(), R.string.title_pick_category);
            } else if (TextUtils.isEmpty(etDesc.getText())) {
                ToastUtils.textToast(BaseApplication.getInstance(), R.string.hint_add_description_to_luxury_show);
            } else {
                if (TextUtils.isEmpty(etDesc.getText().toString().trim()) && getBitmap() == null) {
                    ToastHelper.showToast(mContext, R.string.edit_photo_photo_or_desc_requested);
                } else {
                    callBack.onEditCompleted(this, etDesc.getText().toString().trim());
                }
            }
        } else if (TextUtils.isEmpty(etDesc.getText().toString().trim()) && getBitmap() == null) {
            ToastHelper.showToast(mContext, R.string.edit_photo_photo_or_desc_requested);
            return;
        } else {
            callBack.onEditCompleted(this, etDesc.getText().toString().trim());
        }
    }

    /**
     * Stores the picked keys in the shared upload-type selection and selectKeysTotal in photoType;
     * 15 hides the category row, 49 shows it, and any other total leaves hint and row unchanged.
     */
    private void pickPhotoType() {
        mMustacheManager.getActivityUploadType().showDataPickDialog(fragmentManager, R.string.dialog_title_album, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                mMustacheManager.getActivityUploadType().selected = selectKeys;
                tvPhotoType.setText(selectValues);
                photoType = selectKeysTotal;
                if (selectKeysTotal == 15) {
                    etDesc.setHint(R.string.Say_something_about_your_photo);
                    tvPhotoCategory.setVisibility(View.GONE);
                } else if (selectKeysTotal == 49) {
                    etDesc.setHint(R.string.hint_add_description_to_luxury_show);
                    tvPhotoCategory.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void back() {

            }
        });
    }

    private void pickPhotoCategory() {
        mMustacheManager.getActivityPickCategory().showDataPickDialog(fragmentManager, R.string.dialog_title_category, false, new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                // The key is kept both in the shared selection and in activityCategory, which
                // doDoneAction checks.
                mMustacheManager.getActivityPickCategory().selected = selectKeys;
                activityCategory = selectKeys;
                tvPhotoCategory.setText(selectValues);
            }

            @Override
            public void back() {

            }
        });
    }


    /**
     * Builds the pop-up once per dialog with the full editPhoto array; onClick later swaps the
     * adapter's list, while the item listener reads positions from the array captured here.
     */
    private void initEditPop() {
        final String[] editPhotoArray = mContext.getResources().getStringArray(R.array.editPhoto);
        editPhotoList = Arrays.asList(editPhotoArray);
        mEditPhotoSpinnerAdapter = new EditPhotoSpinnerAdapter(mContext, editPhotoList);
        mEditPhotoPopWindow = new SpinnerPopWindow(mContext, mEditPhotoSpinnerAdapter, false, R.style.popup_dialog);
        mEditPhotoPopWindow.setItemListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Entries are matched by the text after the first underscore, compared with the
                // same part of each menu string resource; an entry "a_b" yields "b".
                String sortType = editPhotoArray[position].split("_")[1];
                if (sortType.equals(mContext.getResources().getString(R.string.edit_photo_take_photo).split("_")[1])) {
                    if (callBack != null) {
                        callBack.onEditPhoto(1);
                    }
                } else if (sortType.equals(mContext.getResources().getString(R.string.edit_photo_choose_photo).split("_")[1])) {
                    if (callBack != null) {
                        callBack.onEditPhoto(0);
                    }
                } else if (sortType.equals(mContext.getResources().getString(R.string.edit_photo_delete_photo).split("_")[1])) {
                    // Deleting clears the image and hides tvEdit, so the next photo click loads
                    // the no-delete menu.
                    setBitmap(null);
                    tvEdit.setVisibility(View.GONE);
                } else if (sortType.equals(mContext.getResources().getString(R.string.edit_photo_cancel).split("_")[1])) {
                    mEditPhotoPopWindow.dismiss();
                }
            }
        });
        // A translucent black backdrop fills the window, which is sized to the whole screen.
        ColorDrawable dw = new ColorDrawable(0x99000000);
        mEditPhotoPopWindow.setBackgroundDrawable(dw);
        mEditPhotoPopWindow.setWidth(ScreenUtils.getScreenWidth(mContext));
        mEditPhotoPopWindow.setHeight(ScreenUtils.getScreenHeight(mContext));
        // Only the menu content is narrow: 100dp converted to pixels for this display.
        mEditPhotoPopWindow.setContentWidth(Utils.dip2px(mContext, 100));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
