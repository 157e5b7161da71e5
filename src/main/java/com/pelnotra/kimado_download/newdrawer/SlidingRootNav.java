package com.pelnotra.kimado_download.newdrawer;

/**
 * @see SlidingRootNavLayout
 */
public interface SlidingRootNav {

    /**
     * This method determines the state of menu view. The menu view is either
     * open or close, depending on whether the view is visible to the user.
     *
     * @return true if the menu is close and invisible to user and vice versa.
     */
    public boolean isMenuHidden();

    /**
     * Whether the SlidingRootNav is close or open, it can not be triggered
     * from view events such as clicks or swipes.
     *
     * @param enabled true to lock SlidingRootNav or false to unlock.
     */
    public void setMenuLocked(boolean enabled);

    /**
     * This method determines the lock state of menu view.
     *
     * @return true if the SlidingRootNav is closed and invisible to user and
     * not triggerable. otherwise it returns false.
     * @see #setMenuLocked(boolean)
     */
    public boolean isMenuLocked();

    /**
     * Opens the SlidingRootNav with or without animation.
     *
     * @param animated true to create a transition animation.
     */
    public void openMenu(boolean animated);

    /**
     * Opens the SlidingRootNav with animation.
     */
    public void openMenu();

    /**
     * Closes the SlidingRootNav with given animated boolean.
     *
     * @param animated true to create a transition animation.
     */
    public void closeMenu(boolean animated);

    /**
     * Closes the SlidingRootNav with animation.
     */
    public void closeMenu();

    /**
     * @return a SlidingRootNavLayout instance associated with this
     */
    public SlidingRootNavLayout getLayout();

}
