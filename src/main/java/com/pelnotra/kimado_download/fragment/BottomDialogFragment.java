/*
 * Builds a bottom-anchored, full-width dialog of five action rows that behave like a single
 * choice: tapping a row records its index in mType, disables that row's label and re-enables the
 * others. onCreateDialog looks up the rows and labels, then initClickTypes packs them into
 * parallel lists in the same order and wires the clicks. Index i therefore means the same row in
 * every list.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotra.kimado_download.R;

import java.util.ArrayList;

public class BottomDialogFragment extends DialogFragment {
    /**
     * Index of the chosen row; 0 means the first row's label starts disabled when the dialog
     * opens.
     */
    private int mType = 0;
    LinearLayout addtoplaylisy;
    LinearLayout setasringtone;
    LinearLayout delete;
    LinearLayout song_detail;
    LinearLayout share;

    TextView txt_adatoplaylist;
    TextView txt_setasringtone;
    TextView txt_delete;
    TextView txt_songdetail;
    TextView txt_share;

    private int mCoinCount = 2310;
    private ArrayList<LinearLayout> mLayouts;
    private ArrayList<TextView> mTvTypes;
    private ArrayList<ImageView> mIvTypes;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomDialog style, together with the window gravity and width set below, gives the
        // sheet its look; tapping outside dismisses it.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bottom);
        dialog.setCanceledOnTouchOutside(true);
        addtoplaylisy = dialog.findViewById(R.id.add_to_playlist);
        setasringtone = dialog.findViewById(R.id.set_as_ringtone);
        delete = dialog.findViewById(R.id.delete);
        song_detail = dialog.findViewById(R.id.song_detail);
        share = dialog.findViewById(R.id.share_layout);
        txt_adatoplaylist = dialog.findViewById(R.id.txt_addtoplaylist);
        txt_setasringtone = dialog.findViewById(R.id.txt_setasringtone);
        txt_delete = dialog.findViewById(R.id.txt_delete);
        txt_songdetail = dialog.findViewById(R.id.txt_songdetail);
        txt_share = dialog.findViewById(R.id.share);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        // Must run after the findViewById calls, because initViewArray copies the current field
        // values into the lists.
        initClickTypes();
        return dialog;
    }
    private void initClickTypes() {
        initViewArray();

        initLayout();
    }
    private void initLayout() {
        chooseRegardsType(mType);

        // Each listener captures its own index in position; tapping the third row (index 2) sets mType
        // to 2 and disables txt_delete.
        for (int i = 0; i < mLayouts.size(); i++) {
            final int position = i;
            LinearLayout ll = mLayouts.get(i);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mType = position;
                    chooseRegardsType(mType);
                }
            });
        }

    }
    /**
     * List order defines the index mapping used by mType and chooseRegardsType, so a new row must
     * be added to both lists at the same position.
     */
    private void initViewArray() {
        mLayouts = new ArrayList<>();
        mTvTypes = new ArrayList<>();
        mIvTypes = new ArrayList<>();

        mLayouts.add(addtoplaylisy);
        mLayouts.add(setasringtone);
        mLayouts.add(delete);
        mLayouts.add(song_detail);
        mLayouts.add(share);


        mTvTypes.add(txt_adatoplaylist);
        mTvTypes.add(txt_setasringtone);
        mTvTypes.add(txt_delete);
        mTvTypes.add(txt_songdetail);
        mTvTypes.add(txt_share);
    }
    /**
     * Walks every label and disables only the one at index type, enabling all others. A type
     * outside 0..4 leaves every label enabled.
     */
    private void chooseRegardsType(int type) {
        int size = mTvTypes.size();
        for (int i = 0; i < size; i++) {
            if (i != type) {
                mTvTypes.get(i).setEnabled(true);
                // there may be fewer image views than text views
                if (i < mIvTypes.size()) {
                    mIvTypes.get(i).setEnabled(true);
                }

            } else {
                mTvTypes.get(i).setEnabled(false);
                if (i < mIvTypes.size()) {
                    mIvTypes.get(i).setEnabled(false);
                }


            }
        }
    }

}
