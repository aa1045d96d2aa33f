/*
 * Callback interface that receives a chosen Uri through its single method.
 */
package com.ellalix.b;

import android.net.Uri;

public interface UriListener {
    void onUriSelected(Uri uri);
}
