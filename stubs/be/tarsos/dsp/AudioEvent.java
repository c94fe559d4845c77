// Stand-in for the TarsosDSP audio library (be.tarsos.dsp): one buffer of audio samples.
package be.tarsos.dsp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioEvent {

    private final float[] floatBuffer;

    public AudioEvent(float[] floatBuffer) {
        this.floatBuffer = floatBuffer;
    }

    public float[] getFloatBuffer() {
        return floatBuffer;
    }

    public int getBufferSize() {
        return floatBuffer.length;
    }

    /**
     * The samples as 16-bit PCM in native byte order.
     */
    public byte[] getByteBuffer() {
        ByteBuffer bytes = ByteBuffer.allocate(floatBuffer.length * 2).order(ByteOrder.nativeOrder());
        for (float sample : floatBuffer) {
            bytes.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * 32768)));
        }
        return bytes.array();
    }
}
