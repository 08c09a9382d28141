package com.youku.oneplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;

/**
 * A plugin view that is inflated into its layer's container only when first shown (or inflated).
 * Until then isInflated is false and the view fields of subclasses are unset. It has the members
 * of BaseView without implementing it, so that a subclass can implement BaseView of its own
 * presenter type.
 */
public abstract class LazyInflatedView {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected ILMLayerManager<ViewGroup> mLayerManager;

    protected String mLayerId;

    protected int mLayoutRes;

    protected boolean isInflated;

    protected View mInflatedView;

    private OnInflateListener onInflateListener;

    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutRes) {
        mContext = context;
        mLayerManager = layerManager;
        mLayerId = layerId;
        mLayoutRes = layoutRes;
    }

    /**
     * For views that give their layout through onCreateView.
     */
    public LazyInflatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        this(context, layerManager, layerId, 0);
    }

    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, mLayoutRes);
    }

    /**
     * Called once, with the inflated root, to look up the child views.
     */
    protected abstract void onInflate(View view);

    public void inflate() {
        if (isInflated) {
            return;
        }
        ViewGroup container;
        try {
            container = (ViewGroup) mLayerManager.getLayerById(mLayerId, mContext).getUIContainer();
        } catch (LMLayerDataSourceException e) {
            throw new IllegalStateException("no layer " + mLayerId, e);
        }
        mInflatedView = onCreateView(mContext).inflate(container);
        isInflated = true;
        onInflate(mInflatedView);
        if (onInflateListener != null) {
            onInflateListener.onInflate();
        }
    }

    public boolean isInflated() {
        return isInflated;
    }

    public void setPresenter(BasePresenter presenter) {
    }

    public void show() {
        if (!isInflated) {
            inflate();
        }
        mInflatedView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (isInflated) {
            mInflatedView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return isInflated && mInflatedView.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return mInflatedView;
    }

    public View getInflatedView() {
        return mInflatedView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnInflateListener(OnInflateListener listener) {
        this.onInflateListener = listener;
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
