/*
 * Drives a round MusicPlayerView showing the cover of PlayerConstants.SONGLIST at SONG_NUMBER,
 * falling back to a default drawable. Its progress and maximum, in whole seconds, are taken from
 * SongService.mp, and it spins only when that player is playing. When the service is not running,
 * the reading happens 100 ms later, with fixed values if the player cannot be read. A tap toggles
 * mp between pause and start, updates ExatraActivity's button, and regenerates the custom
 * notification. getAlbumart is a standalone helper that loads one album's art from the MediaStore
 * albumart content URI.
 */
package com.pelnotra.kimado_download.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.activity.ExatraActivity;
import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;
import com.pelnotra.kimado_download.playerview.MusicPlayerView;
import com.pelnotra.kimado_download.service.CustomNotification;
import com.pelnotra.kimado_download.service.SongService;

import java.io.FileDescriptor;
import java.util.concurrent.TimeUnit;

public class RoundView_Fragment extends Fragment {

    View view;
    /**
     * Static, so every new view replaces the instance other classes reach through this field.
     */
    public static MusicPlayerView mpv;
    CustomNotification customNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.roundlayout,container,false);

        customNotification = new CustomNotification(getActivity());

        mpv = (MusicPlayerView)view.findViewById(R.id.mpv);
        // The default cover is set before the lookup so the view still has art if the lookup
        // throws.
        mpv.setCoverDrawable(R.drawable.default_albumart);
        mpv.start();

        // An empty SONGLIST or an out-of-range SONG_NUMBER throws here and is caught, leaving the
        // default cover.
        try {
            int p = PlayerConstants.SONG_NUMBER;
            Bitmap albumArt = Functions.getAlbumart(getActivity(),PlayerConstants.SONGLIST.get(p).getAlbumId());
            Log.e("album id",String.valueOf(albumArt));

            if (albumArt != null) {
                Drawable d = new BitmapDrawable(getResources(), albumArt);
                mpv.setCoverDrawable(d);
            } else {
                mpv.setCoverDrawable(R.drawable.default_albumart);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        mpv.updateCoverRotate();

        // The view is stopped here and started again below only when the service's player is
        // playing.
        mpv.stop();

        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(),getActivity());
        if(isServiceRunning) {

            if (SongService.mp.isPlaying()) {

                Log.d("TAG", "onCreateView:5241 "+ SongService.mp.getDuration());
                if (SongService.mp != null) {
                    mpv.start();
                    SongService.mp.start();

                    long currentPosition = SongService.mp.getCurrentPosition();
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition);
                    // Milliseconds become whole seconds: a position of 95,400 ms gives progress
                    // 95, and a 240,000 ms duration gives max 240.
                    mpv.setProgress((int) seconds);
                    long totalDuration = SongService.mp.getDuration();
                    long seconds1 = TimeUnit.MILLISECONDS.toSeconds(totalDuration);
                    mpv.setMax((int) seconds1);

                }else {
                    SongService.mp.stop();
                    mpv.stop();

                    long currentPosition = SongService.mp.getCurrentPosition();
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition);
                    mpv.setProgress((int) seconds);

                }
            }else{

                // When paused, the view stays still but still shows the current position and total
                // length.
                mpv.stop();

                long currentPosition = SongService.mp.getCurrentPosition();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition);
                mpv.setProgress((int) seconds);

                long totalDuration = SongService.mp.getDuration();
                long seconds1 = TimeUnit.MILLISECONDS.toSeconds(totalDuration);
                mpv.setMax((int) seconds1);
            }
        }
        else {

            // The service is not running, so the player is read after a 100 ms delay. If
            // SongService.mp is null or the read throws, progress 1 of max 100 is shown instead.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    mpv.stop();
                    try {
                        long currentPosition = SongService.mp.getCurrentPosition();
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition);
                        mpv.setProgress((int) seconds);
                        long totalDuration = SongService.mp.getDuration();
                        long seconds1 = TimeUnit.MILLISECONDS.toSeconds(totalDuration);
                        mpv.setMax((int) seconds1);
                    }catch (Exception e){
                        mpv.setProgress(1);
                        mpv.setMax(100);
                    }
                }
            },100);
        }

        mpv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if(SongService.mp!=null) {
                    // Marked paused first, then set back to false in the resume branch, so the
                    // flag follows the state mp is put into.
                    PlayerConstants.SONG_PAUSED = true;
                    if (SongService.mp.isPlaying()) {
                        SongService.mp.pause();

                            ExatraActivity.changeButton();
                        if(SongService.currentVersionSupportLockScreenControls) {
                        }
                        mpv.stop();

                    }
                    else {
                        PlayerConstants.SONG_PAUSED = false;
                        SongService.mp.start();

                            ExatraActivity.changeButton();
                        if(SongService.currentVersionSupportLockScreenControls) {
                        }
                        mpv.start();

                    }
                }
                // Regenerated on every tap, including when mp is null and nothing was toggled.
                customNotification.GenerateCustomNotification();
            }
        });

        return  view;
    }

    //Used to get album arts from the device
    public static Bitmap getAlbumart(Context context, Long album_id)
    {

        // Stays null when the content resolver returns no descriptor or when any Exception or
        // Error is thrown, so callers get null for "no art".
        Bitmap bm = null;
        try
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");

            if (pfd != null)
            {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                // The bitmap is decoded from the descriptor before it is closed.
                pfd.close();
            }
        } catch (Error | Exception e) {
        }

        return bm;
    }
}
