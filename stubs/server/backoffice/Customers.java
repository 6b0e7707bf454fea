// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_login.php: loyalty members by mobile number, the branch's feedback questions,
// the ratings and reviews customers give. Tables: Db.members, feedbackQuestions, feedbackRatings,
// reviews. The welcome mail and SMS are services: they go to the log (kinds "mail" and "sms").
package backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Customers {

    private Customers() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.LOGIN);

        // check_member&mobilenumber: 0 = a member (names, and visits / loyalty id for the billing
        // screens), 1 = not a member.
        a.put("check_member", r -> {
            Row m = Db.find(r.db.members, "mobile", r.p("mobilenumber"));
            if (m == null) {
                return Json.success(1);
            }
            JSONObject v = Json.put(new JSONObject(), "cust_name", m.s("firstname") + " " + m.s("lastname"),
                    "visitcount", m.s("visitcount"), "loyality_id", m.s("loyality_id"));
            return Json.put(Json.success(0), "firstname", m.s("firstname"), "lastname", m.s("lastname"))
                    .put("visitcount", new JSONArray().put(v));
        });

        // Counter_Cart asks check_member of app_counter.php.
        bo.script(BackOffice.COUNTER).put("check_member", a.get("check_member"));

        // new_registration&name&mobile&mail_id&dob&anniversary&profession&lastname&mail&sms&status_selected
        // &gender_selected&bill_no: adds the member, or returns the one that has this mobile (the
        // feedback flow registers members again); mail_status / sms = Y when a welcome mail / SMS
        // is due (opted in, and for mail an address given; never again for a known member).
        a.put("new_registration", r -> {
            String mobile = r.p("mobile");
            if (mobile.isEmpty() || r.p("name").isEmpty()) {
                return Json.success(0);
            }
            Row m = Db.find(r.db.members, "mobile", mobile);
            boolean known = m != null;
            if (!known) {
                m = Row.of("loyality_id", "L" + (r.db.members.size() + 1), "mobile", mobile, "firstname", r.p("name"),
                        "lastname", r.p("lastname"), "visitcount", "0", "mail_id", r.p("mail_id"), "dob", r.p("dob"),
                        "anniversary", r.p("anniversary"), "profession", r.p("profession"), "mail", r.p("mail"),
                        "sms", r.p("sms"), "status", r.p("status_selected"), "gender", r.p("gender_selected"),
                        "bill_no", "", "registered", Db.now());
                r.db.members.add(m);
            }
            if (!r.p("bill_no").isEmpty() && !"null".equals(r.p("bill_no"))) {
                m.put("bill_no", r.p("bill_no"));
            }
            boolean mail = !known && m.is("mail", "Y") && !m.s("mail_id").isEmpty();
            boolean sms = !known && m.is("sms", "Y");
            return Json.put(Json.success(1), "mail_status", mail ? "Y" : "N", "sms", sms ? "Y" : "N", "id", m.s("loyality_id"));
        });

        // sendloyaltymail&name&mobile&mail_id&mail&sms: the welcome mail (to the log).
        a.put("sendloyaltymail", r -> {
            if (r.p("mail_id").isEmpty() || !"Y".equals(r.p("mail"))) {
                return Json.success(0);
            }
            r.db.log("mail", "to", r.p("mail_id"), "name", r.p("name"), "mobile", r.p("mobile"),
                    "subject", "Welcome to " + branchName(r.db) + " loyalty");
            return Json.success(1);
        });

        // sendsms&name&mobile: the welcome SMS (to the log).
        a.put("sendsms", r -> {
            if (r.p("mobile").isEmpty()) {
                return Json.success(0);
            }
            r.db.log("sms", "to", r.p("mobile"), "text", "Dear " + r.p("name") + ", welcome to " + branchName(r.db) + " loyalty");
            return Json.success(1);
        });

        // general_feeback&branchid: the branch's active questions (genarlvalues: sl, questions); 0 = none.
        a.put("general_feeback", r -> {
            List<Row> q = new ArrayList<Row>();
            for (Row x : Db.where(r.db.feedbackQuestions, "branch_id", r.p("branchid"))) {
                if (x.is("active", "Y")) {
                    q.add(x);
                }
            }
            return Json.list("genarlvalues", q, "sl", "questions");
        });

        // feedbackinsert&idvalues&ratingvalue&tableid&orderid: one rating (0 to 5) of one question.
        a.put("feedbackinsert", r -> {
            double rating;
            try {
                rating = Double.parseDouble(r.p("ratingvalue"));
            } catch (NumberFormatException e) {
                return Json.success(0);
            }
            if (Db.find(r.db.feedbackQuestions, "sl", r.p("idvalues")) == null || rating < 0 || rating > 5) {
                return Json.success(0);
            }
            r.db.feedbackRatings.add(Row.of("idvalues", r.p("idvalues"), "ratingvalue", r.p("ratingvalue"),
                    "tableid", r.p("tableid"), "orderid", r.p("orderid"), "time", Db.now()));
            return Json.success(1);
        });

        // sendReview&review_text&bill_no&name (the customer id)&mobileNo: keeps the review.
        a.put("sendReview", r -> {
            if (r.p("review_text").isEmpty() || r.p("review_text").equals("null")) {
                return Json.success(0);
            }
            r.db.reviews.add(Row.of("review_text", r.p("review_text"), "bill_no", r.p("bill_no"),
                    "customer_id", r.p("name"), "mobile", r.p("mobileNo"), "time", Db.now()));
            return Json.success(1);
        });
    }

    static String branchName(Db db) {
        Row b = db.branch(db.branchId());
        return b == null ? "" : b.s("flr_name");
    }
}
