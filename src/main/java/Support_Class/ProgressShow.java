package Support_Class;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds progress dialogs without showing them; callers call show() and dismiss() themselves.
 * A touch outside the dialog does not close it.
 */
public class ProgressShow {

    public ProgressShow() {
    }

    public ProgressDialog progressDialogLoading(Context context) {
        return build(context, "Loading...");
    }

    public ProgressDialog progressDialog(Context context) {
        return build(context, "Please wait...");
    }

    private ProgressDialog build(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
