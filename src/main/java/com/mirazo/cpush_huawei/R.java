package com.mirazo.cpush_huawei;

public final class R {
    private R() {
    }
}
