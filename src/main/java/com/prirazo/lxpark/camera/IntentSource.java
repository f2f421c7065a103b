/*
 * Package-private enum naming four intent origins, with NONE as the empty case.
 */
package com.prirazo.lxpark.camera;

enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
