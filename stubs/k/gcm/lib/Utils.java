// Stand-in for the "more apps" client of the k.gcm.lib helper library, whose server is not to be
// had. It reads a JSON array of apps ({"title", "description", "icon", "package"}) from the URL in
// the system property moreapps.url and keeps the last list read as its cache. It answers on the
// caller's thread.
package k.gcm.lib;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import k.gcm.lib.model.MoreAppsModel;

public class Utils {

    public interface MoreAppsListener {
        void onMoreApps(boolean isFromCache, ArrayList<MoreAppsModel> list);

        void onRefresh(ArrayList<MoreAppsModel> list);

        void onError();
    }

    public static void requestMoreApps(Context context, MoreAppsListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("more_apps", Context.MODE_PRIVATE);
        String cached = prefs.getString("list", null);
        ArrayList<MoreAppsModel> cachedList = parse(cached);
        if (cachedList != null) {
            listener.onMoreApps(true, cachedList);
        }

        String read = read(System.getProperty("moreapps.url"));
        ArrayList<MoreAppsModel> list = parse(read);
        if (list == null) {
            if (cachedList == null) {
                listener.onError();
            }
            return;
        }
        if (cachedList == null) {
            listener.onMoreApps(false, list);
        } else if (!read.equals(cached)) {
            listener.onRefresh(list);
        }
        prefs.edit().putString("list", read).commit();
    }

    private static String read(String url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static ArrayList<MoreAppsModel> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<MoreAppsModel> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                MoreAppsModel model = new MoreAppsModel();
                model.title = app.optString("title");
                model.description = app.optString("description");
                model.icon = app.optString("icon");
                model.packageName = app.optString("package");
                list.add(model);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
