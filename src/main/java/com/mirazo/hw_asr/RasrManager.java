/*
 * Wraps a RasrClient for continuous real-time speech recognition. init stores the credentials and
 * start opens a session, streaming microphone audio to the client through an AudioRecordService;
 * stop ends the session, saves the captured audio as a 16 kHz mono 16-bit WAV file and returns its
 * duration. init must run before start, because the client is built from the stored AuthInfo.
 * Service callbacks arrive on the two listener fields: the first segment of each recognition
 * message goes to the OnRasrResponse held in the shared onRasrResponse field, and error or failure
 * callbacks close the client.
 */
package com.mirazo.hw_asr;

import android.util.Log;

import com.mirazo.hw_asr.intarface.OnDecibelChange;
import com.mirazo.hw_asr.intarface.OnRasrResponse;

import java.util.List;

import sis.android.sdk.RasrClient;
import sis.android.sdk.bean.AuthInfo;
import sis.android.sdk.bean.SisHttpConfig;
import sis.android.sdk.bean.request.RasrRequest;
import sis.android.sdk.bean.response.AsrResponse;
import sis.android.sdk.exception.SisException;
import sis.android.sdk.listeners.RasrResponseListener;
import sis.android.sdk.listeners.process.RasrConnProcessListener;

public class RasrManager {

    /**
     * Set only by init; until then it is null, and start passes it to the client as it is.
     */
    private AuthInfo authInfo;
    private RasrClient rasrClient;
    private AudioRecordService audioRecordService;
    private OnRasrResponse onRasrResponse;

    /**
     * Must agree with the pcm16k16bit format in the START request and with the WAV header written
     * in stop, since it is both the capture rate and the rate used to compute the duration.
     */
    int sampleRate = 16000;

    private static final String TAG = "RasrManager";

    /**
     * Only stores credentials and connects nothing; a later call affects only sessions started
     * after it.
     */
    void init(String ak, String sk, String region, String projectId){
        Log.d(TAG, "init");
        authInfo = new AuthInfo(ak, sk, region, projectId);
    }

