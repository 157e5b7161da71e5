/*
 * Shows a support form with a subject spinner filled from R.array.Support, a text box and a send
 * button. Picking a spinner item stores its text as the mail subject. Sending first builds the
 * body with deviceDetail: the user's text, then a block of app and device details from
 * PackageManager, Settings and Build. mailDetail then opens a mailto intent carrying that subject
 * and body, and shows a toast if no app can handle it.
 */
package com.pelnotra.kimado_download.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelnotra.kimado_download.R;

public class Support_Fragment extends Fragment {
    View view;
    /**
     * Static and overwritten by each init, so it refers to the activity of the most recent view.
     */
    public static Activity activity;
    EditText editText;
    Spinner spinner;
    ImageButton button;
    /**
     * Used as the subject until the spinner reports a selection, which then replaces it.
     */
    String subject = "Question";
    /**
     * Rebuilt by deviceDetail before every send, so it reflects the text box at tap time.
     */
    String extraText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.support_layout,container,false);
        init();
        // Must follow init, because the listeners are attached to the button and spinner that init
        // looks up.
        click();

        return view;
    }

    public void init(){

        activity=getActivity();
        spinner = (Spinner)view.findViewById(R.id.spinnerReport);
        editText = (EditText)view.findViewById(R.id.edxt_report);
        button = (ImageButton)view.findViewById(R.id.btn_send);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),  R.array.Support, R.layout.spinner_item);
        spinner.setAdapter(adapter);
    }

    public void click(){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mailDetail();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subject = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void mailDetail() {
        // Runs first so extraText holds the current text plus the device details before the intent
        // is built.
        deviceDetail();
        // ACTION_SENDTO with a mailto URI only matches apps that handle mailto links. The subject
        // and body go in as extras.
        Intent sharingIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","support@example.com", null));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No mail app found", Toast.LENGTH_SHORT).show();
        }
    }

    public void deviceDetail(){
        // Reads the value stored under the ANDROID_ID key and sends it in the body as deviceid.
        String deviceId = Settings.System.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String PhoneModel = Build.MODEL;
        String AndroidVersion = Build.VERSION.RELEASE;
        String device = Build.MANUFACTURER;
        String deviceFingerprint = Build.FINGERPRINT;
        String Deviceos = Build.VERSION.SDK;
        String devicename = Build.DEVICE;
        String buildId =Build.ID;
        String version = Build.VERSION.INCREMENTAL;

        TelephonyManager tManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Stays null when the id is refused, and it appears only in the log line, not in the mail.
        String uuid = null;
        try {
            // Without the phone-state permission a phone refuses the id; the mail goes without it.
            uuid = tManager.getDeviceId();
        } catch (SecurityException e) {
        }
        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        PackageManager manager =  getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String ver = info.versionName;
        Log.e("DeviceId", deviceId +"    "+ PhoneModel+"    "+AndroidVersion+"    "+device+"  "+deviceFingerprint+"   "+Deviceos+"   "+devicename+"  "+buildId+"   "+version+"    "+uuid+"    "+ver);
        // The body starts with the user's text, then a separator and labelled fields. "os name"
        // carries Build.ID, "device version" carries Build.VERSION.INCREMENTAL, and "sdk" carries
        // the string form of Build.VERSION.SDK.
        extraText = editText.getText().toString() +
                "\n\n-------------------------------------------------\n The following information will help us identifying and correcting your problem\n\n" +
                "app name:" + getResources().getString(R.string.app_name) +
                "\napp version:" + ver +
                "\npackage name:" + getActivity().getPackageName() +
                "\n\ndeviceid:" + deviceId +
                "\nos:" + "android" +
                "\nos version:" + AndroidVersion +
                "\nsdk:" + Deviceos +
                "\nos name:" + buildId +
                "\ndevice name:"+ devicename +
                "\ndevice version:" + version +
                "\ndevice model:" + PhoneModel +
                "\ndevice brand:" + device +
                "\ndevice fingerprint:" + deviceFingerprint +
                "\n\n-------------------------------------------------";
    }

}
