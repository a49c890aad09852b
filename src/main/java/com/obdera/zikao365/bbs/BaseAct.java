/*
 * An empty Activity subclass that adds no behavior of its own.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;

public class BaseAct extends Activity {
}
