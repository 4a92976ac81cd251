package com.mirazo.cpush_oppo;

public final class R {

    private R() {
    }
}
