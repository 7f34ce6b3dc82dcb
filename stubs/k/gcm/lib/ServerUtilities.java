// Stand-in for the push registration of the k.gcm.lib helper library, which no registry here
// serves. The push server is not rebuilt: registration does nothing.
package k.gcm.lib;

import android.content.Context;

public class ServerUtilities {

    public static void registerWithGCM(Context context) {
    }
}
