// Stand-in for the crash reporter of the k.gcm.lib helper library, which no registry here serves.
// An uncaught exception's stack trace is saved in the app's files folder; at the next register it
// is offered by mail and deleted.
package k.gcm.lib.handler;

import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final File trace;
    private final Thread.UncaughtExceptionHandler previous;

    private ExceptionHandler(File trace, Thread.UncaughtExceptionHandler previous) {
        this.trace = trace;
        this.previous = previous;
    }

    public static void register(Context context, String subject, String email) {
        File trace = new File(context.getFilesDir(), "stack.trace");
        if (trace.exists()) {
            byte[] text = new byte[(int) trace.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(trace))) {
                in.readFully(text);
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("message/rfc822");
                send.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                send.putExtra(Intent.EXTRA_SUBJECT, subject);
                send.putExtra(Intent.EXTRA_TEXT, new String(text, "UTF-8"));
                context.startActivity(Intent.createChooser(send, subject));
            } catch (IOException e) {
                // An unreadable trace is dropped below.
            }
            trace.delete();
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(trace, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try (PrintWriter out = new PrintWriter(new FileWriter(trace))) {
            throwable.printStackTrace(out);
        } catch (IOException e) {
            // Nothing is saved; the previous handler still runs.
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
