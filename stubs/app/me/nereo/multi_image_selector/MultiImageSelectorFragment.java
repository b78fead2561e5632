// Stand-in for the multi-image-selector library's MultiImageSelectorFragment (me.nereo.multi_image_selector).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the device's images (newest first, from MediaStore) with an optional camera tile in
 * front. The host activity implements Callback. Arguments: "select_count_mode" (0 single, 1
 * multi), "max_select_count", "show_camera", "default_list".
 */
public class MultiImageSelectorFragment extends Fragment {
    private static final int REQUEST_CAMERA = 100;
    private static final int COLUMNS = 3;
    private final List<String> mPaths = new ArrayList<>();
    private final List<Long> mIds = new ArrayList<>();
    private ArrayList<String> mSelected = new ArrayList<>();
    private Callback mCallback;
    private boolean mMulti;
    private boolean mShowCamera;
    private int mMaxCount;
    private File mCameraFile;

    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mMulti = args.getInt("select_count_mode", 1) == 1;
        mMaxCount = args.getInt("max_select_count", 9);
        mShowCamera = args.getBoolean("show_camera", true);
        if (args.getStringArrayList("default_list") != null) {
            mSelected = args.getStringArrayList("default_list");
        }
        loadImages();
        final int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPaths.size() + (mShowCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(parent.getContext());
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                int index = mShowCamera ? position - 1 : position;
                if (index < 0) {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setImageResource(android.R.drawable.ic_menu_camera);
                    view.setAlpha(1f);
                } else {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(parent.getContext().getContentResolver(),
                            mIds.get(index), MediaStore.Images.Thumbnails.MINI_KIND, null));
                    view.setAlpha(mSelected.contains(mPaths.get(index)) ? 0.5f : 1f);
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = mShowCamera ? position - 1 : position;
                if (index < 0) {
                    showCamera();
                    return;
                }
                String path = mPaths.get(index);
                if (!mMulti) {
                    mCallback.onSingleImageSelected(path);
                } else if (mSelected.remove(path)) {
                    mCallback.onImageUnselected(path);
                } else if (mSelected.size() < mMaxCount) {
                    mSelected.add(path);
                    mCallback.onImageSelected(path);
                }
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        return grid;
    }

    private void loadImages() {
        mPaths.clear();
        mIds.clear();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            if (path != null && new File(path).exists()) {
                mIds.add(cursor.getLong(0));
                mPaths.add(path);
            }
        }
        cursor.close();
    }

    private void showCamera() {
        mCameraFile = new File(getContext().getExternalCacheDir(), "multi_image_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || mCameraFile == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            mCallback.onCameraShot(mCameraFile);
        } else {
            mCameraFile.delete();
        }
    }
}
