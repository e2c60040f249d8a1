// Stand-in for the support library's AppCompatActivity, which the registries here do not serve.
package android.support.v7.app;

import android.app.Activity;

/**
 * A plain Activity here, without the support class's AppCompat theme and action bar.
 */
public class AppCompatActivity extends Activity {
}
