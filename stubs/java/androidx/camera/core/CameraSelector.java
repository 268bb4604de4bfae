package androidx.camera.core;

/** Part of the camera stand-in: which camera to use. */
public class CameraSelector {
    /**
     * Both selectors are plain objects with no lens facing, unlike CameraX, where they require the
     * back or front lens.
     */
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
}
