// Stand-in for the TarsosDSP audio library (be.tarsos.dsp): reads audio buffers and hands them to the processors.
package be.tarsos.dsp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs until stop or the end of the input: each buffer of bufferSize samples (the last overlap
 * samples of a buffer start the next one) goes through the processors in order.
 */
public class AudioDispatcher implements Runnable {

    /**
     * Source of 16-bit samples; read returns the number read, -1 at the end.
     */
    public interface SampleSource {
        int read(short[] buffer, int offset, int length);

        void close();
    }

    private final SampleSource source;
    private final int bufferSize;
    private final int overlap;
    private final List<AudioProcessor> processors = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    public AudioDispatcher(SampleSource source, int bufferSize, int overlap) {
        this.source = source;
        this.bufferSize = bufferSize;
        this.overlap = overlap;
    }

    public void addAudioProcessor(AudioProcessor processor) {
        processors.add(processor);
    }

    public void removeAudioProcessor(AudioProcessor processor) {
        processors.remove(processor);
        processor.processingFinished();
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        short[] samples = new short[bufferSize];
        int filled = 0;
        while (!stopped) {
            int read = source.read(samples, filled, bufferSize - filled);
            if (read < 0) {
                break;
            }
            filled += read;
            if (filled < bufferSize) {
                continue;
            }
            float[] buffer = new float[bufferSize];
            for (int i = 0; i < bufferSize; i++) {
                buffer[i] = samples[i] / 32768f;
            }
            AudioEvent event = new AudioEvent(buffer);
            for (AudioProcessor processor : processors) {
                if (!processor.process(event)) {
                    break;
                }
            }
            System.arraycopy(samples, bufferSize - overlap, samples, 0, overlap);
            filled = overlap;
        }
        source.close();
        for (AudioProcessor processor : processors) {
            processor.processingFinished();
        }
    }
}
