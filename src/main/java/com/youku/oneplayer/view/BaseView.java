package com.youku.oneplayer.view;

import android.view.View;

/**
 * The view of a plugin, bound to its presenter. P names the presenter type a view expects;
 * setPresenter takes any presenter, and a view casts it to its own type.
 */
public interface BaseView<P extends BasePresenter> {

    void inflate();

    boolean isInflated();

    void setPresenter(BasePresenter presenter);

    void show();

    void hide();

    View getView();
}
