/*
 * Stand-in for the Acp runtime-permission library's listener: the outcome of Acp.request.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {

    /** Every asked permission is granted. */
    void onGranted();

    /** These permissions are not granted (yet). */
    void onDenied(List<String> permissions);
}
