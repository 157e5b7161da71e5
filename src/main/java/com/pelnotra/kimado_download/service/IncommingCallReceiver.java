/*
 * Pauses the song service's player when the phone starts ringing and resumes it once the call
 * state returns to idle, unless the user had paused it. The ringing check records whether
 * SongService is running, and the idle check reuses that stored value.
 */
package com.pelnotra.kimado_download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelnotra.kimado_download.object.Functions;
import com.pelnotra.kimado_download.object.PlayerConstants;

public class IncommingCallReceiver extends BroadcastReceiver {

    /**
     * Set only in the ringing branch, so an idle broadcast sees whatever this instance last
     * stored, false by default. Playback therefore resumes only if the same instance handled the
     * ringing state.
     */
    boolean isServiceRunning;

    Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
       try{
           String CallerState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
           Log.e("callerstate",CallerState+"-------"+TelephonyManager.EXTRA_STATE_RINGING+"-----"+TelephonyManager.EXTRA_STATE_OFFHOOK+"--------"+TelephonyManager.EXTRA_STATE_IDLE);
           if(CallerState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

               isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), context);
               if (isServiceRunning) {
                   if (SongService.mp.isPlaying()) {
                       SongService.mp.pause();
                   }
               }
           }

           if(CallerState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
           }

           if(CallerState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
               if (isServiceRunning) {
                   if (!PlayerConstants.SONG_PAUSED)
                       SongService.mp.start();
               }
           }
       }catch (NullPointerException e){

       }
    }
}
