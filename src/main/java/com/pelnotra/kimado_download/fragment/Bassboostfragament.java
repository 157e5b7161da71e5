/*
 * Drives a bass boost effect and a virtualizer effect from two knobs. onCreateView creates both
 * effects on the SongService player's audio session when that service is running, and on session
 * 1000 otherwise. Each knob change sets the matching effect's strength, and onDestroyView releases
 * both effects.
 */
package com.pelnotra.kimado_download.fragment;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.equalizer.Croller;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.service.SongService;

public class Bassboostfragament extends Fragment {
    private BassBoost mBassBoost;
    private Virtualizer mVirtualizer;
    View view;
    private Croller knob_bass, knob_virtualizer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bassboost, container, false);
        knob_bass = (Croller) view.findViewById(R.id.knob_bass);
        knob_virtualizer = (Croller) view.findViewById(R.id.knob_virtualizer);

        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(),
                getActivity());
        if (isServiceRunning) {
            // Priority 0; both effects attach to the audio session id read from the static player
            // in SongService.
            mBassBoost = new BassBoost(0, SongService.mp.getAudioSessionId());
            mBassBoost.setEnabled(true);
            mVirtualizer = new Virtualizer(0, SongService.mp.getAudioSessionId());
            mVirtualizer.setEnabled(true);
        } else {
            mBassBoost = new BassBoost(0, 1000);
            mBassBoost.setEnabled(true);
            mVirtualizer = new Virtualizer(0, 1000);
            mVirtualizer.setEnabled(true);
        }
        // The knobs are set before their listeners are attached, so these starting values are not
        // passed to the effects.
        knob_bass.setProgress(100);
        knob_virtualizer.setProgress(100);

        Log.d("TAG", "onCreateView,mnlnlklkj: " + mBassBoost.getRoundedStrength() + "    " + mVirtualizer.getRoundedStrength());
        knob_bass.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The value is shifted by one before the short cast, so knob value 99 sets
                // strength 100; any failure from setStrength is swallowed.
                progress = progress + 1;
                if (mBassBoost != null)
                    try {
                        mBassBoost.setStrength(((short) progress));
                    } catch (Exception e) {

                    }
                Log.e("equalizerprogress", String.valueOf(progress));

            }
        });
        knob_virtualizer.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // The same shift applies here, so knob value 0 sets virtualizer strength 1.
                progress = progress + 1;
                if (mVirtualizer != null)
                    try {
                        mVirtualizer.setStrength(((short) progress));
                    } catch (Exception e) {

                    }
                Log.e("virtualizerprogress", String.valueOf(progress));

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the pair of effects that onCreateView created; each view creation makes a new
        // pair, and each pair is released here once.
        mBassBoost.release();
        mVirtualizer.release();
    }
}
