/*
 * Runs a listener's work on a background thread through AsyncTask, showing an optional dialog
 * before the work and dismissing it after. The result of the listener's doInBackground is handed
 * unchanged to its onPostExecute on the main thread.
 */
package selnotia.util;

import android.app.Dialog;
import android.os.AsyncTask;

public class SimpleAsyncTask extends AsyncTask<String, Void, Object> {
    public interface Listener {
        Object doInBackground(String... params);

        void onPostExecute(Object result);
    }

    private final Dialog dialog;
    private final Listener listener;

    public SimpleAsyncTask(Dialog dialog, Listener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // A null dialog means no progress UI is shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        return listener.doInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The dialog is dismissed before the listener gets the result.
        if (dialog != null) {
            dialog.dismiss();
        }
        listener.onPostExecute(result);
    }
}
