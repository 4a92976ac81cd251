/*
 * Defines what each push platform supplies to CPushClient: a device check used to pick one
 * platform, registration, a token lookup that ends in a callback, and the platform's name.
 */
package com.mirazo.cpush_core;

import android.content.Context;

/**
 * One push platform. Providers are made by CPushClient through their no-argument constructor.
 */
public abstract class BaseCPushProvider {

    public abstract void register(Context context, RegisterType type);

    public abstract void unRegister(Context context);

    public abstract void getRegisterId(Context context, GetRegisterIdCallback callback);

    public abstract boolean isSupport(Context context);

    public abstract String getPlatformName();
}
