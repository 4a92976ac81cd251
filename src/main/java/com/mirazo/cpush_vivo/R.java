package com.mirazo.cpush_vivo;

public final class R {

    private R() {
    }
}
