/*
 * Supplies a pager page with no content: onCreateView ignores the container and saved state and
 * returns a bare FrameLayout that fills its parent.
 */
package Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Blank placeholder page: an empty FrameLayout built in code, no layout file.
 */
public class Empty extends Fragment {

    public Empty() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // Size is set in code because no layout file is inflated to supply width and height
        // attributes.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }
}
