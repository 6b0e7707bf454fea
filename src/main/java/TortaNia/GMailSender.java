package TortaNia;

/**
 * The mail account (name and password) that ACRAReportSender builds after each crash report.
 * It only keeps the two values.
 */
public class GMailSender {

	private String user;
	private String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

}
