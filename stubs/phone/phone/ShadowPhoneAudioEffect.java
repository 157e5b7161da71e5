// Stands in for a phone's bass boost and virtualizer: asked for a strength never set, Robolectric's
// own answers four bytes where the effect's two-byte strength goes (and throws); a phone answers 0.
package phone;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(AudioEffect.class)
public class ShadowPhoneAudioEffect extends ShadowAudioEffect {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
        if (p.limit() == 4 && p.getInt(0) == BassBoost.PARAM_STRENGTH)
            return Optional.of(ByteBuffer.allocate(2));
        return super.getDefaultParameter(parameter);
    }
}
