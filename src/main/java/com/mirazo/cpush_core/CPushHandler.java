/*
 * Shared holder behind CPushClient.getHandler. The logger is fixed at construction, while the
 * receiver stays null until the app calls CPushClient.setPushReceiver, since the setter is
 * package-private.
 */
package com.mirazo.cpush_core;

/**
 * Holds what the providers and platform receivers report to: the app's push receiver and the
 * logger.
 */
public class CPushHandler {
    private final CPushLogger logger = new CPushLogger();
    private CPushReceiver pushReceiver;

    public CPushReceiver getPushReceiver() {
        return pushReceiver;
    }

    void setPushReceiver(CPushReceiver pushReceiver) {
        this.pushReceiver = pushReceiver;
    }

    public CPushLogger getLogger() {
        return logger;
    }
}
