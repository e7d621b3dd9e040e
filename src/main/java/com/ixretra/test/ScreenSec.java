/*
 * Activity subclass with no behaviour of its own.
 */
package com.ixretra.test;

import android.app.Activity;

public class ScreenSec extends Activity {
}
