package androidx.camera.core;

/** Part of the camera stand-in (CameraX is not served, and the camera is a device). */
public abstract class UseCase {
}
