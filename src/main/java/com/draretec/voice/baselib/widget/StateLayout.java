/*
 * Switches a FrameLayout between its content and two overlay views built in the constructor: a
 * loading view, and an error view holding an image, a message and a retry button. Every child
 * other than those two counts as content, whether it was added by inflateContent() or declared in
 * the layout, and setContentVisible() hides or shows all of it at once. Each show or hide method
 * sets the visibility of the three parts together, so whatever showed before is replaced; many of
 * these methods only forward to another. A tap on retry reaches the StateCallback given to
 * setCallback(), if there is one.
 */
package com.draretec.voice.baselib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draretec.voice.baselib.R;

/**
 * Holds a screen's content and shows it, or the state the screen is in instead: loading (over the
 * content or in its place) or an error with its message and a retry button.
 * Content is either inflated with inflateContent() or given as children in a layout.
 */
public class StateLayout extends FrameLayout {

    /**
     * What went wrong. Callers name it Error, ErrorType, ErrorType2, State or StateType; all five
     * are one type (the others extend Error) and hold the same values, those of Kind. (Kind is not
     * itself named Error because Kotlin would then see two DATA_ERROR in it, the enum entry and the
     * one it inherits.)
     */
    public interface Error {
        /**
         * Each constant is the Kind entry itself, so a value reached through any of the five
         * interfaces equals the matching Kind under ==, which is how showError() tells the types
         * apart.
         */
        Kind DATA_ERROR = Kind.DATA_ERROR;
        Kind DATA_NULL = Kind.DATA_NULL;
        Kind NETWORK_UNAVILABLE = Kind.NETWORK_UNAVILABLE;
    }

    public interface ErrorType extends Error {
    }

    public interface ErrorType2 extends Error {
    }

    public interface State extends Error {
    }

    public interface StateType extends Error {
    }

    public enum Kind implements ErrorType, ErrorType2, State, StateType {
        DATA_ERROR, DATA_NULL, NETWORK_UNAVILABLE
    }

    /**
     * Told when the retry button is tapped. Implementers override onRetry(), or retry(), which
     * onRetry() calls by default.
     */
    public interface StateCallback {
        /**
         * Retry taps always arrive here, so an implementer who overrides only retry() still gets
         * them through this default.
         */
        default void onRetry() {
            retry();
        }

        default void retry() {
        }
    }

    private final View loadingView;
    private final View errorView;
    private final View errorImage;
    private final TextView messageView;
    private final TextView retryView;
    /**
     * Null until setCallback() is called; while it is null, retry taps are ignored.
     */
    private StateCallback callback;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The state views are inflated with this layout as parent so that they get FrameLayout
        // layout params, but they are not attached yet; addView() below attaches them once they
        // are set up.
        errorView = inflater.inflate(R.layout.base_layout_state_error, this, false);
        loadingView = inflater.inflate(R.layout.base_layout_state_loading, this, false);
        errorImage = errorView.findViewById(R.id.state_layout_image);
        messageView = errorView.findViewById(R.id.state_layout_message);
        retryView = errorView.findViewById(R.id.state_layout_retry);
        retryView.setOnClickListener(v -> {
            if (callback != null) callback.onRetry();
        });
        // Both start hidden, so a new layout shows only its content.
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        // The error view is added before the loading view, so the loading view is drawn above it;
        // setRetrying() relies on this to show loading over an error.
        addView(errorView);
        addView(loadingView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout are the content; the state views stay on top of them.
        bringChildToFront(errorView);
        // Fronting loadingView after errorView keeps the constructor's order above the content:
        // loading over error.
        bringChildToFront(loadingView);
    }

