// Stand-in for the SpotsDialog progress dialog library, which no registry here serves: an alert
// dialog that shows a plain spinner.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends AlertDialog {

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        setView(new ProgressBar(context));
    }
}
