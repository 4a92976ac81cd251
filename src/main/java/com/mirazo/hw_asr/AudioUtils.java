/*
 * Static helpers for raw PCM byte arrays. One estimates playback length in whole seconds. The
 * other writes the bytes to a file behind a 44-byte canonical WAV header built from the given
 * format.
 */
package com.mirazo.hw_asr;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class AudioUtils {

    private static final String TAG = "AudioUtils";

    public static int calculateDuration(byte[] audioData, int sampleRate, int channels, int bitsPerSample) {
        if (audioData == null) {
            return 0;
        }
        int dataSize = audioData.length;
        // Bytes times 8 over bits per sample gives the total sample count across channels, and
        // dividing by rate times channels gives seconds. For example, 96000 bytes at 16000 Hz mono
        // 16-bit gives 48000 samples / 16000 = 3.0, which returns 3. The inner division is integer
        // division.
        double duration = (double) (dataSize * 8 / bitsPerSample) / (sampleRate * channels);
        return (int) Math.round(duration);
    }

    public static void saveAudioDataToWavFile(byte[] audioData, String fileName, int sampleRate, int channels, int bitsPerSample) {
        if (audioData != null) {
            FileOutputStream fos = null;
            try {
                // An existing file at this path is overwritten. Failures are only logged, so the
                // caller gets no signal that the save failed.
                fos = new FileOutputStream(fileName);
                writeWavHeader(fos, audioData.length, sampleRate, channels, bitsPerSample);
                fos.write(audioData);
                fos.flush();
                Log.d(TAG, "Audio data saved to WAV file: " + fileName);
            } catch (IOException e) {
                Log.e(TAG, "Error saving audio data to WAV file: " + e);
            } finally {
                // Runs after a failed write as well, so the stream is closed either way.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Error closing FileOutputStream: " + e);
                    }
                }
            }
        } else {
            Log.w(TAG, "No audio data to save");
        }
    }

    private static void writeWavHeader(FileOutputStream fos, int dataSize, int sampleRate, int channels, int bitsPerSample)
            throws IOException {
        // For example, 16000 Hz mono 16-bit gives a byteRate of 32000 bytes per second and a
        // blockAlign of 2 bytes per frame.
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        int blockAlign = channels * bitsPerSample / 8;
        int subChunkSize = 16;
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        int chunkSize = 36 + dataSize;
        // Format code 1 marks uncompressed PCM.
        int audioFormat = 1;
        int subChunk2Size = dataSize;

        // Every multi-byte field is little-endian. Channels, blockAlign and bitsPerSample are
        // written as one byte followed by 0, so they must each be below 256.
        byte[] header = new byte[]{
                'R', 'I', 'F', 'F',
                (byte) (chunkSize & 0xff), (byte) ((chunkSize >> 8) & 0xff), (byte) ((chunkSize >> 16) & 0xff), (byte) ((chunkSize >> 24) & 0xff),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                (byte) (subChunkSize & 0xff), (byte) ((subChunkSize >> 8) & 0xff), (byte) ((subChunkSize >> 16) & 0xff), (byte) ((subChunkSize >> 24) & 0xff),
                (byte) (audioFormat & 0xff), (byte) ((audioFormat >> 8) & 0xff),
                (byte) (channels & 0xff), 0,
                (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff), (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff),
                (byte) (blockAlign & 0xff), 0,
                (byte) (bitsPerSample & 0xff), 0,
                'd', 'a', 't', 'a',
                (byte) (subChunk2Size & 0xff), (byte) ((subChunk2Size >> 8) & 0xff), (byte) ((subChunk2Size >> 16) & 0xff), (byte) ((subChunk2Size >> 24) & 0xff)
        };
        // The array above holds exactly 44 bytes, so the whole header is written.
        fos.write(header, 0, 44);
    }

}
