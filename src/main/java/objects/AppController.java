package objects;

import android.app.Application;

import com.android.volley.toolbox.ImageLoader;

/**
 * The application class named in the manifest. It hands the shared image loader to the lists.
 */
public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return VolleySingleton.getInstance(this).getImageLoader();
    }
}
