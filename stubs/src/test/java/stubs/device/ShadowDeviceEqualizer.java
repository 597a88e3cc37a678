// Stand-in for the phone's audio-effect engine: answers the equalizer's band level range and its named presets.
package stubs.device;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {
    /**
     * The band level range is fixed at -1500..1500 and the preset list at five names, whereas a
     * phone's engine reports its own.
     */
    private static final short MIN_LEVEL = -1500, MAX_LEVEL = 1500;
    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Heavy Metal"};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
        // The engine's parameters are in native byte order: an int id, then its arguments.
        ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
        int param = k.getInt(0);
        if (param == 1) {
            return Optional.of(shorts(MIN_LEVEL, MAX_LEVEL));
        }
        if (param == 7) {
            return Optional.of(shorts((short) PRESETS.length));
        }
        if (param == 8 && k.limit() >= 6) {
            int preset = k.getShort(4);
            if (preset >= 0 && preset < PRESETS.length) {
                byte[] name = PRESETS[preset].getBytes(StandardCharsets.ISO_8859_1);
                return Optional.of(ByteBuffer.wrap(Arrays.copyOf(name, name.length + 1)));
            }
        }
        return super.getDefaultParameter(key);
    }

    private static ByteBuffer shorts(short... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (short v : values) {
            b.putShort(v);
        }
        b.flip();
        return b;
    }
}
