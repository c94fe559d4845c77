// Stand-in for the TarsosDSP audio library (be.tarsos.dsp): a step of the audio chain.
package be.tarsos.dsp;

public interface AudioProcessor {

    boolean process(AudioEvent audioEvent);

    void processingFinished();
}
