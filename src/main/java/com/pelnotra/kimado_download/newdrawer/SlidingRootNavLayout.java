/*
 * Stacks a menu view under a root view and drives both from one drag progress, from 0 (closed) to
 * 1 (open). Every change goes through setDragProgress, which hands the value to the
 * RootTransformation for the root and hides the menu at exactly 0. Opening and closing from code,
 * releasing a drag and restoring state all go through changeMenuVisibility. That method cancels
 * any running animator, then animates or jumps from the current progress. onInterceptTouchEvent
 * records where the finger went down and claims the gesture, and onTouchEvent turns finger travel
 * into progress.
 */
package com.pelnotra.kimado_download.newdrawer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pelnotra.kimado_download.newdrawer.transform.RootTransformation;

/**
 * Holds the menu behind the content (root) view; a drag progress of 0 (closed) to 1 (open) moves
 * the root through its RootTransformation.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {

    private static final String EXTRA_SUPER = "extra_super";
    private static final String EXTRA_IS_OPENED = "extra_is_opened";

    private View menuView;
    private View rootView;
    private RootTransformation rootTransformation;
    private int maxDragDistance;
    private int touchSlop;
    private int edgeSize;
    private float dragProgress;
    /**
     * The last target passed to changeMenuVisibility, not the live progress. A drag leaves it
     * unchanged, and only this value is saved.
     */
    private boolean isMenuOpened;
    private boolean isMenuLocked;
    private boolean isDragging;
    /**
     * Finger x and progress captured at ACTION_DOWN. Every later move is measured against them, so
     * the drag follows the finger from wherever the menu stood.
     */
    private float downX;
    private float downProgress;
    private ValueAnimator animator;
    private Rect hitRect = new Rect();

    public SlidingRootNavLayout(Context context, View menuView, View rootView,
                                RootTransformation rootTransformation, int maxDragDistance) {
        super(context);
        this.menuView = menuView;
        this.rootView = rootView;
        this.rootTransformation = rootTransformation;
        this.maxDragDistance = maxDragDistance;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Width of the left strip that may start opening a closed menu: 20 dp, so 40 px at density
        // 2.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        // The menu is added first so it lies under the root in drawing order, and the root, added
        // last, is offered touches first.
        addView(menuView);
        addView(rootView);
        setDragProgress(0f);
    }

    @Override
    public boolean isMenuHidden() {
        return dragProgress == 0f;
    }

    @Override
    public void setMenuLocked(boolean enabled) {
        isMenuLocked = enabled;
    }

    @Override
    public boolean isMenuLocked() {
        return isMenuLocked;
    }

    @Override
    public void openMenu(boolean animated) {
        changeMenuVisibility(animated, true);
    }

    @Override
    public void openMenu() {
        openMenu(true);
    }

    @Override
    public void closeMenu(boolean animated) {
        changeMenuVisibility(animated, false);
    }

    @Override
    public void closeMenu() {
        closeMenu(true);
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }

    private void changeMenuVisibility(boolean animated, boolean opened) {
        isMenuOpened = opened;
        float target = opened ? 1f : 0f;
        // Cancelled first so a running animation cannot keep writing progress after the new target
        // is set.
        if (animator != null) {
            animator.cancel();
        }
        if (!animated) {
            setDragProgress(target);
            return;
        }
        // Starts from the current progress, so a menu released at 0.7 animates from 0.7 to 1
        // rather than restarting from 0.
        animator = ValueAnimator.ofFloat(dragProgress, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDragProgress((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setDragProgress(float progress) {
        dragProgress = progress;
        rootTransformation.transform(progress, rootView);
        // A closed menu is hidden so touches falling through the root don't reach its rows.
        menuView.setVisibility(progress == 0f ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the layout neither intercepts nor handles touches, so children get every
        // event and no drag or tap-to-close happens.
        if (isMenuLocked) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downProgress = dragProgress;
            isDragging = false;
            // While the menu is open, the shrunken root takes no touches of its own.
            return !isMenuHidden() && isOnRoot(ev);
        }
        // Only a move can take the gesture away from a child. Once startDrag succeeds, the rest of
        // the gesture arrives in onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isMenuLocked) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isDragging || startDrag(ev)) {
                    // Finger travel as a fraction of maxDragDistance, added to the start progress.
                    // With maxDragDistance 200, starting closed and moving 100 px right gives 0.5,
                    // while moving left lowers the value.
                    float progress = downProgress + (ev.getX() - downX) / maxDragDistance;
                    setDragProgress(Math.max(0f, Math.min(1f, progress)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Settles to the nearer end: above 0.5 opens, and 0.5 or less closes.
                    changeMenuVisibility(true, dragProgress > 0.5f);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isMenuHidden() && isOnRoot(ev)) {
                    closeMenu();
                }
                isDragging = false;
                break;
        }
        return true;
    }

    /** A closed menu is dragged open only from the left edge; an open one from anywhere. */
    private boolean startDrag(MotionEvent ev) {
        // Only horizontal distance counts, and the edge rule uses the progress at the press. With
        // touchSlop 16 and edgeSize 40, a press at x 10 moved to x 30 starts a drag on a closed
        // menu, while a press at x 100 never does.
        isDragging = Math.abs(ev.getX() - downX) > touchSlop && (downProgress > 0f || downX < edgeSize);
        if (isDragging && animator != null) {
            animator.cancel();
        }
        return isDragging;
    }

    private boolean isOnRoot(MotionEvent ev) {
        // The hit rect is in this layout's coordinates and follows the root's scale and
        // translation, so it matches the shrunken root as it is drawn.
        rootView.getHitRect(hitRect);
        return hitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(EXTRA_SUPER, super.onSaveInstanceState());
        state.putBoolean(EXTRA_IS_OPENED, isMenuOpened);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(EXTRA_SUPER));
        // Reapplied without animation, so the restored screen appears already open or closed.
        changeMenuVisibility(false, bundle.getBoolean(EXTRA_IS_OPENED));
    }
}
