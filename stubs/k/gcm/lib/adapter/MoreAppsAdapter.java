// Stand-in for the "more apps" list adapter of the k.gcm.lib helper library, which no registry
// here serves. A row shows the app's icon, its title and its description; a tap opens the app's
// page in the store.
package k.gcm.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import k.gcm.lib.model.MoreAppsModel;

public class MoreAppsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<MoreAppsModel> apps;
    private final Typeface typeface;
    private final DisplayImageOptions options;
    private int colorTitle = Color.BLACK;
    private int colorDescription = Color.DKGRAY;

    public MoreAppsAdapter(Context context, ArrayList<MoreAppsModel> apps, int defaultIcon, Typeface typeface) {
        this.context = context;
        this.apps = apps;
        this.typeface = typeface;
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon).showImageOnFail(defaultIcon).build();
    }

    public void setColorTitle(int color) {
        colorTitle = color;
    }

    public void setColorDescription(int color) {
        colorDescription = color;
    }

    public void updateList(ArrayList<MoreAppsModel> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MoreAppsModel app = apps.get(position);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(6 * padding, 6 * padding));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        row.addView(texts);

        TextView title = new TextView(context);
        title.setText(app.title);
        title.setTypeface(typeface);
        title.setTextColor(colorTitle);
        texts.addView(title);
        TextView description = new TextView(context);
        description.setText(app.description);
        description.setTextColor(colorDescription);
        texts.addView(description);

        ImageLoader.getInstance().displayImage(app.icon, icon, options);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.packageName)));
            }
        });
        return row;
    }
}
