// Stand-in for the device's equalizer engine (the host's part, on the test class path only): a
// Robolectric shadow of android.media.audiofx.Equalizer that reports what a device reports, five
// bands with a level range of -1500..1500 mB and ten presets, and moves the bands when a preset is
// used. Registered for all runs in robolectric.properties.
package media;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class EqualizerStandIn extends ShadowEqualizer {
    private static final int NUM_BANDS = 0, LEVEL_RANGE = 1, BAND_LEVEL = 2, CENTER_FREQ = 3, CURRENT_PRESET = 6,
            NUM_PRESETS = 7, PRESET_NAME = 8;
    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop",
            "Jazz", "Pop", "Rock"};
    private static final int[] CENTER_MILLIHERTZ = {60000, 230000, 910000, 4000000, 14000000};
    /** Band levels in mB of each preset. */
    private static final short[][] CURVES = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0},
            {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        int id = key.getInt(0);
        int index = key.capacity() >= 8 ? key.getInt(4) : 0;
        switch (id) {
            case NUM_BANDS:
                return Optional.of(buffer(2).putShort(0, (short) CENTER_MILLIHERTZ.length));
            case LEVEL_RANGE:
                return Optional.of(buffer(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
            case CENTER_FREQ:
                return Optional.of(buffer(4).putInt(0, CENTER_MILLIHERTZ[index]));
            case NUM_PRESETS:
                return Optional.of(buffer(2).putShort(0, (short) PRESETS.length));
            case PRESET_NAME:
                return Optional.of(ByteBuffer.wrap((PRESETS[index] + "\0").getBytes(StandardCharsets.UTF_8)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    /** Using a preset sets the five band levels to its curve. */
    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        int status = super.native_setParameter(psize, param, vsize, value);
        if (status == 0 && ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == CURRENT_PRESET) {
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int band = 0; band < CENTER_MILLIHERTZ.length; band++) {
                byte[] key = buffer(8).putInt(0, BAND_LEVEL).putInt(4, band).array();
                byte[] level = buffer(2).putShort(0, CURVES[preset][band]).array();
                super.native_setParameter(key.length, key, level.length, level);
            }
        }
        return status;
    }
}
