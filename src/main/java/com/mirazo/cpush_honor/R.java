package com.mirazo.cpush_honor;

public final class R {
    private R() {
    }
}
