/*
 * Stand-in for Huawei Cloud SIS's connection settings (the cloud speech recogniser); the stand-in
 * connects to nothing, so the defaults hold nothing.
 */
package sis.android.sdk.bean;

/**
 * Holds no settings in this stub, unlike the SDK class, which carries the connection settings.
 */
public class SisHttpConfig {
}
