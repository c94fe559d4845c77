// Stand-in for the TarsosDSP audio library (be.tarsos.dsp): a dispatcher over the phone's microphone.
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;

public class AudioDispatcherFactory {

    /**
     * Mono 16-bit microphone audio at the sample rate; recording starts here.
     */
    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int bufferSize, int overlap) {
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, bufferSize * 2));
        record.startRecording();
        return new AudioDispatcher(new AudioDispatcher.SampleSource() {
            @Override
            public int read(short[] buffer, int offset, int length) {
                return record.read(buffer, offset, length);
            }

            @Override
            public void close() {
                record.stop();
                record.release();
            }
        }, bufferSize, overlap);
    }
}
