/*
 * Plays PCM audio through an Android AudioTrack in streaming mode. open chooses mono or stereo and
 * 8- or 16-bit encoding, sizes the buffer, releases any earlier track, and starts playback.
 * writeBytes and writeShorts push samples until they are all accepted or the track reports an
 * error. pause and close act on the one track held in the track field. Writes do nothing until
 * open has succeeded.
 */
package org.welnorel.ffplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioOutput {
    private static final String TAG = "player/aout";
    private AudioTrack track;

    public int open(int sampleRate, int channel, int samples, int sampleBytes) {
        Log.d(TAG, sampleRate + ", " + channel + ", samples " + samples + ", sampleBytes" + sampleBytes);

        // Any count of two or more channels becomes stereo, so input with more channels is still
        // opened as two-channel output.
        int channelConfig = (channel >= 2)
            ? AudioFormat.CHANNEL_OUT_STEREO
            : AudioFormat.CHANNEL_OUT_MONO;
        // A sample size of 1 byte selects 8-bit PCM; every larger size, including 4, selects
        // 16-bit.
        int pcmFormat = (sampleBytes < 2)
            ? AudioFormat.ENCODING_PCM_8BIT
            : AudioFormat.ENCODING_PCM_16BIT;

        // The buffer is the larger of the platform minimum and one block of channel * samples *
        // sampleBytes; for example, 2 * 1024 * 2 = 4096 bytes, used when the minimum is smaller.
        int trackBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, pcmFormat);
        if (channel * samples * sampleBytes > trackBufferSize) {
            trackBufferSize = channel * samples * sampleBytes;
        }

        // Releases any track from an earlier open before replacing it, so only one AudioTrack is
        // held at a time.
        close();

        track = new AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            channelConfig,
            pcmFormat,
            trackBufferSize,
            AudioTrack.MODE_STREAM);
        // A track that did not initialize is dropped, and -1 is returned instead of the buffer
        // size.
        if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(TAG, "Failed during initialization of Audio Track");
            track = null;
            return -1;
        }

        track.play();
        // Raises the priority of the thread that called open, not of a separate audio thread.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 1);
        return trackBufferSize;
    }

    public void close() {
        if (track != null) {
            track.release();
        }
        track = null;
    }

    /**
     * AudioTrack.write returns how many bytes it accepted. Zero means the buffer is full, so the
     * loop waits 10 ms and retries. A negative value is an error code, so the loop stops with the
     * rest of the data unwritten. Interrupts during the wait are ignored.
     */
    public void writeBytes(byte[] samples, int nbBytes) {
        if (track == null || track.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return;
        }
        int written = 0;
        while (written < nbBytes && track != null) {
            int byteRead = track.write(samples, written, nbBytes - written);
            if(byteRead > 0) {
                written = written + byteRead;
            } else if (byteRead == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } else {
                Log.w(TAG, "Could not write all the samples to the audio device");
                break;
            }
        }
    }

    /**
     * Same retry loop as writeBytes, but offsets and counts are in shorts, not bytes.
     */
    public void writeShorts(short[] samples, int nbShort) {
        if (track == null || track.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return;
        }
        int written = 0;
        while (written < nbShort) {
            int byteRead = track.write(samples, written, nbShort - written);
            if(byteRead > 0) {
                written = written + byteRead;
            } else if (byteRead == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } else {
                Log.w(TAG, "Could not write all the samples to the audio device");
                break;
            }
        }
    }

    /**
     * Pauses playback without releasing the track; does nothing when no track is open.
     */
    public void pause() {
        if (track != null) {
            track.pause();
        }
    }
}
