/*
 * Rewraps the activity's content to add a side menu. inject takes the first child of
 * android.R.id.content, inflates the menu layout, and places both in a new SlidingRootNavLayout
 * whose transformation scales and shifts the content by the menu's progress. The with setters must
 * be called before inject, which reads them once, and setContentView must already have run. A
 * given toolbar gets a drawer-arrow icon that toggles the menu.
 */
package com.pelnotra.kimado_download.newdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.newdrawer.transform.RootTransformation;
import com.pelnotra.kimado_download.newdrawer.util.SideNavUtils;

/**
 * Moves the activity's content into a SlidingRootNavLayout with the menu layout behind it.
 */
public class SlidingRootNavBuilder {

    /**
     * Converted to pixels in inject, this distance is both how far the content slides and the drag
     * distance given to the layout.
     */
    private static final int DRAG_DISTANCE_DP = 180;
    private static final float END_SCALE = 0.65f;

    private Activity activity;
    private Toolbar toolbar;
    private boolean isMenuOpened;
    private Bundle savedState;
    /**
     * Must be set with withMenuLayout before inject, which inflates it.
     */
    private int menuLayoutRes;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.isMenuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        this.savedState = state;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutResource) {
        this.menuLayoutRes = layoutResource;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View oldRoot = contentView.getChildAt(0);
        // The old root must leave its parent before the new layout can take it, since a view has
        // only one parent.
        contentView.removeAllViews();
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, contentView, false);

        // On a screen of density 2.0, this gives 360 pixels.
        final int dragDistance = (int) (DRAG_DISTANCE_DP * activity.getResources().getDisplayMetrics().density);
        final SlidingRootNavLayout layout = new SlidingRootNavLayout(activity, menu, oldRoot, new RootTransformation() {
            @Override
            public void transform(float progress, View rootView) {
                // Both the scale and the shift come from progress through the same helper, from 1
                // to END_SCALE and from 0 to dragDistance.
                float scale = SideNavUtils.evaluate(progress, 1f, END_SCALE);
                rootView.setScaleX(scale);
                rootView.setScaleY(scale);
                rootView.setTranslationX(SideNavUtils.evaluate(progress, 0f, dragDistance));
            }
        }, dragDistance);
        // The id lets the layout save and restore its open state with the activity's views.
        layout.setId(R.id.srn_root_layout);
        contentView.addView(layout);

        if (toolbar != null) {
            toolbar.setNavigationIcon(new DrawerArrowDrawable(toolbar.getContext()));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the menu is locked, the toolbar button does nothing.
                    if (layout.isMenuLocked()) {
                        return;
                    }
                    if (layout.isMenuHidden()) {
                        layout.openMenu();
                    } else {
                        layout.closeMenu();
                    }
                }
            });
        }

        // With a saved state, the layout's own restored state decides instead.
        if (savedState == null && isMenuOpened) {
            layout.openMenu(false);
        }
        // The new layout is returned as the handle for opening and closing the menu.
        return layout;
    }
}
