// Stands in for a phone's telephony manager: Robolectric's own hands out the device id whether or not
// the app holds the phone-state permission; a phone throws a SecurityException to an app without it.
package phone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowPhoneTelephonyManager extends ShadowTelephonyManager {
    @Implementation
    @Override
    protected String getDeviceId() {
        if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("getDeviceId: the app lacks " + Manifest.permission.READ_PHONE_STATE);
        return super.getDeviceId();
    }
}
