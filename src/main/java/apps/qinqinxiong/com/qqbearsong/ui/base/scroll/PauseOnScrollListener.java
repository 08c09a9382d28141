package apps.qinqinxiong.com.qqbearsong.ui.base.scroll;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Lets the image loader react to list scrolling, then passes every scroll callback on to an
 * optional wrapped listener, which may be null.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private final boolean pauseOnTouchScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener scrollListener;

    /**
     * Defaults to acting on both touch scrolling and flinging, with no wrapped listener.
     */
    public PauseOnScrollListener() {
        this(true, true, null);
    }

    /**
     * Constructor
     *
     * @param customListener     Your custom {@link AbsListView.OnScrollListener} for the
     *                           ListView which also will be get scroll events
     */
    public PauseOnScrollListener(AbsListView.OnScrollListener customListener) {
        this(true, true, customListener);
    }

    /**
     * Constructor
     *
     * @param pauseOnTouchScroll Whether "paused" state must be set during the
     *                           touch scrolling
     * @param pauseOnFling       Whether "paused" state must be set during the
     *                           fling scrolling
     * @param customListener     Your custom {@link AbsListView.OnScrollListener} for the
     *                           ListView which also will be get scroll events
     */
    public PauseOnScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener) {
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        scrollListener = customListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Going idle always calls resume(), whatever the flags. Touch scroll and fling call pause() only
        // when their own flag is set. Any other state value does nothing here.
        if (imageLoader != null) {

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (pauseOnTouchScroll) {
                        imageLoader.pause();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (pauseOnFling) {
                        imageLoader.pause();
                    }
                    break;
            }
        }

        // The wrapped listener gets every state change, including unknown ones, after the image
        // loader has been handled.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
