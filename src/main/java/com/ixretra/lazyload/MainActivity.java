/*
 * An activity with no behaviour beyond what Activity itself provides.
 */
package com.ixretra.lazyload;

import android.app.Activity;

public class MainActivity extends Activity {

}