    /**
     * Order matters: the listeners are bound when the client is built, continuous mode is chosen
     * before connect, and START is sent only once connected. The second try runs whatever the
     * first one's outcome, so a SisException is only logged, and the result says whether
     * recognition started. A session still running is released first.
     */
    boolean start(OnRasrResponse onRasrResponse, OnDecibelChange onDecibelChange){
        boolean started = false;
        // release acts only when both a recorder and a client exist from an earlier start.
        release();
        try {
            // Set before the client is built, so messages that arrive right after connect already
            // reach the new callback.
            this.onRasrResponse = onRasrResponse;
            rasrClient = new RasrClient(authInfo, rasrResponseListener, rasrConnProcessListener, new SisHttpConfig());
            rasrClient.rasrContinueStreamConnect();
            rasrClient.connect();
            RasrRequest startRequest = getStartRequest();
            rasrClient.sendStart(startRequest);
            started = true;
        } catch (SisException e) {
            Log.e("error", e.getErrorCode() + e.getErrorMsg());
        }

        try {
            // A new recorder is made for every session at the shared sampleRate; a failure here is
            // only logged and does not change the returned flag.
            audioRecordService = new AudioRecordService(sampleRate);
            audioRecordService.startSendRecordingData(rasrClient, onDecibelChange);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return started;
    }

    /**
     * Returns 0 when no recorder was ever created. Otherwise the buffered data is read twice, once
     * for the duration and once for the WAV file, before its stream is closed. At 16000 samples
     * per second, 1 channel and 16 bits, one second of audio is 32000 bytes.
     */
    int stop(String fullFileName){
        int duration = 0;
        if(audioRecordService != null){
            // Recording is stopped and released before the buffered data is read for the duration
            // and the file.
            audioRecordService.stopAudioRecord();
            audioRecordService.releaseAudioRecord();
            duration = AudioUtils.calculateDuration(
                    audioRecordService.getAudioData(),
                    sampleRate, 1, 16
            );
            AudioUtils.saveAudioDataToWavFile(
                    audioRecordService.getAudioData(), fullFileName, sampleRate, 1, 16
            );
            audioRecordService.closeByteArrayOutStream();
        }
        // The client is closed whether or not a recorder existed.
        if(rasrClient != null){
            rasrClient.close();
        }
        onRasrResponse = null;
        return duration;
    }

    /**
     * Ends a session without saving any audio. Unlike stop, it does nothing unless both the
     * recorder and the client are non-null.
     */
    void release(){
        if(audioRecordService == null || rasrClient == null){
            return;
        }
        audioRecordService.stopAudioRecord();
        audioRecordService.releaseAudioRecord();
        audioRecordService.closeByteArrayOutStream();
        rasrClient.close();
        onRasrResponse = null;
    }

    /**
     * False before any session has started; otherwise this is the last recorder's own flag, and
     * that recorder is kept after stop.
     */
    boolean isRecording(){
        if(audioRecordService != null){
            return audioRecordService.getIsRecording();
        }
        return false;
    }

    /**
     * 长链接模式信息获取处理器
     */
    private final RasrConnProcessListener rasrConnProcessListener = new RasrConnProcessListener() {
        @Override
        public void onTranscriptionConnect() {
            HwAsrPlugin.printLog(TAG,"长连接开始");
        }

        @Override
        public void onTranscriptionClose() {
            HwAsrPlugin.printLog(TAG,"长连接关闭");
        }

        @Override
        public void onTranscriptionFail(AsrResponse errorResponse) {
            HwAsrPlugin.printLog(TAG,"长连接异常"+errorResponse);
            // Only the client is closed here; the recorder keeps its state until stop or release.
            rasrClient.close();
        }
    };

    /**
     * 识别回调函数
     */
    private final RasrResponseListener rasrResponseListener = new RasrResponseListener() {
        /**
         * 检测到语音开始
         */
        @Override
        public void onVoiceStart() {
            HwAsrPlugin.printLog("RasrResponseListener","onVoiceStart");
        }

        /**
         * 检测到语音结束
         */
        @Override
        public void onVoiceEnd() {
            HwAsrPlugin.printLog("RasrResponseListener","onVoiceEnd");
        }

        /**
         * 实时语音识别返回的识别结果，第一段结果交给 onRasrResponse
         *
         * @param asrResponse 语音流服务返回的数据
         */
        @Override
        public void onResponseMessage(AsrResponse asrResponse) {
            // Only the first segment is forwarded, and any later segments in the same message are
            // ignored; size is called directly on the list, so the list must be non-null.
            List<AsrResponse.Segment> segments = asrResponse.getSegments();
            if(segments.size() > 0){
                AsrResponse.Segment seg = segments.get(0);
                if(onRasrResponse != null){
                    // isFinal lets the callback tell an interim partial text, which interim
                    // results yes enables, apart from a finished sentence.
                    onRasrResponse.onResponse(seg.getResult().getText(), seg.getIsFinal());
                    HwAsrPlugin.printLog("RasrResponseListener",
                            "onResponseMessage: "+seg.getResult().getText() + "isFinal: "+seg.getIsFinal());
                }
            }
        }


        /**
         * 静音超时回调
         */
        @Override
        public void onExcceededSilence() {
            HwAsrPlugin.printLog("RasrResponseListener","onExcceededSilence");
        }

        /**
         * 实时语音识别开始的响应
         */
        @Override
        public void onResponseBegin(AsrResponse asrResponse) {
            HwAsrPlugin.printLog("RasrResponseListener","onResponseBegin:" + asrResponse.toString());
        }

        /**
         * 实时语音识别结束的响应
         */
        @Override
        public void onResponseEnd(AsrResponse asrResponse) {
            HwAsrPlugin.printLog("RasrResponseListener","onResponseEnd:" + asrResponse.toString());
        }

        /**
         * 实时语音识别错误响应回调，关闭连接
         */
        @Override
        public void onResponseError(AsrResponse asrResponse) {
            HwAsrPlugin.printLog("RasrResponseListener","onResponseError:实时语音识别连续模式,错误响应"+ asrResponse);
            rasrClient.close();
        }
    };


    /**
     * 获取实时录音识别的START命令
     */
    private RasrRequest getStartRequest() {
        // The audio format must match the 16 kHz 16-bit recording. Punctuation is added, and
        // interim results make onResponseMessage receive partial texts before each final one.
        RasrRequest startRequest = new RasrRequest();
        startRequest.setCommand("START");
        RasrRequest.Config config = new RasrRequest.Config();
        config.setAudioFormat("pcm16k16bit");
        config.setProperty("chinese_16k_general");
        config.setAddPunc("yes");
        config.setInterimResults("yes");
        startRequest.setConfig(config);
        return startRequest;
    }
}
