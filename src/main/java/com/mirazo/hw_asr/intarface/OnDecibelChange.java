/*
 * Single-method callback, so callers can pass a lambda.
 */
package com.mirazo.hw_asr.intarface;

/**
 * Receives the level of each recorded chunk in dB (0 at full scale, negative below).
 */
public interface OnDecibelChange {
    void onChange(double db);
}
