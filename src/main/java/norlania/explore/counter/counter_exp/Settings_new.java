package norlania.explore.counter.counter_exp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Settings screen opened from SelectionScreen; the code gives it no settings of its own. */
public class Settings_new extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_new);
        setTitle(R.string.settings);
    }
}
