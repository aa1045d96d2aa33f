// Stand-in for the Batch SDK's kinds of server response; only the code response is used here.
package com.batch.android.c;

public enum e {
    CODE
}
