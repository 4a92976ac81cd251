/*
 * Drives the hw_asr plugin end to end over its method channel: started writes a PCM buffer as a 16
 * kHz mono 16-bit WAV, hands it to Start.microphone, launches the app, then calls init with
 * credentials and then start. The tests read back the event lines the app heard (decibelChange,
 * rasrResponse, printLog) and the WAV whose path stop answers, and compare them with the buffer
 * that went in. The last test checks AudioUtils' duration rounding and WAV header on its own.
 */
package com.mirazo.one;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirazo.hw_asr.AudioUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private static final String ASR = "com.mirazo.hw_asr/methodChannel";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One second of a 440 Hz tone at amplitude 8000 (RMS -15 dBFS), 16 kHz mono 16-bit. */
    private static byte[] tone() {
        // 16000 samples of 2 bytes fill 32000 bytes, and little-endian is the byte order of WAV
        // PCM samples.
        ByteBuffer pcm = ByteBuffer.allocate(32000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16000; i++) {
            pcm.putShort((short) Math.round(8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        return pcm.array();
    }

    private Start started(byte[] pcm) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so started can run only once
        // per test.
        File wav = tmp.newFile("mic.wav");
        AudioUtils.saveAudioDataToWavFile(pcm, wav.getPath(), 16000, 1, 16);
        Start.microphone(wav);
        Start dart = Start.launch(null);
        Map<String, Object> auth = new HashMap<>();
        auth.put("ak", "AK");
        auth.put("sk", "SK");
        auth.put("region", "cn-north-4");
        auth.put("projectId", "P1");
        assertNull(dart.call(ASR, "init", auth));
        // start answers true here, with ak, sk, region and projectId all given, while
        // pluginAnswersOnceTheAppStarted gets false after an init with only ak.
        assertEquals(true, dart.call(ASR, "start", null));
        return dart;
    }

    private static List<String> events(Start dart, String name) {
        return dart.heard.stream().filter(line -> line.contains("event=" + name)).collect(Collectors.toList());
    }

    @Test
    public void pluginAnswersOnceTheAppStarted() {
        Start dart = Start.launch(null);
        // An unknown method answers NOT_IMPLEMENTED, yet the plugin still logs it: the printLog
        // line checked at the end is "HwAsrPlugin: record".
        assertEquals(Start.NOT_IMPLEMENTED, dart.call(ASR, "record", null));
        assertNull(dart.call(ASR, "init", Map.of("ak", "AK")));
        assertEquals(false, dart.call(ASR, "start", null));
        dart.call(ASR, "release", null);
        dart.waitFor(50);
        assertTrue(dart.heard.contains("event com.mirazo.hw_asr/eventChannel {data={log=HwAsrPlugin: record}, event=printLog}"));
    }

    @Test
    public void startRecognisesAndRecordsTheMicrophoneUntilStop() throws Exception {
        // 50 ms of silence after the tone: the microphone's last read of it is a short one.
        byte[] pcm = Arrays.copyOf(tone(), 33600);
        Start dart = started(pcm);
        assertEquals(true, dart.call(ASR, "isRecoding", null));
        // 33600 bytes are 1.05 s at 32000 bytes a second; waiting 1.8 s uses the whole file up
        // well before stop.
        dart.waitFor(1800);
        Map<?, ?> stopped = (Map<?, ?>) dart.call(ASR, "stop", null);
        assertEquals(false, dart.call(ASR, "isRecoding", null));
        dart.waitFor(50);

        // Amplitude 8000 has RMS 8000/√2 ≈ 5657, and 20·log10(5657/32768) ≈ -15.3 dBFS; the regex
        // accepts -15.x or -16.x.
        assertTrue(events(dart, "decibelChange").stream().anyMatch(e -> e.matches(".*decibel=-1[56]\\.\\d+.*")));
        List<String> texts = events(dart, "rasrResponse");
        // Partial results with isFinal=false start at 0.1 s of sound; the last one is final and
        // reports 1.0 s for the 1.05 s fed in.
        assertTrue(texts.get(0).contains("text=0.1 s of sound, -15 dBFS, isFinal=false"));
        assertTrue(texts.get(texts.size() - 1).contains("text=1.0 s of sound, -15 dBFS, isFinal=true"));
        assertTrue(events(dart, "printLog").stream().anyMatch(e -> e.contains("onVoiceEnd")));

        byte[] file = Files.readAllBytes(new File((String) stopped.get("path")).toPath());
        ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        byte[] data = Arrays.copyOfRange(file, 44, file.length);
        // The recording must begin with exactly the bytes fed in, and everything recorded after
        // them, up to stop, must be zero.
        assertArrayEquals(pcm, Arrays.copyOf(data, pcm.length));
        assertArrayEquals(new byte[data.length - pcm.length], Arrays.copyOfRange(data, pcm.length, data.length));
        // Duration is data bytes over 32000 bytes a second, rounded: 57600 bytes, 1.8 s, would
        // answer 2.
        assertEquals(Math.round(data.length / 32000.0), ((Integer) stopped.get("duration")).longValue());
    }

    @Test
    public void releaseEndsRecordingAndRecognition() throws Exception {
        Start dart = started(tone());
        dart.waitFor(300);
        // release must end recording as well as recognition: isRecoding then answers false, and a
        // printLog line reports the connection closed.
        assertNull(dart.call(ASR, "release", null));
        dart.waitFor(50);
        assertEquals(false, dart.call(ASR, "isRecoding", null));
        assertTrue(events(dart, "printLog").stream().anyMatch(e -> e.contains("长连接关闭")));
    }

    @Test
    public void audioUtilsDurationAndWavHeader() throws Exception {
        assertEquals(0, AudioUtils.calculateDuration(null, 16000, 1, 16));
        // 47998 bytes are 1.4999 s and round down to 1; 48000 bytes are exactly 1.5 s and round up
        // to 2.
        assertEquals(1, AudioUtils.calculateDuration(new byte[47998], 16000, 1, 16));
        assertEquals(2, AudioUtils.calculateDuration(new byte[48000], 16000, 1, 16));
        File wav = tmp.newFile("x.wav");
        AudioUtils.saveAudioDataToWavFile(new byte[]{1, 2, 3, 4}, wav.getPath(), 16000, 1, 16);
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(48, file.capacity());
        assertEquals("RIFF", new String(file.array(), 0, 4));
        assertEquals(40, file.getInt(4));
        assertEquals("WAVEfmt ", new String(file.array(), 8, 8));
        assertEquals(16, file.getInt(16));
        assertEquals(1, file.getShort(20));
        assertEquals(1, file.getShort(22));
        assertEquals(16000, file.getInt(24));
        // Byte rate is 16000 × 1 channel × 2 bytes = 32000, and block align is 1 × 2 = 2.
        assertEquals(32000, file.getInt(28));
        assertEquals(2, file.getShort(32));
        assertEquals(16, file.getShort(34));
        assertEquals("data", new String(file.array(), 36, 4));
        assertEquals(4, file.getInt(40));
        // Bytes 1, 2, 3, 4 read back little-endian as 0x04030201, so the data is written unchanged
        // after the header.
        assertEquals(0x04030201, file.getInt(44));
    }
}
