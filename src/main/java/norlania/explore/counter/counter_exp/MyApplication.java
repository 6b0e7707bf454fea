/*
 * Sets up crash reporting for the whole app. The annotation makes the reporting library ask the
 * user through a dialog, built from string and icon resources, before a report is sent. onCreate
 * starts the library and swaps its sender for an ACRAReportSender built from a recipient and a
 * password.
 */
package norlania.explore.counter.counter_exp;

import TortaNia.ACRAReportSender;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formUri = "",
        mode = ReportingInteractionMode.DIALOG,
        resToastText = R.string.crash_toast_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast
)

public class MyApplication extends Application{
    @Override
    public void onCreate() {
        ACRA.init(this);
        super.onCreate();

        String recipients = "support@mail.example";
        String password = "YOUR_PASSWORD";

        ACRAReportSender  sender = new ACRAReportSender(recipients,password);
        // Setting the sender after init replaces the library's default sender, so reports go
        // through ACRAReportSender.
        ACRA.getErrorReporter().setReportSender(sender);

    }
}
