package com.mirazo.cpush_mi;

public final class R {
    private R() {
    }
}
