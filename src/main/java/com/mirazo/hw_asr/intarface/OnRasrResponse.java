/*
 * Single-method callback, so a lambda can take each result.
 */
package com.mirazo.hw_asr.intarface;

/**
 * Receives each recognition result: its text and whether the sentence is final.
 */
public interface OnRasrResponse {
    void onResponse(String msg, boolean isFinal);
}
