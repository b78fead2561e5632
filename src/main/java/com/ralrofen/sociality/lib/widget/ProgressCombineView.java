/*
 * Switches a frame between the page's laid-out children and three state views. onFinishInflate
 * sorts the XML children into content and custom lists by tag, then inflates the loading, empty
 * and error views into this frame. Every public show method ends in show, which sets all five
 * groups at once so only the chosen group stays visible.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame around a page's content that shows one state at a time: the content, a loading spinner,
 * an empty message, a network error with a retry button, or the page's own custom view.
 * The children laid out inside it are the content, except those with android:tag="custom",
 * which form the custom view (without such children showCustom shows the content). At first
 * the content shows.
 */
public class ProgressCombineView extends FrameLayout {

    private static final String TAG_CUSTOM = "custom";

    /**
     * Filled once in onFinishInflate from the children declared in XML; the state views are never
     * in these lists.
     */
    private List<View> contentViews = new ArrayList<>();
    private List<View> customViews = new ArrayList<>();
    private View loadingView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptyDesc;
    private View errorView;
    private View errorRetry;

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are sorted before the state layout is inflated, so the loading, empty and error
        // views are never taken for content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (TAG_CUSTOM.equals(child.getTag())) {
                customViews.add(child);
            } else {
                contentViews.add(child);
            }
        }
        // Inflated with this as root, the state views join the frame after the page's children and
        // so draw above them.
        LayoutInflater.from(getContext()).inflate(R.layout.progress_combine_view, this);
        loadingView = findViewById(R.id.pcv_loading);
        emptyView = findViewById(R.id.pcv_empty);
        emptyImage = (ImageView) findViewById(R.id.pcv_empty_image);
        emptyTitle = (TextView) findViewById(R.id.pcv_empty_title);
        emptyDesc = (TextView) findViewById(R.id.pcv_empty_desc);
        errorView = findViewById(R.id.pcv_error);
        errorRetry = findViewById(R.id.pcv_error_retry);
        // Showing the content first also hides the three state views.
        showContent();
    }

    public void showContent() {
        show(contentViews, null);
    }

    public void showLoading() {
        show(null, loadingView);
    }

    public void showCustom() {
        if (customViews.isEmpty()) {
            showContent();
        } else {
            show(customViews, null);
        }
    }

    /**
     * Empty message; a null image, title or description is left out.
     */
    public void showEmpty(Drawable image, String title, String description) {
        // An empty string hides its text view just as null does.
        setText(emptyTitle, title);
        setText(emptyDesc, description);
        emptyImage.setImageDrawable(image);
        emptyImage.setVisibility(image == null ? View.GONE : View.VISIBLE);
        show(null, emptyView);
    }

    /**
     * Network error; the retry button calls retryListener.
     */
    public void showNetworkError(View.OnClickListener retryListener) {
        // Each call replaces the previous retry listener.
        errorRetry.setOnClickListener(retryListener);
        show(null, errorView);
    }

    private void show(List<View> shownChildren, View stateView) {
        // Lists are compared by identity, so a null list hides both the content and the custom
        // children.
        setVisible(contentViews, shownChildren == contentViews);
        setVisible(customViews, shownChildren == customViews);
        // A null stateView hides all three state views.
        loadingView.setVisibility(stateView == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(stateView == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(stateView == errorView ? View.VISIBLE : View.GONE);
    }

    private void setVisible(List<View> views, boolean visible) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
