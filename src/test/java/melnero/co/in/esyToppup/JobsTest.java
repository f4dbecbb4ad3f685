package melnero.co.in.esyToppup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs, each run through the activities that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private static final String CENTRE = "09000012345";

    @Before
    public void forgetEarlierSends() {
        // SmsManager.getDefault() is one instance for all tests.
        sms().clearLastSentTextMessageParams();
    }

    @Test
    public void launchIntentOpensOptionsWithItsActionBar() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Options.class.getName(), launch.getComponent().getClassName());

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
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertNull(sms().getLastSentTextMessageParams());

        options.findViewById(R.id.blance).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertSent("RC BAL");
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
        assertEquals(options.getString(R.string.messagee), shadowOf(awaitSuccess()).getMessage());
    }

    private static void assertMenuButtonOpens(int button, Class<? extends Activity> screen) {
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        options.findViewById(button).performClick();
        Vibrator vibrator = (Vibrator) options.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals(screen.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private static void assertSent(String text) {
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals(CENTRE, sent.getDestinationAddress());
        assertEquals(text, sent.getText());
    }

    /** Waits up to 5 s for the success dialog, which a background thread hands to the UI thread. */
    private static AlertDialog awaitSuccess() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest.isShowing() && "Success".equals(shadowOf(latest).getTitle().toString())) {
                return latest;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the success dialog never showed");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
