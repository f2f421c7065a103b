/*
 * Stand-in for the pull-to-refresh library's loading-layout interface: the texts shown in the
 * header (pull down) and footer (pull up) rows of a PullToRefreshListView.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Text shown while the row waits to be pulled (here: tapped). */
    void setPullLabel(CharSequence pullLabel);

    /** Text for "release to refresh"; kept, though without dragging it is never on screen. */
    void setReleaseLabel(CharSequence releaseLabel);

    /** Text shown while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Second line of the row ("last updated ..."); null or empty hides it. */
    void setLastUpdatedLabel(CharSequence label);
}
