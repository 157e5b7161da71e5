// Stands in for a phone's stopService: Robolectric's own only records the stop, so the service stays in
// the running list until Device.settle(); on a phone it has left that list when stopService returns.
package phone;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowPhoneContextImpl extends ShadowContextImpl {
    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE))
            if (!info.service.equals(name.getComponent())) infos.add(info);
        shadowOf(manager).setServices(infos);
        return super.stopService(name);
    }
}
