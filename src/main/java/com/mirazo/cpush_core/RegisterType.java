/*
 * DEFAULT is the only value; CPushClient passes it and the providers shown ignore it.
 */
package com.mirazo.cpush_core;

public enum RegisterType {
    DEFAULT
}
