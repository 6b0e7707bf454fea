/*
 * Sets up the about screen: after the base setup it inflates the layout, sets the title and fills
 * the version text with the app name, a space and the build's version name.
 */
package norlania.explore.counter.counter_exp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** Shows the app's name and version. */
public class About_us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(R.string.about);
        ((TextView) findViewById(R.id.app_version)).setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }
}
