// Stand-in for the TarsosDSP audio library (be.tarsos.dsp): pitch of each buffer by the YIN method.
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;

public class PitchProcessor implements AudioProcessor {

    public enum PitchEstimationAlgorithm {
        FFT_YIN
    }

    private static final double THRESHOLD = 0.20;

    private final float sampleRate;
    private final float[] yinBuffer;
    private final PitchDetectionHandler handler;

    /**
     * The algorithm argument is ignored in this stub, which always runs a plain time-domain YIN;
     * TarsosDSP picks its detector from it, an FFT-based YIN for FFT_YIN.
     */
    public PitchProcessor(PitchEstimationAlgorithm algorithm, float sampleRate, int bufferSize, PitchDetectionHandler handler) {
        this.sampleRate = sampleRate;
        this.yinBuffer = new float[bufferSize / 2];
        this.handler = handler;
    }

    @Override
    public boolean process(AudioEvent audioEvent) {
        handler.handlePitch(new PitchDetectionResult(getPitch(audioEvent.getFloatBuffer())), audioEvent);
        return true;
    }

    @Override
    public void processingFinished() {
    }

    /**
     * YIN: difference function, cumulative mean normalisation, first dip under the threshold,
     * parabolic interpolation of the lag.
     */
    private float getPitch(float[] audio) {
        int n = yinBuffer.length;
        yinBuffer[0] = 1;
        float runningSum = 0;
        for (int tau = 1; tau < n; tau++) {
            float sum = 0;
            for (int i = 0; i < n; i++) {
                float delta = audio[i] - audio[i + tau];
                sum += delta * delta;
            }
            runningSum += sum;
            yinBuffer[tau] = runningSum == 0 ? 1 : sum * tau / runningSum;
        }
        int tau = 2;
        while (tau < n && yinBuffer[tau] >= THRESHOLD) {
            tau++;
        }
        if (tau >= n) {
            return -1;
        }
        while (tau + 1 < n && yinBuffer[tau + 1] < yinBuffer[tau]) {
            tau++;
        }
        float betterTau = tau;
        if (tau + 1 < n) {
            float s0 = yinBuffer[tau - 1];
            float s1 = yinBuffer[tau];
            float s2 = yinBuffer[tau + 1];
            float denominator = 2 * (2 * s1 - s2 - s0);
            if (denominator != 0) {
                betterTau = tau + (s2 - s0) / denominator;
            }
        }
        return sampleRate / betterTau;
    }
}
