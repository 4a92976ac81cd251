/*
 * Records mono 16-bit PCM from the microphone on a background thread. Each chunk read is sent to
 * an optional RasrClient, appended to an in-memory stream and turned into a loudness value for an
 * optional listener. The AtomicBoolean recording flag is shared between the caller and that
 * thread: stopAudioRecord clears it and stops the AudioRecord, after which getAudioData returns
 * every byte captured in the latest session. releaseAudioRecord and closeByteArrayOutStream free
 * resources, so startSendRecordingData needs an AudioRecord that has not yet been released.
 */
package com.mirazo.hw_asr;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.mirazo.hw_asr.intarface.OnDecibelChange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import sis.android.sdk.RasrClient;
import sis.android.sdk.exception.SisException;

public class AudioRecordService {
    private static final String TAG = "AudioRecordService";

    private final int bufferSize;
    private final AtomicBoolean isRecording;
    private AudioRecord audioRecord;
    private ByteArrayOutputStream byteArrayOutputStream = null;
    private byte[] buffer = null;

    // 构造函数
    public AudioRecordService(int sampleRate) {
        // The same 3200 bytes size the AudioRecord's internal buffer and each read chunk. At 16000
        // Hz mono 16-bit this is 1600 samples, or 100 ms.
        bufferSize = 3200;
        isRecording = new AtomicBoolean(false);

        // The lint check is silenced, so the caller must already hold microphone permission before
        // constructing this object.
        @SuppressLint("MissingPermission")
        AudioRecord tmpAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // 将AudioRecord对象分配给audioRecord成员变量
        audioRecord = tmpAudioRecord;
    }

    // 开始录音
    public void startSendRecordingData(RasrClient rasrClient, OnDecibelChange onDecibelChange) {
        isRecording.set(true);
        audioRecord.startRecording();
        // A fresh stream on each start means getAudioData covers only the latest session.
        byteArrayOutputStream = new ByteArrayOutputStream();
        buffer = new byte[bufferSize];

        // 创建录音线程
        Thread recordingThread = new Thread(() -> {
            try {
                while (isRecording.get()) {
                    int bytesRead = audioRecord.read(buffer, 0, buffer.length);
                    // AudioRecord.read returns a negative error code or zero when it gets no data,
                    // and such reads are skipped.
                    if (bytesRead > 0) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                        if (rasrClient != null) {
                            try {
                                rasrClient.sendByte(buffer, bytesRead, 0);
                            } catch (SisException e) {
                                Log.e(TAG, "error: " + e);
                            }
                        }
                        double rms = calculateRMS(buffer, bytesRead);
                        // The RMS is normalised so that full scale is 1.0, which makes the result
                        // dB relative to full scale. For example, an RMS of 0.5 gives about -6 dB,
                        // and pure silence gives negative infinity.
                        double db = 20 * Math.log10(rms);
                        if (onDecibelChange != null) {
                            onDecibelChange.onChange(db);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop and the thread. It is only logged, so the caller is
                // not told.
                Log.e(TAG, "error: " + e);
            }
        });

        recordingThread.start();
    }

    // 停止录音
    public void stopAudioRecord() {
        // The thread sees the cleared flag once its current read returns, and then exits.
        isRecording.set(false);
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }

    // 释放录音对象
    public void releaseAudioRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    // 关闭 ByteArrayOutputStream
    public void closeByteArrayOutStream() {
        if (byteArrayOutputStream != null) {
            try {
                byteArrayOutputStream.close();
                byteArrayOutputStream = null;
            } catch (IOException e) {
                Log.e("error", e.toString());
            }
        }
    }

    // 获取 AudioRecord 对象
    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    // 检查是否正在录音
    public boolean getIsRecording() {
        return isRecording.get();
    }

    // 获取音频数据
    public byte[] getAudioData() {
        if (byteArrayOutputStream != null) {
            return byteArrayOutputStream.toByteArray();
        } else {
            return null;
        }
    }

    private double calculateRMS(byte[] buffer, int length) {
        int bytesPerSample = 2;
        long sum = 0;
        for (int i = 0; i < length; i+=bytesPerSample) {
            // Samples are little-endian: the low byte is masked to stay unsigned, and the high
            // byte keeps its sign. For example, bytes 0x00, 0x80 give -32768, and 0xFF, 0x7F give
            // 32767.
            short sample = (short) ((buffer[i+1] << 8) | (buffer[i] & 0xFF));
            sum += sample * sample;
        }
        // The sum is divided by the sample count, which is half the byte count. The caller only
        // calls this with bytesRead > 0.
        double rms = Math.sqrt((double) sum / (length / bytesPerSample));
        double volume = rms / 32767.0;

        return volume;
    }
}
