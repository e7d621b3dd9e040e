// Stands in for android.support.v7.app.AppCompatActivity (appcompat-v7): a FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
