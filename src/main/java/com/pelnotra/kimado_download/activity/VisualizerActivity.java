/*
 * A full-screen host for Visualizer_fragment. onCreate sets the layout, stores this instance in
 * the static activity field and puts a new fragment into the visualizerfragmnet container.
 * Pressing back finishes the activity.
 */
package com.pelnotra.kimado_download.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.fragment.Visualizer_fragment;

public class VisualizerActivity extends AppCompatActivity {


    /**
     * A static handle to the most recently created instance, cleared when that instance is
     * destroyed.
     */
    public static Activity activity;

    private Visualizer_fragment fragment_other;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visualizeractiviy);
        activity=this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fragment_other = new Visualizer_fragment();

        if (fragment_other != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Uses replace, so any fragment already in the container is swapped out rather than
            // stacked.
            fragmentManager.beginTransaction().replace(R.id.visualizerfragmnet, fragment_other).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this)
            activity = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