    /**
     * Inflates the layout as this layout's content and returns this layout.
     */
    public View inflateContent(int layoutRes) {
        View content = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        // Index 0 puts the content under the two state views so that they cover it, and each
        // further call adds its view beneath the earlier ones.
        addView(content, 0);
        // Returns the layout, not the inflated view, so the caller can use the whole layout as its
        // root.
        return this;
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only these two views are skipped, by identity; any number of other children are
            // treated as content.
            if (child != loadingView && child != errorView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    public void showContent() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setContentVisible(true);
    }

    /** Same as showContent(). */
    public void showState() {
        showContent();
    }

    public void showLoading() {
        showLoading(false);
    }

    /**
     * Shows the loading view, over the content when showContent is true, in its place otherwise.
     * While it shows, touches do not reach the content.
     */
    public void showLoading(boolean showContent) {
        errorView.setVisibility(GONE);
        // With false the content is hidden, so showLoading() with no argument shows loading on an
        // otherwise empty layout.
        setContentVisible(showContent);
        loadingView.setVisibility(VISIBLE);
    }

    /** show(true) keeps the content visible under the loading view. */
    public void show(boolean showContent) {
        showLoading(showContent);
    }

    public void hide() {
        hideLoading();
    }

    /** Hides the loading view; the content shows again unless an error is shown. */
    public void hideLoading() {
        loadingView.setVisibility(GONE);
        if (errorView.getVisibility() != VISIBLE) {
            setContentVisible(true);
        }
    }

    public void setLoading(boolean loading) {
        // true keeps the content visible under the loading view, unlike showLoading() with no
        // argument.
        if (loading) showLoading(true); else hideLoading();
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == VISIBLE;
    }

    /**
     * Shows the error view in place of the content. An empty message for NETWORK_UNAVILABLE shows
     * the default no-network text. Retry is offered except for DATA_NULL.
     */
    public void showError(String msg, Error type) {
        // Only the network type falls back to default text; an empty message of any other type
        // stays hidden by showErrorView().
        if (TextUtils.isEmpty(msg) && type == Kind.NETWORK_UNAVILABLE) {
            msg = getContext().getString(R.string.netError_noNet);
        }
        int image;
        // Types are matched by identity against Kind; any other value, null included, gets the
        // general error image and a retry button. For example, DATA_NULL with "" shows the empty
        // image alone, with no message and no retry.
        if (type == Kind.DATA_NULL) {
            image = R.drawable.base_state_empty;
        } else if (type == Kind.NETWORK_UNAVILABLE) {
            image = R.drawable.base_state_no_net;
        } else {
            image = R.drawable.base_state_error;
        }
        showErrorView(msg, image, type != Kind.DATA_NULL);
    }

    /** An error of no particular type (callers pass -1). */
    public void showError(String msg, int type) {
        showErrorView(msg, R.drawable.base_state_error, true);
    }

    public void showState(String msg, Error type) {
        showError(msg, type);
    }

    public void showMessage(String msg) {
        showErrorView(msg, R.drawable.base_state_error, true);
    }

    private void showErrorView(String msg, int image, boolean retry) {
        loadingView.setVisibility(GONE);
        // The loading view and the content are both hidden, so the error stands alone whatever
        // showed before it.
        setContentVisible(false);
        errorImage.setBackgroundResource(image);
        messageView.setText(msg);
        messageView.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        retryView.setVisibility(retry ? VISIBLE : GONE);
        // Enables again a button that setRetrying(true) disabled, so each new error can be retried
        // even if setRetrying(false) was never called.
        retryView.setEnabled(true);
        errorView.setVisibility(VISIBLE);
    }

    public void showRetry(boolean show) {
        retryView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRetryVisible(boolean visible) {
        showRetry(visible);
    }

    /**
     * While retrying, the retry button is disabled and the loading view shows over the error.
     */
    public void setRetrying(boolean retrying) {
        retryView.setEnabled(!retrying);
        // Relies on the loading view being drawn above the error view. setRetrying(false) hides
        // loading but does not show the content, so the error stays until another show call.
        loadingView.setVisibility(retrying ? VISIBLE : GONE);
    }

    public StateCallback getCallback() {
        return callback;
    }

    public void setCallback(StateCallback callback) {
        this.callback = callback;
    }
}
