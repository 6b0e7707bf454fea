/*
 * Drives the loyalty registration and feedback screens through AppDriver and checks what the back
 * office stored: members, ratings, reviews, mail and SMS logs, and member-check calls. Each case
 * logs in with code 1234 and taps a home tile. It then types into fields by id and waits on toasts
 * or on the next activity before reading d.bo.db. Members are emptied before every case, so member
 * counts and index 0 refer only to rows the case itself created or added.
 */
package norlania.explore.counter.counter_exp;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeSet;

import backoffice.Row;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Loyalty registration and customer feedback. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    AppDriver d = new AppDriver();

    {
        // This runs each time a test instance is built, and JUnit builds a fresh instance for
        // every test method, so every case starts from this state.
        d.bo.db.members.clear(); // these cases start with no members on the stand-in
    }

    @After
    public void stop() {
        d.close();
    }

    /**
     * Sets text straight on the EditText found in d.current, so it only reaches fields of
     * whichever activity the driver currently points at; the cast fails if the id is not an
     * EditText.
     */
    void type(int id, String text) {
        ((EditText) d.current.findViewById(id)).setText(text);
    }

    @Test
    public void registerANewMemberThenTheSameMobileIsAlreadyOne() {
        // Kept so the case can return to the home screen after the registration screen finishes.
        Activity hub = d.login("1234");
        d.tap(R.id.registration_linear);
        d.next(Registration_new_outside.class);
        type(R.id.mobile, "9123456780");
        d.tap(R.id.submit);
        // Submitting with only a mobile is refused with a name prompt, and no member row may
        // appear.
        d.untilToast("Enter your name");
        assertTrue(d.bo.db.members.isEmpty());

        type(R.id.name, "Lata");
        type(R.id.lastname, "Iyer");
        type(R.id.email, "lata@mail.example");
        ((CheckBox) d.current.findViewById(R.id.mailid)).setChecked(true);
        ((CheckBox) d.current.findViewById(R.id.smsid)).setChecked(true);
        // With both boxes ticked, the member is stored with mail and sms both "Y" and a welcome
        // goes out on each channel; those logs fill asynchronously, hence the wait below.
        d.tap(R.id.submit);
        d.untilToast(d.str(R.string.regi_success));
        AppDriver.until("welcome mail and SMS", () -> d.bo.db.logOf("mail").size() == 1 && d.bo.db.logOf("sms").size() == 1);
        Row m = d.bo.db.members.get(0);
        assertEquals("9123456780 Lata Iyer lata@mail.example Y Y",
                m.s("mobile") + " " + m.s("firstname") + " " + m.s("lastname") + " " + m.s("mail_id") + " " + m.s("mail") + " " + m.s("sms"));
        assertEquals("lata@mail.example", d.bo.db.logOf("mail").get(0).s("to"));
        // A successful registration finishes the registration screen, which is why current is set
        // back to hub afterwards.
        assertTrue(d.current.isFinishing());

        d.current = hub;
        d.tap(R.id.registration_linear);
        // reg is kept because d.next moves current on to the selection screen, while the IME
        // action below is sent to this registration screen.
        Activity reg = d.next(Registration_new_outside.class);
        // Typing an already registered mobile is enough: the screen checks the member, toasts and
        // moves to SelectionScreen without a submit.
        type(R.id.mobile, "9123456780");
        d.untilToast(d.str(R.string.already_rege));
        d.next(SelectionScreen.class);
        assertEquals(1, d.bo.db.members.size());
        ((EditText) reg.findViewById(R.id.mobile)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.until("Done's member check", () -> d.bo.calls("check_member").size() == 3 && d.answered());
        assertNull(shadowOf(d.app).getNextStartedActivity());
    }

    /**
     * Returns the RatingBar tagged RATING inside the container whose view id is 10000 plus the
     * question index j, so bar(2) lives in view 10002.
     */
    RatingBar bar(int j) {
        return (RatingBar) ((ViewGroup) d.current.findViewById(10000 + j)).findViewWithTag("RATING");
    }

    @Test
    public void rateEveryQuestionAndReviewThenRegisterTheCustomer() {
        d.login("1234");
        d.tap(R.id.feedaback_linear);
        d.next(General_feedback.class);
        // Waits for the third question's container, id 10002, so all three bars exist before any
        // rating is set.
        AppDriver.until("questions", () -> d.current.findViewById(10002) != null);
        bar(0).setRating(4);
        bar(1).setRating(3.5f);
        type(R.id.edt_review, "Lovely dosa");
        d.tap(R.id.save_button21);
        // With the third question unrated, saving is refused.
        d.untilToast("Please Give star ratings before continue");
        // Lets queued work run, so the empty check below would also catch ratings written after
        // the toast.
        AppDriver.idle();
        assertTrue(d.bo.db.feedbackRatings.isEmpty());

        bar(2).setRating(5);
        d.tap(R.id.save_button21);
        d.untilToast(d.str(R.string.thanks_fd));
        d.next(Registration_new_outside.class);
        // Uses >= because rows may still be arriving; the exact count is checked at the end of the
        // case.
        AppDriver.until("three ratings", () -> d.bo.db.feedbackRatings.size() >= 3);
        // A TreeSet sorts the entries, so the comparison does not depend on the order in which
        // ratings were saved. Each entry reads idvalues=ratingvalue tableid orderid, e.g. bar(1)
        // at 3.5 appears as 2=3.5 xyz null, so question ids run one above bar indexes.
        TreeSet<String> given = new TreeSet<String>();
        for (Row r : d.bo.db.feedbackRatings) {
            given.add(r.s("idvalues") + "=" + r.s("ratingvalue") + " " + r.s("tableid") + " " + r.s("orderid"));
        }
        assertEquals("[1=4.0 xyz null, 2=3.5 xyz null, 3=5.0 xyz null]", given.toString());

        // Leaving the registration screen after feedback is blocked until customer details are
        // given.
        d.current.onBackPressed();
        d.untilToast("Please submit customer details");
        type(R.id.name, "Arun");
        type(R.id.mobile, "9988776655");
        d.tap(R.id.submit);
        d.next(SelectionScreen.class);
        // The review is saved against the new member's loyality_id and the mobile typed at
        // registration.
        Row review = d.bo.db.reviews.get(0);
        assertEquals("Lovely dosa " + d.bo.db.members.get(0).s("loyality_id") + " 9988776655",
                review.s("review_text") + " " + review.s("customer_id") + " " + review.s("mobile"));
        assertEquals(3, d.bo.db.feedbackRatings.size());
    }

    @Test
    public void withNoQuestionsTheReviewGoesOnAndAKnownMobileSendsItAtOnce() {
        // With no feedback questions the screen only toasts, but it still takes a free-text
        // review.
        d.bo.db.feedbackQuestions.clear();
        // A member with this mobile exists beforehand, so registration finds it instead of
        // creating one.
        d.bo.db.members.add(Row.of("loyality_id", "L7", "mobile", "9000000077", "firstname", "Kiran", "lastname", "Shah", "visitcount", "3"));
        d.login("1234");
        d.tap(R.id.feedaback_linear);
        d.next(General_feedback.class);
        d.untilToast(d.str(R.string.no_feedback_questions));
        type(R.id.edt_review, "Quick service");
        d.tap(R.id.save_button21);
        Activity reg = d.next(Registration_new_outside.class);
        type(R.id.mobile, "9000000077");
        d.untilToast(d.str(R.string.already_rege));
        d.next(SelectionScreen.class);
        // The known member's names are filled into the registration screen kept in reg.
        assertEquals("Kiran Shah", ((EditText) reg.findViewById(R.id.name)).getText() + " " + ((EditText) reg.findViewById(R.id.lastname)).getText());
        Map<String, String> sent = d.bo.calls("new_registration").get(0);
        // The double space is the empty mail_id: the registration call goes out with the stored
        // names and no email.
        assertEquals("Kiran Shah  9000000077", sent.get("name") + " " + sent.get("lastname") + " " + sent.get("mail_id") + " " + sent.get("mobile"));
        // Still one member, because the known mobile is not inserted again.
        assertEquals(1, d.bo.db.members.size());
        assertEquals("Quick service L7", d.bo.db.reviews.get(0).s("review_text") + " " + d.bo.db.reviews.get(0).s("customer_id"));
        assertTrue(d.bo.db.feedbackRatings.isEmpty());
    }
}
