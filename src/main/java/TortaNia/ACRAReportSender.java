/*
 * Gives ACRA a ReportSender built with a mail username and password. On send it opens the app's
 * SQLite database and queries tbl_hotelname. It then formats the report's device, Android version,
 * app version code and stack trace through createCrashReport, and constructs a GMailSender with
 * the stored credentials.
 */
package TortaNia;

import Support_Class.SqliteClass;

import android.content.Context;
import android.database.Cursor;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class ACRAReportSender implements ReportSender {

	private String emailUsername;
	private String emailPassword;
	SqliteClass database_class;



	public ACRAReportSender(String emailUsername, String emailPassword) {
		this.emailUsername = emailUsername;
		this.emailPassword = emailPassword;
	}

	@Override
	public void send(Context context, CrashReportData report)
			throws ReportSenderException {
		database_class = new SqliteClass(context);
		// Errors from opening or querying the database are caught and dropped, so send goes on to
		// the report steps.
		try {
			database_class.open();
			String that_hotel_name = "select * from tbl_hotelname";
			Cursor cursor_hotl_name = database_class.getterClass(that_hotel_name);
			if (cursor_hotl_name.getCount() != 0) {
				cursor_hotl_name.getString(cursor_hotl_name.getColumnIndex("name"));
			}
		} catch (Exception e) {
		}

		createCrashReport(report);

		new GMailSender(emailUsername, emailPassword);
	}


	private String createCrashReport(CrashReportData report) {
		// Builds labelled lines: brand B and model M give Device : B-M, then the version lines,
		// then the stack trace after a newline of its own.
		String brand = "Device : " +report.getProperty(ReportField.BRAND)+"-"+report.getProperty(ReportField.PHONE_MODEL);
		String androidversion = "Android Version :" +report.getProperty(ReportField.ANDROID_VERSION);
		String versionCode = "App Version : "+report.getProperty(ReportField.APP_VERSION_CODE);
		String exception = "STACK TRACE : \n"+report.getProperty(ReportField.STACK_TRACE);
		String CrashReport=brand+"\n"+androidversion+"\n"+versionCode+"\n"+exception;
		return CrashReport;
	}

}
