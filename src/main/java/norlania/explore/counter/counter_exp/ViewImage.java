/*
 * Shows one image, fetched from a URL handed over in the launching intent, in a gesture-enabled
 * image view, with a back button that closes the screen. onCreate sets the layout, reads the URL,
 * looks up the views and then starts the image load, in that order.
 */
package norlania.explore.counter.counter_exp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.squareup.picasso.Picasso;

public class ViewImage extends AppCompatActivity {

    private ViewHolder views;
    private ViewsTransitionAnimator imageAnimator;

    ImageView back;
    String url;
    GestureImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_view);
        back = (ImageView) findViewById(R.id.back);

        // Must be read before initTopImage runs, because the load takes its address from this
        // field.
        url = this.getIntent().getStringExtra("url");

        // Built only after setContentView, since the view lookups inside need the inflated layout.
        views = new ViewHolder(this);
        initTopImage();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the on-screen button acts like the system back
                // key.
                onBackPressed();
            }
        });
    }

    private void initTopImage() {
        // Picasso loads asynchronously into the gesture view; if loading fails, the no_image
        // mipmap is shown instead.
        Picasso.with(this)
                .load(url)
                .error(R.mipmap.no_image)
                .into(views.fullImage);


    }

    /**
     * Looks up the toolbar and full-image view once, so later code reads them from final fields.
     */
    private class ViewHolder {
        final Toolbar toolbar;
        final GestureImageView fullImage;

        ViewHolder(final Activity activity) {
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            fullImage = (GestureImageView) activity.findViewById(R.id.demo_full_image);
        }
    }


}
