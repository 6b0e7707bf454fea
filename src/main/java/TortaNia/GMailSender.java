package TortaNia;

/**
 * Holds the mail account name and password handed over by ACRAReportSender. No sending is done
 * here yet.
 */
public class GMailSender {

	private String user;
	private String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

}
