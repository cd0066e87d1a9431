// Stand-in for the AppGallery Connect SDK's initializer, run by AGConnectInitializeProvider at app
// start. The SDK has no services to start here.
package app.sdk.agconnect.core.init;

import android.content.Context;

public class ProviderInitializer {
    public ProviderInitializer(Context context) {
    }
}
