/*
 * Gives every screen fragment one lifecycle. onAttach stores the activity, onCreateView inflates
 * provideLayout() into a StateLayout once and reuses that root afterwards, and onViewCreated
 * passes the root to initView. Visibility comes from resume/pause, setUserVisibleHint and
 * onHiddenChanged, and each only acts while resumed. shown() runs onLazyLoadOnce the first time
 * and onVisibleToUser every time. The many getters are aliases over the same fields, and
 * bindAutoDispose ties Rx streams to ON_DESTROY.
 */
package com.draretec.voice.baselib.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draretec.voice.baselib.widget.StateLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Fragment 基类: inflates provideLayout() into a StateLayout, calls initView() with it, and calls
 * onLazyLoadOnce() the first time the fragment is shown to the user.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Set in onAttach by casting the context, so the host must be a FragmentActivity.
     */
    protected FragmentActivity mActivity;
    private View mRootView;
    private StateLayout stateLayout;
    /**
     * Lives on the fragment, not the view, so a recreated view does not repeat the lazy load.
     */
    private boolean loadedOnce;

    /**
     * Subclasses override either this or getLayoutId; with neither, the layout id is 0.
     */
    public int provideLayout() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    public abstract void initView(@NonNull View rootView);

    public void onLazyLoadOnce() {
    }

    public void onVisibleToUser() {
    }

    public void onInvisibleToUser() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back from a page shown in its place, the fragment gets the view it had, which its
        // screens hold on to (initView runs on it again).
        if (mRootView == null) {
            // First creation only: the layout is inflated into the StateLayout, whose content is
            // shown at once.
            stateLayout = new StateLayout(inflater.getContext());
            mRootView = stateLayout.inflateContent(provideLayout());
            stateLayout.showContent();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Either the fresh root, or the reused one after being detached; a view still inside its
        // old parent would make the new container throw when adding it.
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as shown only if no pager marked it invisible and it isn't hidden.
        if (getUserVisibleHint() && !isHidden()) {
            shown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same test as onResume, so a pause reports invisibility only for a page that resume
        // reported as shown.
        if (getUserVisibleHint() && !isHidden()) {
            onInvisibleToUser();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers send hints before a page is resumed. Those early calls are ignored, and onResume
        // reports the state instead.
        if (isResumed()) {
            if (isVisibleToUser) shown(); else onInvisibleToUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show before resume are likewise left to onResume.
        if (isResumed()) {
            if (hidden) onInvisibleToUser(); else shown();
        }
    }

    private void shown() {
        // E.g. shown, hidden, then shown again: onLazyLoadOnce runs once and onVisibleToUser runs
        // twice.
        if (!loadedOnce) {
            loadedOnce = true;
            onLazyLoadOnce();
        }
        onVisibleToUser();
    }

    /**
     * The root view (read as mRootView from Kotlin). A getter rather than a field, so that a
     * subclass's own mRootView property is not hidden by it.
     */
    protected View getMRootView() {
        return mRootView;
    }

    /**
     * The view provideLayout() inflated; null before onCreateView.
     */
    public View getRootView() {
        return mRootView;
    }

    public StateLayout getStateLayout() {
        return stateLayout;
    }

    public StateLayout stateLayout() {
        return stateLayout;
    }

    /**
     * The state layout under the names the list screens show their loading with.
     */
    public StateLayout getLoadingView() {
        return stateLayout;
    }

    public StateLayout loader() {
        return stateLayout;
    }

    public void setStateLayout(StateLayout stateLayout) {
        this.stateLayout = stateLayout;
    }

    /**
     * Looks the id up in this fragment's root view; null before the view is created.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment, not here.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * The activity this fragment was attached to; it is kept after detach.
     */
    public FragmentActivity getHostActivity() {
        return mActivity;
    }

    public FragmentActivity hostActivity() {
        return mActivity;
    }

    /**
     * The tag this fragment is added under.
     */
    public String fragmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams bound this way are disposed when the fragment reaches ON_DESTROY, as
        // VideoRoomFragment's notice timer is.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
