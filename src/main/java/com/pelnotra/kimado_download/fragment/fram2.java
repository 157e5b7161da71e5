/*
 * Builds the visualizer page picked by Visualizer_fragment.visualizerIndex and lets a tap on it
 * hide or show the overlay controls. Indexes 1 to 7 each create a DrawingPanel that differs only
 * in its first argument, index 8 inflates a spinning album-art image, and any other index leaves
 * the view null. The touch listener toggles the shared Visualizer_fragment.isVisible flag and
 * slides the static full_screen, buttonnext and buttonpre views out or in, so those fields must
 * already be set when the user taps.
 */
package com.pelnotra.kimado_download.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;

public class fram2 extends Fragment {




    ImageView imageView;
    boolean isVisible = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view  = null;
        Log.d("TAG", "onCreateView: "+Visualizer_fragment.visualizerIndex);

        // Pick the visualizer style selected in Visualizer_fragment
        if (Visualizer_fragment.visualizerIndex == 1) {
            // Each index maps to a fixed first argument (for example 1 gives 10 and 2 gives 16),
            // and the last three arguments are always 0, 0 and true.
            view  = new DrawingPanel(getActivity(), 10, 0, 0, true);

        } else if (Visualizer_fragment.visualizerIndex == 2) {

            view  = new DrawingPanel(getActivity(), 16, 0, 0, true);

        } else if (Visualizer_fragment.visualizerIndex == 3) {

            view  = new DrawingPanel(getActivity(), 13, 0, 0, true);
        } else if (Visualizer_fragment.visualizerIndex == 4) {

            view  = new DrawingPanel(getActivity(), 15, 0, 0, true);

        } else if (Visualizer_fragment.visualizerIndex == 5) {

            view  = new DrawingPanel(getActivity(), 12, 0, 0, true);

        } else if (Visualizer_fragment.visualizerIndex == 6) {

            view  = new DrawingPanel(getActivity(), 17, 0, 0, true);

        } else if (Visualizer_fragment.visualizerIndex == 7) {
            view  = new DrawingPanel(getActivity(), 18, 0, 0, true);

        } else if (Visualizer_fragment.visualizerIndex == 8) {




            view = inflater.inflate(R.layout.fragment2, container, false);
            imageView = (ImageView) view.findViewById(R.id.albumart);
            Bitmap stubBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_albumart)).getBitmap();
            // Looks up the album of the current song at SONG_NUMBER in SONGLIST, and falls back to
            // the bundled default artwork when getAlbumart returns null.
            Bitmap albumArt = Functions.getAlbumart(getActivity(),
                    PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
            if (albumArt != null)
                imageView.setImageBitmap(albumArt);
            else
                imageView.setImageBitmap(stubBitmap);
            if (Visualizer_fragment.flag == 0) {

            }



            // The image runs the clockwise animation resource for as long as that resource
            // defines.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.clockwise);
            imageView.startAnimation(animation);
        }


        // For an index outside 1 to 8 (for example 9 or 0), view is still null, so this call
        // throws a NullPointerException that is caught here, and onCreateView returns null.
        try {
            // Tapping the visualizer toggles the overlay controls
            view.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e("onTouch11", "ontouch");

                    // Only the press toggles the controls, so one tap flips the state exactly once
                    // even though move and up events also arrive.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        if (Visualizer_fragment.isVisible) {


                            Visualizer_fragment.isVisible = false;

                            // Hiding slides full_screen up 100 px, buttonnext right and buttonpre
                            // left, each over 1000 ms, while setting them GONE.
                            TranslateAnimation translateAnimation= new TranslateAnimation(0,0,0,-100);
                            translateAnimation.setDuration(1000);
                            Visualizer_fragment.full_screen.setAnimation(translateAnimation);
                            Visualizer_fragment.full_screen.setVisibility(View.GONE);


                            TranslateAnimation translateAnimation1= new TranslateAnimation(0,100,0,0);
                            translateAnimation1.setDuration(1000);
                            Visualizer_fragment.buttonnext.setAnimation(translateAnimation1);
                            Visualizer_fragment.buttonnext.setVisibility(View.GONE);



                            TranslateAnimation translateAnimation2= new TranslateAnimation(0,-100,0,0);
                            translateAnimation2.setDuration(1000);
                            Visualizer_fragment.buttonpre.setAnimation(translateAnimation2);
                            Visualizer_fragment.buttonpre.setVisibility(View.GONE);


                            // linearLayout is hidden at once, without an animation.
                            Visualizer_fragment.linearLayout.setVisibility(View.GONE);
                        } else {


                            Visualizer_fragment.isVisible = true;

                            // Showing reverses each hide animation, so every control slides back
                            // from where it left.
                            TranslateAnimation translateAnimation= new TranslateAnimation(0,0,-100,0);
                            translateAnimation.setDuration(1000);
                            Visualizer_fragment.full_screen.setAnimation(translateAnimation);
                            Visualizer_fragment.full_screen.setVisibility(View.VISIBLE);


                            TranslateAnimation translateAnimation1= new TranslateAnimation(100,0,0,0);
                            translateAnimation1.setDuration(1000);
                            Visualizer_fragment.buttonnext.setAnimation(translateAnimation1);
                            Visualizer_fragment.buttonnext.setVisibility(View.VISIBLE);



                            TranslateAnimation translateAnimation2= new TranslateAnimation(-100,0,0,0);
                            translateAnimation2.setDuration(1000);
                            Visualizer_fragment.buttonpre.setAnimation(translateAnimation2);
                            Visualizer_fragment.buttonpre.setVisibility(View.VISIBLE);

                            // linearLayout comes back only in fullscreen mode and otherwise stays
                            // hidden.
                            if (Visualizer_fragment.fullscreen) {
                                Visualizer_fragment.linearLayout.setVisibility(View.VISIBLE);

                            } else {
                                Visualizer_fragment.linearLayout.setVisibility(View.GONE);
                            }

                        }

                    }


                    // Returning true consumes every touch event, so the view keeps receiving the
                    // rest of the gesture.
                    return true;
                }
            });
        } catch (NullPointerException e) {

        }



        return view;
    }
}
