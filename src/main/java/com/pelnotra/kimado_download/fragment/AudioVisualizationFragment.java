/*
 * Shows a live waveform of whatever SongService.mp is playing. An Android Visualizer is attached
 * to that player's audio session and hands each waveform capture to a VisualizerView; it is
 * released when the view is destroyed. If no player exists when the view is created, or setup
 * throws, the view stays plain black.
 */
package com.pelnotra.kimado_download.fragment;

import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.kimado_download.equalizer.VisualizerView;
import com.pelnotra.kimado_download.service.SongService;

public class AudioVisualizationFragment extends Fragment {

    VisualizerView visualizerView;
    Visualizer visualizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        visualizerView = new VisualizerView(getActivity());
        visualizerView.setBackgroundColor(Color.BLACK);
        try {
            if (SongService.mp != null) {
                visualizer = new Visualizer(SongService.mp.getAudioSessionId());
                // getCaptureSizeRange returns the minimum and maximum sizes, so index 1 picks the
                // largest.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // The capture rate is in millihertz, set to half the maximum. Waveform capture is
                // on and FFT capture off, so onFftDataCapture is not called.
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        visualizerView.updateVisualizer(bytes);
                    }

                    @Override
                    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
                // Capture begins only once the listener and size are set.
                visualizer.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visualizerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after release keeps a second onDestroyView from releasing it again.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }
}
