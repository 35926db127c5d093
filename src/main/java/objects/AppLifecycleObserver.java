/*
 * Keeps a process-wide flag that turns true on ON_RESUME and false on ON_PAUSE of the observed
 * lifecycle. It starts true, so reads made before any event see foreground.
 */
package objects;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {

    public static final String TAG = "objects.AppLifecycleObserver";

    public static boolean onForeground = true;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onEnterForeground() {
        onForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onEnterBackground() {
        onForeground = false;
    }
}
