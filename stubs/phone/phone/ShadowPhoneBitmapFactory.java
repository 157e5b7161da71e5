// Stands in for a phone's bitmap decoder reading an open file descriptor: Robolectric's own closes the
// caller's descriptor once it has read the image; a phone's leaves it open, for the caller to close.
package phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(value = BitmapFactory.class, shadowPicker = ShadowPhoneBitmapFactory.Picker.class)
public class ShadowPhoneBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        // the stream is left open: closing it would close fd
        return BitmapFactory.decodeStream(new FileInputStream(fd), outPadding, opts);
    }

    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowPhoneBitmapFactory.class, ShadowNativeBitmapFactory.class);
        }
    }
}
