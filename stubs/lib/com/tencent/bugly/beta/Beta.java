/*
 * Stand-in for Bugly's upgrade module (Beta): there is no update service here; it only keeps
 * the layout the app chose for the upgrade dialog.
 */
package com.tencent.bugly.beta;

public class Beta {

    /** Layout of the upgrade dialog (0 = the SDK's own). */
    public static int upgradeDialogLayoutId;

    private Beta() {
    }
}
