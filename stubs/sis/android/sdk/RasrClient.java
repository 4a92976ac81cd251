/*
 * Stand-in for Huawei Cloud SIS's realtime speech recognition client (the cloud recogniser, which
 * can't be had here). Its rule:
 * - connect() needs a mode (rasrContinueStreamConnect) and all four credentials of AuthInfo; an empty
 *   one fails with SisException. On success it reports onTranscriptionConnect.
 * - sendStart(request) needs a connection and the command START with audio format pcm16k16bit or
 *   pcm8k16bit (else SisException); it reports onResponseBegin.
 * - sendByte(data, length, offset) needs a started session (else SisException). The bytes are 16-bit
 *   little-endian mono PCM. A chunk is sound when its RMS level is above SOUND_DBFS. Sound after
 *   silence reports onVoiceStart; each chunk of sound reports onResponseMessage with an interim
 *   segment (only if interim results are "yes"); once SILENCE_MS of silence follows, a final segment
 *   and onVoiceEnd. A segment's text says what was heard: "<seconds> s of sound, <RMS dBFS> dBFS",
 *   e.g. "1.2 s of sound, -9 dBFS".
 * - close() ends an utterance still open (final segment, onVoiceEnd), then reports onResponseEnd if
 *   started and onTranscriptionClose if connected.
 */
package sis.android.sdk;

import android.text.TextUtils;

import java.util.Locale;

import sis.android.sdk.bean.AuthInfo;
import sis.android.sdk.bean.SisHttpConfig;
import sis.android.sdk.bean.request.RasrRequest;
import sis.android.sdk.bean.response.AsrResponse;
import sis.android.sdk.exception.SisException;
import sis.android.sdk.listeners.RasrResponseListener;
import sis.android.sdk.listeners.process.RasrConnProcessListener;

public class RasrClient {
    public static final double SOUND_DBFS = -40;
    public static final int SILENCE_MS = 300;

    private final AuthInfo authInfo;
    private final RasrResponseListener responseListener;
    private final RasrConnProcessListener connListener;
    private boolean continuous;
    private boolean connected;
    private boolean started;
    private boolean interim;
    private int sampleRate;
    private boolean inVoice;
    private long voiceSamples;
    private double voiceSquares;
    private long silenceSamples;

    public RasrClient(AuthInfo authInfo, RasrResponseListener responseListener,
                      RasrConnProcessListener connListener, SisHttpConfig config) {
        // The config argument is dropped here; Huawei's client applies it to its HTTP connection.
        this.authInfo = authInfo;
        this.responseListener = responseListener;
        this.connListener = connListener;
    }

    public synchronized void rasrContinueStreamConnect() {
        continuous = true;
    }

    public synchronized void connect() throws SisException {
        if (!continuous) {
            throw new SisException("SIS.0001", "no connection mode chosen");
        }
        if (authInfo == null || TextUtils.isEmpty(authInfo.getAk()) || TextUtils.isEmpty(authInfo.getSk())
                || TextUtils.isEmpty(authInfo.getRegion()) || TextUtils.isEmpty(authInfo.getProjectId())) {
            throw new SisException("SIS.0002", "empty credentials");
        }
        connected = true;
        connListener.onTranscriptionConnect();
    }

    public synchronized void sendStart(RasrRequest request) throws SisException {
        if (!connected) {
            throw new SisException("SIS.0003", "not connected");
        }
        RasrRequest.Config config = request.getConfig();
        String format = config == null ? null : config.getAudioFormat();
        if (!"START".equals(request.getCommand()) || !("pcm16k16bit".equals(format) || "pcm8k16bit".equals(format))) {
            throw new SisException("SIS.0004", "bad start request: " + request.getCommand() + " " + format);
        }
        sampleRate = format.startsWith("pcm16k") ? 16000 : 8000;
        interim = "yes".equals(config.getInterimResults());
        started = true;
        responseListener.onResponseBegin(new AsrResponse("START"));
    }

    public synchronized void sendByte(byte[] data, int length, int offset) throws SisException {
        if (!started) {
            throw new SisException("SIS.0005", "recognition not started");
        }
        int samples = length / 2;
        if (samples == 0) {
            return;
        }
        double squares = 0;
        for (int i = offset; i + 1 < offset + length; i += 2) {
            short sample = (short) ((data[i + 1] << 8) | (data[i] & 0xFF));
            squares += (double) sample * sample;
        }
        boolean sound = dbfs(squares, samples) > SOUND_DBFS;
        if (sound) {
            if (!inVoice) {
                inVoice = true;
                voiceSamples = 0;
                voiceSquares = 0;
                responseListener.onVoiceStart();
            }
            voiceSamples += samples;
            voiceSquares += squares;
            silenceSamples = 0;
            if (interim) {
                respond(false);
            }
        } else if (inVoice) {
            silenceSamples += samples;
            if (silenceSamples * 1000 >= (long) SILENCE_MS * sampleRate) {
                endVoice();
            }
        }
    }

    public synchronized void close() {
        if (inVoice) {
            endVoice();
        }
        if (started) {
            started = false;
            responseListener.onResponseEnd(new AsrResponse("END"));
        }
        if (connected) {
            connected = false;
            connListener.onTranscriptionClose();
        }
    }

    private void endVoice() {
        inVoice = false;
        respond(true);
        responseListener.onVoiceEnd();
    }

    private void respond(boolean isFinal) {
        String text = String.format(Locale.ROOT, "%.1f s of sound, %.0f dBFS",
                (double) voiceSamples / sampleRate, dbfs(voiceSquares, voiceSamples));
        AsrResponse response = new AsrResponse("RESULT");
        response.getSegments().add(new AsrResponse.Segment(text, isFinal));
        responseListener.onResponseMessage(response);
    }

    private static double dbfs(double squares, long samples) {
        return 20 * Math.log10(Math.sqrt(squares / samples) / 32767.0);
    }
}
