package harry.bmd.equalizerfxbassbooster.ModelFolder;

import java.io.Serializable;

/**
 * The equalizer settings the player page edits: sent to the service as the "eq" extra and saved
 * as JSON. seekbarpos holds each band's bar position, its offset from the lowest band level.
 */
public class HARRY_EqualizerModel implements Serializable {
    boolean isEqualizerEnabled;
    int presetPos;
    int[] seekbarpos = new int[5];
    short bassStrength;
    short reverbPreset;

    public boolean isEqualizerEnabled() {
        return isEqualizerEnabled;
    }

    public void setEqualizerEnabled(boolean equalizerEnabled) {
        isEqualizerEnabled = equalizerEnabled;
    }

    public int getPresetPos() {
        return presetPos;
    }

    public void setPresetPos(int presetPos) {
        this.presetPos = presetPos;
    }

    public int[] getSeekbarpos() {
        return seekbarpos;
    }

    public void setSeekbarpos(int[] seekbarpos) {
        this.seekbarpos = seekbarpos;
    }

    public short getBassStrength() {
        return bassStrength;
    }

    public void setBassStrength(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public short getReverbPreset() {
        return reverbPreset;
    }

    public void setReverbPreset(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }
}
