/*
 * Shows the start menu: three image buttons under a styled action bar. The recharge and DTH
 * buttons each buzz the phone for 100 ms and open the sms and dth screens. The balance button
 * opens a confirm dialog. Its positive button sends a fixed balance-request SMS, shows a toast and
 * buzzes. Only when that send returns without an exception does a worker thread hand a success
 * dialog to the UI thread. All wiring happens once in onCreate, and the rest runs from click
 * callbacks.
 */
package melnero.co.in.esyToppup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class Options extends ActionBarActivity {
    /**
     * Set once in onCreate and used there only to attach click listeners.
     */
    private ImageButton recharge, dthButton, balance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Color.parseColor reads this as AARRGGBB, so the leading FF makes the bar colour fully
        // opaque.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FFE4670D"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setTitle("Bright Line Telecom");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.a);
        // The logo shows in place of the home icon only because home display is also enabled
        // above.
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The layout must be inflated before the findViewById calls below; otherwise they return
        // null and the setOnClickListener calls throw NullPointerException.
        setContentView(R.layout.activity_options);
        recharge = (ImageButton)findViewById(R.id.rechrgbtn);
        dthButton = (ImageButton)findViewById(R.id.dthbtn);
        balance =(ImageButton)findViewById(R.id.blance);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vibrate(100) is a 100 ms buzz, and the platform requires the VIBRATE permission
                // for it; the same pattern repeats in each handler.
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                Intent intent = new Intent(getApplicationContext(), sms.class);
                startActivity(intent);
            }

        });
        dthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                Intent intent = new Intent(getApplicationContext(), dth.class);
                startActivity(intent);
            }

        });
        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options.this is used rather than the application context because an AlertDialog
                // needs an activity window to attach to.
                AlertDialog.Builder builder = new AlertDialog.Builder(Options.this);
                builder.setTitle("Alert").setMessage("Confirm to check the balance").setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The same fixed destination is used by the dth and sms screens.
                        final String phoneNo = "09000012345";
                        String message = "RC BAL";
                        try {
                            SmsManager smsManager = SmsManager.getDefault();
                            // Null sent and delivery intents mean no report comes back, so a
                            // normal return only means the text was handed to the platform, not
                            // that it arrived.
                            smsManager.sendTextMessage(phoneNo, null, message, null, null);
                            Toast.makeText(getApplicationContext(), "Request Sent", Toast.LENGTH_LONG).show();
                            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                        } catch (Exception e) {
                            // Any exception, such as a missing SMS permission, ends the handler
                            // here, so neither the buzz nor the success dialog follows.
                            Toast.makeText(getApplicationContext(),
                                    "SMS failed, please try again.",
                                    Toast.LENGTH_LONG).show();
                            return;

                        }
                        // This runs only after the send above returned. The dialog is built here
                        // and shown on the UI thread, which has the Looper a dialog needs. Any
                        // exception while building it is dropped without a message.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Options.this);
                                    builder.setTitle("Success").setMessage(R.string.messagee).setPositiveButton(getString(R.string.positive), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    runOnUiThread(new Runnable() {
                                        public void run() { builder.show(); }
                                    });

                                } catch (Exception e) {
                                }

                            }}).start();


                    }


                }).setNegativeButton(getString(R.string.notsure), new DialogInterface.OnClickListener() {
                    // Declining only closes the dialog, and no SMS is sent.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                // The chained builder calls only configure the dialog; nothing appears until this
                // show.
                builder.show();
            }

        });
    }

}
