/*
 * Stand-in for Huawei Cloud SIS's recognition listener (the cloud speech recogniser).
 */
package sis.android.sdk.listeners;

import sis.android.sdk.bean.response.AsrResponse;

public interface RasrResponseListener {
    void onVoiceStart();

    void onVoiceEnd();

    void onResponseMessage(AsrResponse asrResponse);

    void onExcceededSilence();

    void onResponseBegin(AsrResponse asrResponse);

    void onResponseEnd(AsrResponse asrResponse);

    void onResponseError(AsrResponse asrResponse);
}
