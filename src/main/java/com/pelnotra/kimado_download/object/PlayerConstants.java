package com.pelnotra.kimado_download.object;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Class is used for storing temporary player data like the song list and playback state
 */
public class PlayerConstants {

    /**
     * Current song list
     */

    public static ArrayList<AllSongObject> SONGLIST = new ArrayList<>();
    public static ArrayList<FolderObject> FOLDERLIST = new ArrayList<>();

    /**
     * Current Song position
     */
    public static int SONG_NUMBER = 0;


    public static boolean SONG_PAUSED = true;
    public static boolean SONG_REPEAT = false;
    public static String Play_name = "";
    public static boolean SHUFFLE = false;
    public static boolean SONG_CHANGED = false;
    public static boolean ISALLSONG = false;

    public static int FRAGMENT = 1;
    /*
     * Progress bar, play/pause and song change handlers
     */
    public static Handler PROGRESSBAR_HANDLER,PLAY_PAUSE_HANDLER,SONG_CHANGE_HANDLER;

    public static Handler handler = new Handler();
}
