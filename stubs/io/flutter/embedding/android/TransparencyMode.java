// Stand-in for the Flutter embedding: how the Flutter surface is drawn.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
