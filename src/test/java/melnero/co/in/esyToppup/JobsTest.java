/*
 * Drives the app's activities under Robolectric and checks what a user would see and which SMS
 * goes out. Each test builds an activity, fills or taps its views, then answers dialogs through
 * click, which runs the main looper so that posted work happens. The shared SmsManager shadow
 * keeps the last text sent; assertSent checks it against CENTRE and the expected request, and the
 * @Before step empties it so one test's send cannot satisfy another's check. recharge and
 * awaitSuccess cover the confirm, send, wait and success steps, and they poll because the success
 * dialog arrives from a background thread.
 */
package melnero.co.in.esyToppup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The six jobs, each run through the activities that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Destination number every request must go to; assertSent compares each recorded send against
     * it.
     */
    private static final String CENTRE = "09000012345";

    /**
     * Runs before each test, so a null last-sent record means nothing was sent in that test.
     */
    @Before
    public void forgetEarlierSends() {
        // SmsManager.getDefault() is one instance for all tests.
        smsManager().clearLastSentTextMessageParams();
    }

    @Test
    public void launchIntentOpensOptionsWithItsActionBar() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher entry from the manifest, so the check covers the manifest
        // declaration and not just the class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Options.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through creation to a visible, laid-out state, which isShown
        // needs.
        Options options = Robolectric.buildActivity(Options.class, launch).setup().get();
        assertEquals("Bright Line Telecom", options.getSupportActionBar().getTitle());
        assertTrue(options.findViewById(R.id.blance).isShown());
    }

    @Test
    public void rechargeButtonVibratesAndOpensSms() {
        assertMenuButtonOpens(R.id.rechrgbtn, sms.class);
    }

    @Test
    public void dthButtonVibratesAndOpensDth() {
        assertMenuButtonOpens(R.id.dthbtn, dth.class);
    }

    @Test
    public void balanceCheckSendsRcBalOnlyWhenSure() throws InterruptedException {
        Options options = Robolectric.buildActivity(Options.class).setup().get();

        options.findViewById(R.id.blance).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm to check the balance", shadowOf(confirm).getMessage());
        // Cancelling first proves the negative button sends nothing; the assertNull relies on the
        // @Before clear.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertNull(smsManager().getLastSentTextMessageParams());

        options.findViewById(R.id.blance).performClick();
        // The second tap builds a new dialog, so the latest one is fetched again instead of
        // reusing confirm.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertSent("RC BAL");
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
        // The expected message comes from the string resource, so a text change in resources does
        // not break this check.
        assertEquals(options.getString(R.string.messagee), shadowOf(awaitSuccess()).getMessage());
    }

    @Test
    public void mobileRechargeSendsTheRequestAndOkReturnsToOptions() throws InterruptedException {
        sms screen = Robolectric.buildActivity(sms.class).setup().get();
        // fill selects by visible label, so "Vodafone" must be an entry of the spinner; the
        // expected request shows it as VF.
        fill(screen, R.id.spinnersms, "Vodafone", R.id.editText3, "9876543210", "149");

        AlertDialog success = recharge(screen.findViewById(R.id.rchrg),
                "Confirm your mobile Recharge Vodafone Mobile No. 9876543210 with Amount 149",
                "RC VF 9876543210 149", R.id.editText3);
        // OK on the mobile success dialog must start Options as the next activity.
        click(success, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Options.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mobileNumberOfAnotherLengthIsRefused() {
        sms screen = Robolectric.buildActivity(sms.class).setup().get();
        fill(screen, R.id.spinnersms, "Airtel", R.id.editText3, "987654321", "149");

        // A 9-digit number stops before any dialog: the field shows the error, and there is
        // neither a confirmation nor a send.
        screen.findViewById(R.id.rchrg).performClick();
        EditText number = (EditText) screen.findViewById(R.id.editText3);
        assertEquals("Mobile No. must be 10 digit", number.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(smsManager().getLastSentTextMessageParams());
    }

    @Test
    public void everyMobileOperatorIsSentWithACode() throws InterruptedException {
        sms screen = Robolectric.buildActivity(sms.class).setup().get();
        // Walks every label of the operator array, so an operator added without a code fails here.
        for (String operator : screen.getResources().getStringArray(R.array.mobileoperators)) {
            fill(screen, R.id.spinnersms, operator, R.id.editText3, "9876543210", "149");
            screen.findViewById(R.id.rchrg).performClick();
            click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            // The request reads "RC code number amount", so word 1 is the code: "RC VF 9876543210
            // 149" gives "VF", while an empty code gives "RC  9876543210 149", whose word 1 is "".
            String code = smsManager().getLastSentTextMessageParams().getText().split(" ")[1];
            assertNotEquals(operator + " has no code", "", code);
        }
        // Lets every send's background thread finish here rather than in a later test.
        Thread.sleep(2500);
        idle();
    }

    @Test
    public void dthRechargeSendsTheRequestAndShowsSuccess() throws InterruptedException {
        dth screen = Robolectric.buildActivity(dth.class).setup().get();
        fill(screen, R.id.spinnerdth, "Dish TV", R.id.acno, "30012345", "250");

        AlertDialog success = recharge(screen.findViewById(R.id.rchrge),
                "Confirm your DTH Recharge Dish TV DTH No. 30012345 with Amount 250",
                "RC DT 30012345 250", R.id.acno);
        click(success, AlertDialog.BUTTON_POSITIVE);
        // Unlike the mobile screen, OK here is only checked to close the dialog.
        assertFalse(success.isShowing());
    }

    /**
     * Taps a recharge button, checks the confirmation, says sure, and checks what follows: the SMS,
     * the toast, both fields cleared, "Please wait" until the success dialog, which it returns.
     */
    private static AlertDialog recharge(View button, String confirmation, String sent, int field)
            throws InterruptedException {
        button.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(confirmation, shadowOf(confirm).getMessage());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertSent(sent);
        assertEquals("Recharge Successful", ShadowToast.getTextOfLatestToast());
        // getRootView reaches the activity's view tree from the button, so the fields are found
        // without the activity object.
        View screen = button.getRootView();
        assertEquals("", ((EditText) screen.findViewById(field)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.rcham)).getText().toString());
        // After the send, the latest dialog is the wait dialog rather than the confirmation.
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please wait", shadowOf(wait).getTitle().toString());
        assertTrue(wait.isShowing());

        AlertDialog success = awaitSuccess();
        // The wait dialog must be gone by the time the success dialog shows.
        assertFalse(wait.isShowing());
        return success;
    }

    private static void assertMenuButtonOpens(int button, Class<? extends Activity> screen) {
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        options.findViewById(button).performClick();
        Vibrator vibrator = (Vibrator) options.getSystemService(Context.VIBRATOR_SERVICE);
        // Each menu tap must vibrate for 100 ms as well as start the next screen.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals(screen.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    private static void fill(Activity screen, int spinner, String operator, int field, String number,
            String amount) {
        // Selects the entry whose label equals operator; with no match the selection stays as it
        // was, and with duplicates the last match wins.
        Spinner operators = screen.findViewById(spinner);
        for (int i = 0; i < operators.getCount(); i++) {
            if (operators.getItemAtPosition(i).equals(operator)) {
                operators.setSelection(i);
            }
        }
        ((EditText) screen.findViewById(field)).setText(number);
        ((EditText) screen.findViewById(R.id.rcham)).setText(amount);
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling the main looper runs whatever the button's handling posted, such as the dialog's
        // dismissal, before the next check.
        dialog.getButton(button).performClick();
        idle();
    }

    private static ShadowSmsManager smsManager() {
        // getDefault() returns the instance the app sends through, so its shadow records those
        // sends.
        return shadowOf(SmsManager.getDefault());
    }

    private static void assertSent(String text) {
        // Only the last send is kept, so this checks the most recent request; it fails with a
        // NullPointerException if nothing was sent.
        ShadowSmsManager.TextSmsParams sent = smsManager().getLastSentTextMessageParams();
        assertEquals(CENTRE, sent.getDestinationAddress());
        assertEquals(text, sent.getText());
    }

    /** Waits up to 5 s for the success dialog, which a background thread hands to the UI thread. */
    private static AlertDialog awaitSuccess() throws InterruptedException {
        // 50 rounds of idle, check and 100 ms sleep give about 5 s; each idle runs whatever the
        // background thread has posted so far.
        for (int i = 0; i < 50; i++) {
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Both showing and title are checked, since the wait dialog stays the latest one until
            // the success dialog is created.
            if (latest.isShowing() && "Success".equals(shadowOf(latest).getTitle().toString())) {
                return latest;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the success dialog never showed");
    }

    private static void idle() {
        // Runs the tasks queued on the main looper now, since the test itself runs on that thread
        // and nothing else drains it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
