package melnero.co.in.esyToppup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs, each run through the activities that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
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

    private static void assertMenuButtonOpens(int button, Class<? extends Activity> screen) {
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        options.findViewById(button).performClick();
        Vibrator vibrator = (Vibrator) options.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals(screen.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }
}
