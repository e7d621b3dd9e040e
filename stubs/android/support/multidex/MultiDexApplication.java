// Stands in for android.support.multidex.MultiDexApplication (multidex): a plain Application,
// since a JVM has no dex limit.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
