// Stand-in for the TarsosDSP audio library (be.tarsos.dsp): the pitch found in a buffer.
package be.tarsos.dsp.pitch;

public class PitchDetectionResult {

    private final float pitch;

    public PitchDetectionResult(float pitch) {
        this.pitch = pitch;
    }

    /**
     * Pitch in Hz, -1 when the buffer has none.
     */
    public float getPitch() {
        return pitch;
    }
}
