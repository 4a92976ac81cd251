/*
 * Stand-in for Huawei Cloud SIS's connection listener (the cloud speech recogniser).
 */
package sis.android.sdk.listeners.process;

import sis.android.sdk.bean.response.AsrResponse;

public interface RasrConnProcessListener {
    void onTranscriptionConnect();

    void onTranscriptionClose();

    void onTranscriptionFail(AsrResponse errorResponse);
}
