package androidx.camera.core;

/** Part of the camera stand-in: a bound camera. */
public class Camera {
}
