/*
 * The five band levels (millibels) and the user presets, kept in "Secrete MusicPlayer" on external
 * storage: presets.txt holds a line "b1,b2,b3,b4,b5,name" per preset, lastState.txt one line of
 * the five levels.
 */
package com.pelnotra.kimado_download.equalizer;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class EqualizerModel {

    /**
     * Bands are indexed 0..4; any other index throws ArrayIndexOutOfBoundsException in both
     * setBandLevel and getBandLevel.
     */
    private short[] bandLevels = new short[5];
    private ArrayList<Preset> presets = new ArrayList<>();

    public void setBandLevel(short band, short level) {
        bandLevels[band] = level;
    }

    public short getBandLevel(short band) {
        return bandLevels[band];
    }

    public void createPreset(String name, short[] levels) {
        // The levels array is stored without copying, so later changes the caller makes to it also
        // show in the preset.
        presets.add(new Preset(name, levels));
    }

    public ArrayList<Preset> getPresets() {
        // Returns the live list, so a caller's additions or removals change what writePresetFile
        // saves.
        return presets;
    }

    public Preset getPreset(short index) {
        return presets.get(index);
    }

    /**
     * Rewrites the whole file from the list in memory. A preset named Rock with levels
     * 300,0,0,0,300 becomes the line "300,0,0,0,300,Rock".
     */
    public void writePresetFile() {
        StringBuilder text = new StringBuilder();
        for (Preset preset : presets)
            text.append(join(preset.getBands())).append(',').append(preset.getName()).append('\n');
        write("presets.txt", text.toString());
    }

    public void readPresetFile() {
        // Clearing first makes a reload replace the presets instead of appending to them. If the
        // file is missing or unreadable, the list ends up empty.
        presets.clear();
        for (String line : read("presets.txt")) {
            // The name comes last, so commas typed in it survive.
            String[] parts = line.split(",", 6);
            // A line with fewer than six fields throws ArrayIndexOutOfBoundsException, and a level
            // that is not a short throws NumberFormatException. Neither is caught here, so the
            // presets read before that line stay in the list.
            presets.add(new Preset(parts[5], parse(parts)));
        }
    }

    public void writeLastStateFile() {
        write("lastState.txt", join(bandLevels) + "\n");
    }

    public void readLastStateFile() {
        // Every non-empty line replaces the levels, so the last such line wins. A missing file
        // leaves the current levels untouched.
        for (String line : read("lastState.txt"))
            bandLevels = parse(line.split(","));
    }

    private static File file(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Secrete MusicPlayer");
        if (!folder.exists())
            folder.mkdirs();
        return new File(folder, name);
    }

    private static void write(String name, String text) {
        // FileWriter truncates any existing file, and try-with-resources closes it. An IOException
        // is only printed, so the caller cannot tell that a save failed.
        try (FileWriter writer = new FileWriter(file(name))) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static ArrayList<String> read(String name) {
        ArrayList<String> lines = new ArrayList<>();
        // A missing file raises FileNotFoundException, an IOException, which is caught below. The
        // method then returns the lines read so far, or none at all.
        try (BufferedReader reader = new BufferedReader(new FileReader(file(name)))) {
            String line;
            while ((line = reader.readLine()) != null)
                if (!line.isEmpty())
                    lines.add(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private static String join(short[] levels) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < levels.length; i++)
            text.append(i == 0 ? "" : ",").append(levels[i]);
        return text.toString();
    }

    private static short[] parse(String[] parts) {
        short[] levels = new short[5];
        // Only the first five parts are read, so the name in a preset line's sixth part is
        // ignored. trim lets spaces around the numbers pass.
        for (int i = 0; i < 5; i++)
            levels[i] = Short.parseShort(parts[i].trim());
        return levels;
    }
}
