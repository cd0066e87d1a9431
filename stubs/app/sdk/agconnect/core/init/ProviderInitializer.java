// Stand-in for the AppGallery Connect SDK's initializer, run by AGConnectInitializeProvider at app
// start. It keeps the application context for the SDK's services; there are none to start here.
package app.sdk.agconnect.core.init;

import android.content.Context;

public class ProviderInitializer {
    private static Context appContext;

    public ProviderInitializer(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
