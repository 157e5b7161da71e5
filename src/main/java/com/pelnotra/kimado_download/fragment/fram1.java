/*
 * Hosts the player pager and connects Android's Visualizer to the audio session of SongService's
 * MediaPlayer, so that captured waveform bytes are pushed into a VisualizerView. When
 * Visualizer_fragment.visualizerIndex is 9, it waits 90 ms, finds the pager child tagged "vv_sea"
 * and hands it to updateVisualizer. The static visualizer field is shared across calls, and each
 * call releases the previous instance before creating a new one. updateVisualizer reads the static
 * activity field, so onCreateView has to run before it is called.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.adapter.PlayerPagerAdapter;
import com.pelnotra.kimado_download.equalizer.VisualizerView;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.service.SongService;

public class fram1 extends Fragment {
    Bitmap stubBitmap;
    public static Visualizer visualizer;
    public static PlayerPagerAdapter playerPagerAdapter;
    public static StaticViewPager playerPager;
    public static Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, container, false);
        Log.e("count0","ghnfhfg");

        // Stored statically because updateVisualizer is static and needs this Activity for the
        // running-service check.
        activity=getActivity();
        playerPager=(StaticViewPager)view.findViewById(R.id.player_view_pager);
         playerPagerAdapter=new PlayerPagerAdapter(getActivity());
        playerPager.setAdapter(playerPagerAdapter);

        if (Visualizer_fragment.visualizerIndex == 9) {
            Visualizer_fragment.flag++;

            // Wait for the pager to lay out its pages before looking up the visualizer view
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("count0",String.valueOf(Visualizer_fragment.visualizerIndex));
                    // If the tagged view is not found, this is null, and each later waveform
                    // callback then throws a NullPointerException, which the listener catches and
                    // ignores.
                    SeaBreathVisualizerView seaBreathView = (SeaBreathVisualizerView) playerPager.findViewWithTag("vv_sea");
                    updateVisualizer(seaBreathView);
                }
            }, 90);

        }

        return view;
    }



    public static void updateVisualizer(final VisualizerView visualizerView) {

        // Releasing first keeps the previous capture from staying attached to the audio session
        // when a new visualizer view is wired up.
        if (visualizer != null) {
            Log.e("visualizer12","visualizer");
            visualizer.release();
        }

        // Any exception from the service check or from creating or configuring the Visualizer is
        // swallowed, leaving the visualizer without a data source.
        try {
            boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), activity);
            if (isServiceRunning) {
                if (SongService.mp == null) return;

                Log.e("visualizer","visualizer");

                visualizer = new Visualizer(SongService.mp.getAudioSessionId());
                // Index 1 of the range array is the largest capture size the device supports.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // Waveform capture is requested and FFT capture is not (the final true, false), at
                // half the maximum capture rate, so only onWaveFormDataCapture receives data.
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        try {
                            visualizerView.updateVisualizer(bytes);
                        } catch (NullPointerException e) {

                        }
                    }

                    @Override
                    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {

                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);

                visualizer.setEnabled(true);
            }
        } catch (Exception e) {
        }
    }
}
