/*
 * Stand-in for a class of Baidu's ad-attribution SDK (not served here): the call writes one log
 * line with its arguments and does nothing else.
 */
package com.baidu.mobads.action.i;

import android.content.Context;
import android.util.Log;

public class i {

    public static void b(Context context, int value) {
        Log.i("i", "b " + value);
    }
}
