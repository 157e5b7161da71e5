// Stands in for a phone's list filter: Robolectric's own publishes the results at once, inside filter();
// a phone publishes them (and tells the listener) later on the main thread, so this one posts them there.
package phone;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Filter.class)
public class ShadowPhoneFilter {
    @RealObject
    private Filter filter;

    @Implementation
    protected void filter(CharSequence constraint, final Filter.FilterListener listener) {
        final ClassParameter<CharSequence> text = ClassParameter.from(CharSequence.class, constraint);
        final Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", text);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(filter, "publishResults", text, ClassParameter.from(
                        ReflectionHelpers.loadClass(Filter.class.getClassLoader(), "android.widget.Filter$FilterResults"), results));
                if (listener != null) listener.onFilterComplete(results == null ? -1 : ReflectionHelpers.<Integer>getField(results, "count"));
            }
        });
    }
}
