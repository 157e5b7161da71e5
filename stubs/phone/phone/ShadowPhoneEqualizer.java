// Stands in for a phone's equalizer effect: Robolectric's own has bands but no presets; this one
// offers the ten presets a phone has, and choosing one sets the five band levels (millibels).
package phone;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowPhoneEqualizer extends ShadowEqualizer {
    /**
     * The ten names and their band levels are fixed here; a phone's presets come from its own
     * audio effect library and can differ in count, names and levels.
     */
    private static final String[] NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal",
            "Hip Hop", "Jazz", "Pop", "Rock"};
    private static final short[][] LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
        if (p.limit() == 4 && p.getInt(0) == Equalizer.PARAM_GET_NUM_OF_PRESETS)
            return Optional.of(buffer(2).putShort(0, (short) NAMES.length));
        if (p.limit() == 8 && p.getInt(0) == Equalizer.PARAM_GET_PRESET_NAME)
            return Optional.of(ByteBuffer.wrap((NAMES[p.getInt(4)] + "\0").getBytes(StandardCharsets.ISO_8859_1)));
        return super.getDefaultParameter(parameter);
    }

    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
        if (psize == 4 && p.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int band = 0; band < LEVELS[preset].length; band++)
                super.native_setParameter(8, buffer(8).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(),
                        2, buffer(2).putShort(LEVELS[preset][band]).array());
        }
        return super.native_setParameter(psize, param, vsize, value);
    }
}
