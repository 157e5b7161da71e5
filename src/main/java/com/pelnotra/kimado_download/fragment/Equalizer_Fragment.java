/*
 * Drives a five-band equalizer screen in which sliders, a spinner and a horizontal list of preset
 * names all feed one Equalizer effect and the EqualizerModel that mirrors its band levels.
 * onCreateView creates the effect on the player's audio session and loads saved presets and the
 * last band state from external storage. It maps slider positions to band levels with a 1500
 * offset and defers building the preset name list by 400 ms. Choosing a preset applies it to the
 * effect, copies the resulting levels into the model and moves the sliders, while moving a slider
 * writes its level to both. onDestroy saves the model's state for the next launch.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;
import com.pelnotra.kimado_download.equalizer.EqualizerModel;
import com.pelnotra.kimado_download.equalizer.Preset;
import com.pelnotra.kimado_download.object.Selected;
import com.pelnotra.kimado_download.service.SongService;

import java.io.File;
import java.util.ArrayList;

public class Equalizer_Fragment extends Fragment {

    View view;
    /**
     * One slider per band; index i here is band i in both the effect and the model.
     */
    private SeekBar[] bandSeekBars = new SeekBar[5];
    /**
     * These public static fields outlive this instance and are overwritten by each onCreateView.
     */
    public static Equalizer equalizer;
    /**
     * Labels for the spinner and list: the ten built-in preset names followed by the user presets,
     * filled in loadPresetClicked.
     */
    String[] names;
    private EqualizerModel model;
    public static Spinner spinner;
    public static SeekBar vol;
    public static AudioManager audioManager;
    ImageButton buttonok;
    private RecyclerView preset_recyclerview;
    private PresetRecyclerview preset_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.equalizer_fragment, container, false);
        Log.e("equalizerdsdsa", "equalizer");
        try {
            // Priority 0 on the player's session; if creation throws, the fallback uses priority
            // 10000 on session 0.
            equalizer = new Equalizer(0, SongService.mp.getAudioSessionId());

        } catch (RuntimeException exc) {
            equalizer = new Equalizer(10000, 0);
        }

        try {
            for (short i = 0; i < 5; i++) {
                // Every band starts at 5 millibels; if the effect rejects a level, the catch also
                // skips setEnabled.
                equalizer.setBandLevel(i, (short) 5);
            }
            equalizer.setEnabled(true);
        } catch (RuntimeException r) {
        }

        preset_recyclerview = view.findViewById(R.id.preset_recyclerview);
        preset_recyclerview.setHasFixedSize(true);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.percent_array, R.layout.my_spinner_textview);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vol = view.findViewById(R.id.vol_1);
        try {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The slider range matches the music stream's volume steps, so progress is a step
            // count.
            vol.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            vol.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            vol.setKeyProgressIncrement(1);
            vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Flags 0 change the volume without showing the system volume panel. This also
                    // runs when progress is set from code.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        model = new EqualizerModel();
        File filepath = Environment.getExternalStorageDirectory();
        // The preset file is written first if absent and is then always read, so
        // model.getPresets() is filled before the delayed list load.
        File prefile = new File(filepath.getAbsolutePath() + "/Secrete MusicPlayer/presets.txt");
        if (!prefile.exists()) {
            model.writePresetFile();
        }
        model.readPresetFile();
        File file = new File(filepath.getAbsolutePath() + "/Secrete MusicPlayer/lastState.txt");
        try {
            // Without a saved state the model starts flat, with all bands at 0; otherwise it takes
            // the levels saved by onDestroy.
            if (!file.exists()) {
                for (short i = 0; i < 5; i++) {
                    model.setBandLevel(i, (short) 0);
                }
            } else {
                model.readLastStateFile();
            }
        } catch (RuntimeException r) {
        }


        bandSeekBars[0] = (SeekBar) view.findViewById(R.id.vsb_1);
        bandSeekBars[1] = (SeekBar) view.findViewById(R.id.vsb_2);
        bandSeekBars[2] = (SeekBar) view.findViewById(R.id.vsb_3);
        bandSeekBars[3] = (SeekBar) view.findViewById(R.id.vsb_4);
        bandSeekBars[4] = (SeekBar) view.findViewById(R.id.vsb_5);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        buttonok = view.findViewById(R.id.save);

        for (int i = 0; i < 5; i++) {
            // Slider 0..3000 maps to band level -1500..+1500 millibels as progress = level + 1500,
            // so level 0 sits at 1500 and level -600 at 900.
            bandSeekBars[i].setMax(3000);
            // The listener goes on first, so the restored levels reach the effect too.
            bandSeekBars[i].setOnSeekBarChangeListener(new SeekBarListener());
            bandSeekBars[i].setProgress(model.getBandLevel((short) i) + 1500);
        }
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePresetClicked(v);
            }
        });

        // The name list is built 400 ms later on the main thread; preset_adapter stays null until
        // then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPresetClicked();
            }
        }, 400);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                try {
                    // Positions 0..9 select built-in presets by number, and later positions index
                    // the user presets from 0, so position 12 is user preset 2.
                    if (position <= 9) {
                        equalizer.usePreset((short) position);
                        short[] levels = new short[5];
                        for (short i = 0; i < 5; i++) {
                            // Levels are read back from the effect rather than taken from the
                            // preset, so the model and sliders hold what the effect actually
                            // applied.
                            levels[i] = equalizer.getBandLevel(i);
                            model.setBandLevel(i, levels[i]);
                            bandSeekBars[i].setProgress(levels[i] + 1500);
                        }
                    } else {
                        Preset preset = model.getPreset((short) (position - 10));
                        short[] levels = preset.getBands();
                        // Applies only as many bands as the preset stores.
                        for (short i = 0; i < levels.length; i++)
                            equalizer.setBandLevel(i, levels[i]);
                        levels = new short[5];
                        for (short i = 0; i < 5; i++) {
                            levels[i] = equalizer.getBandLevel(i);
                            model.setBandLevel(i, levels[i]);
                            bandSeekBars[i].setProgress(levels[i] + 1500);
                        }
                    }
                } catch (UnsupportedOperationException u) {
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The bass boost screen goes into its container through the activity's fragment manager,
        // replacing whatever was there.
        Fragment fragment_other = new Bassboostfragament();
        if (fragment_other != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.bassboostfragmnet, fragment_other)
                    .commit();
        }


        return view;
    }

    /**
     * getView and getDropDownView both inflate a fresh row each time and ignore convertView.
     * Labels come from the outer names field, not the array passed to super, so the two must be
     * the same array, as loadPresetClicked ensures.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {
        Context context;

        public SpinnerAdapter(Context ctx, int txtViewResourceId, String[] objects) {
            super(ctx, txtViewResourceId, objects);
            context = ctx;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View mySpinner = inflater.inflate(R.layout.customspinner, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.text_main_seen);
            main_text.setText(names[position]);
            ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.left_pic);
            // The icon is chosen by a case-insensitive name match; any other name, such as a user
            // preset not named like a built-in, gets the custom icon.
            if (names[position].equalsIgnoreCase("normal"))
                left_icon.setImageResource(R.drawable.normal);
            else if (names[position].equalsIgnoreCase("classical"))
                left_icon.setImageResource(R.drawable.classical);
            else if (names[position].equalsIgnoreCase("dance"))
                left_icon.setImageResource(R.drawable.dance);
            else if (names[position].equalsIgnoreCase("flat"))
                left_icon.setImageResource(R.drawable.flat);
            else if (names[position].equalsIgnoreCase("folk"))
                left_icon.setImageResource(R.drawable.folk);
            else if (names[position].equalsIgnoreCase("heavy metal"))
                left_icon.setImageResource(R.drawable.heavymetal);
            else if (names[position].equalsIgnoreCase("hip hop"))
                left_icon.setImageResource(R.drawable.hiphop);
            else if (names[position].equalsIgnoreCase("jazz"))
                left_icon.setImageResource(R.drawable.jazz);
            else if (names[position].equalsIgnoreCase("pop"))
                left_icon.setImageResource(R.drawable.pop);
            else if (names[position].equalsIgnoreCase("rock"))
                left_icon.setImageResource(R.drawable.rock);
            else
                left_icon.setImageResource(R.drawable.custom);
            return mySpinner;
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // Progress 2100 gives level 600, and progress 0 gives -1500.
                short level = (short) (progress - 1500);
                for (int i = 0; i < 5; i++) {
                    // Finds which band slider fired by identity, so only that band's level changes
                    // in the model and the effect.
                    if (seekBar.equals(bandSeekBars[i])) {
                        model.setBandLevel((short) i, level);
                        equalizer.setBandLevel((short) i, level);
                    }
                }
            } catch (UnsupportedOperationException e) {

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                for (int i = 0; i < 5; i++) {
                    if (seekBar.equals(bandSeekBars[i])) {
                        Log.d("TAG", "onProgressChanged: ");
                        // Grabbing any band slider marks list item 0 as selected; the catch covers
                        // touches before the delayed load has created preset_adapter.
                        preset_adapter.setSelected(0);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, when this app may not write system settings, opens the system
            // screen for this package; the result comes back with request code 200.
            if (!Settings.System.canWrite(getActivity())) {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(i, 200);
            }
        }
    }

    public void loadPresetClicked() {
        try {
            // The size is ten built-in slots plus one per user preset, so 3 user presets give 13
            // names with the first user preset at index 10. A NullPointerException stops the
            // rebuild partway and leaves the old adapters in place.
            names = new String[model.getPresets().size() + 10];
            for (int i = 0; i < 10; i++)
                names[i] = equalizer.getPresetName((short) i);
            for (short i = 0; i < model.getPresets().size(); i++)
                names[i + 10] = model.getPresets().get(i).getName();
            SpinnerAdapter spinadapter = new SpinnerAdapter(getActivity(), R.layout.customspinner, names);
            // The spinner's own first selection is taken with no listener, so it applies no preset.
            AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
            spinner.setOnItemSelectedListener(null);
            spinner.setAdapter(spinadapter);
            spinner.setSelection(0, false);
            spinner.setOnItemSelectedListener(listener);
            preset_adapter = new PresetRecyclerview(getActivity(), names);
            preset_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            preset_recyclerview.setAdapter(preset_adapter);
        } catch (NullPointerException n) {
        }

    }

    public void savePresetClicked(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("New Preset");
        alert.setMessage("Please enter a name for your preset.");

        // The name is taken exactly as typed, empty included.
        final EditText input = new EditText(getActivity());
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                short[] levels = new short[5];
                // Saves the effect's current five levels, not the model's.
                for (short i = 0; i < levels.length; i++)
                    levels[i] = equalizer.getBandLevel(i);
                model.createPreset(value, levels);
                // Persists at once, then rebuilds the names so the new preset appears at the end
                // of the spinner and list.
                model.writePresetFile();
                loadPresetClicked();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    public BitmapDrawable writeOnDrawable(int drawableId, String text) {
        // Decoded resources can be immutable, so the text is drawn on a mutable ARGB_8888 copy.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        Canvas canvas = new Canvas(bm);
        // Text starts at x 0 with its baseline at half the bitmap height, in 20 px size.
        canvas.drawText(text, 0, bm.getHeight() / 2, paint);
        return new BitmapDrawable(bm);
    }

    private void setBassBoost(BassBoost mBass, int percent) {
        // Percent is scaled by 10 onto the effect's 0..1000 strength scale, so 50 becomes 500.
        // Failures are swallowed and leave the effect as it was.
        short strength = (short) (percent * 10);
        try {
            mBass.setStrength(strength);
            mBass.setEnabled(true);
        } catch (Exception ex) {
        }
    }

    private void setBassBoostOff(BassBoost mBass) {
        mBass.setEnabled(false);
    }

    private void setVirtualizer(Virtualizer mVirt, int percent) {
        // Setting the Virtualizer works just the same way
        short strength = (short) (percent * 10);
        try {
            // Any exception, such as an unsupported strength, leaves the virtualizer unchanged.
            mVirt.setStrength(strength);
            mVirt.setEnabled(true);
        } catch (Exception ex) {
        }
    }

    private void setVirtualizerOff(Virtualizer mVirt) {
        mVirt.setEnabled(false);
    }

    public class PresetRecyclerview extends RecyclerView.Adapter<PresetRecyclerview.ViewHolder> {

        private LayoutInflater mInflater;
        private Context context;
        private String[] mItems;
        /**
         * One selection flag per label, with the same indices as mItems; only item 0 starts
         * selected.
         */
        private ArrayList<Selected> mSelectedList = new ArrayList<>();

        public PresetRecyclerview(Context context, String[] items) {
            this.mInflater = LayoutInflater.from(context);
            this.mItems = items;
            this.context = context;
            for (int i = 0; i < mItems.length; i++) {
                Selected selected = new Selected();
                if (i == 0) {
                    selected.setSelected(true);
                } else selected.setSelected(false);
                mSelectedList.add(selected);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.length;
        }

        /**
         * Clears every other flag, then sets pos and redraws all rows; with 13 items,
         * setSelected(3) leaves only index 3 highlighted. An out-of-range pos throws after the
         * clearing, so nothing stays selected.
         */
        public void setSelected(int pos) {
            try {
                if (mSelectedList.size() > 1) {
                }
                for (int i = 0; i < mSelectedList.size(); i++) {
                    if ((i != pos)) {
                        mSelectedList.get(i).setSelected(false);
                    }
                }
                mSelectedList.get(pos).setSelected(true);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PresetRecyclerview.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.spinner_item, parent, false);
            return new PresetRecyclerview.ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.spinner_text);
            }
        }

        @Override
        public void onBindViewHolder(PresetRecyclerview.ViewHolder holder, final int position) {
            holder.textView.setText(mItems[position]);
            // The highlight follows the selection flag for this position.
            if (mSelectedList.get(position).isSelected()) {
                holder.textView.setBackgroundResource(R.drawable.selected_custom_text);
            } else {
                holder.textView.setBackgroundResource(R.drawable.custom_text);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("TAG", "onClick: " + mItems[position] + "   " + position);
                    try {
                        // List positions 0..9 apply built-in preset position, and higher
                        // positions use user preset position - 10, so position 12 loads user
                        // preset 2.
                        if (position <= 9) {
                            equalizer.usePreset((short) position);
                            short[] levels = new short[5];
                            for (short i = 0; i < 5; i++) {
                                levels[i] = equalizer.getBandLevel(i);
                                model.setBandLevel(i, levels[i]);
                                bandSeekBars[i].setProgress(levels[i] + 1500);
                            }
                        } else {
                            Preset preset = model.getPreset((short) (position - 10));
                            short[] levels = preset.getBands();
                            for (short i = 0; i < levels.length; i++)
                                equalizer.setBandLevel(i, levels[i]);
                            levels = new short[5];
                            for (short i = 0; i < 5; i++) {
                                levels[i] = equalizer.getBandLevel(i);
                                model.setBandLevel(i, levels[i]);
                                bandSeekBars[i].setProgress(levels[i] + 1500);
                            }
                        }
                        // Reached only if applying the preset did not throw.
                        setSelected(position);

                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onresumefragment123eq", "onresumefragment");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The effect made in onCreateView goes with its view; the next onCreateView makes another.
        equalizer.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ondestroyfragment", "ondestroyfragment");
        // Saves the band levels so the next onCreateView can restore the sliders from them.
        model.writeLastStateFile();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.e("menusiz", String.valueOf(menu.size()));
        // Removes every item already added to the menu before this callback.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }
}
