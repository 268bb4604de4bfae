package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** Part of the camera stand-in: the analysis use case. The stand-in camera sends it no frames. */
public class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public interface ImageProxy {
        ImageInfo getImageInfo();

        void close();
    }

    public interface ImageInfo {
        int getRotationDegrees();
    }

    /**
     * The analyzer is dropped and never called, unlike CameraX, which passes it each frame on the
     * executor.
     */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
    }

    public static class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
