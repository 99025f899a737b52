/*
 * Stand-in for the phone's audio effect engine where Robolectric's ShadowVisualizer leaves it native:
 * the static capture limits a Visualizer reports (capture sizes 128..1024 samples, at most 20 captures a
 * second, as the platform's effect engine gives). Everything else is ShadowVisualizer's: feed it through
 * setSource and triggerDataCapture. Tests that create a Visualizer use it with @Config(shadows = ...).
 */
package device.audio;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
