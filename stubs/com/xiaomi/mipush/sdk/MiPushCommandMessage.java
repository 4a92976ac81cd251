/*
 * Stand-in for Xiaomi's push SDK (the phone's push service): a command result, read from the
 * broadcast's extras "command", "resultCode" (long, 0 is success) and "arguments" (string list).
 */
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    MiPushCommandMessage(Intent intent) {
        command = intent.getStringExtra("command");
        resultCode = intent.getLongExtra("resultCode", -1L);
        commandArguments = intent.getStringArrayListExtra("arguments");
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
