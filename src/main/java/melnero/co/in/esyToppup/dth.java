/*
 * Takes a DTH account number and an amount, lets the user choose an operator from a spinner, and
 * sends a recharge request as an SMS of the form "RC <code> <account> <amount>" to a fixed number.
 * A click on the recharge button buzzes and opens a confirm dialog. Its positive handler shows a
 * progress dialog, maps the chosen operator to a two-letter code, sends, toasts and clears both
 * fields. Only when the send returns without an exception does a worker thread wait, close the
 * progress dialog and pass a success dialog to the UI thread.
 */
package melnero.co.in.esyToppup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class dth extends ActionBarActivity {
    private Button recharge;
    /**
     * These fields are package-private and read again inside the dialog callbacks, so they hold
     * the typed text until the send clears them.
     */
    EditText accno;
    EditText amount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FFE4670D"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setTitle("Bright Line Telecom");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.a);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        setContentView(R.layout.activity_dth);
        // Final so the click and dialog listeners below can read it.
        final Spinner operators =  (Spinner) findViewById(R.id.spinnerdth);
        // Entries come from the dthoperators string array, and the operator switch in the confirm
        // handler must match these texts exactly.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.dthoperators,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operators.setAdapter(adapter);
        accno =(EditText)findViewById(R.id.acno);
        amount =(EditText)findViewById(R.id.rcham);
        recharge =(Button)findViewById(R.id.rchrge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                String operator=operators.getSelectedItem().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(dth.this);
                // The Editable values are appended as text with no checks. For example, account
                // 1234 and amount 300 give "... DTH No. 1234 with Amount 300", and empty fields
                // leave gaps.
                builder.setTitle("Alert").setMessage("Confirm your DTH Recharge " + operator + " DTH No. "+accno.getText()+ " with Amount "+amount.getText()).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // This progress dialog is indeterminate; it is closed either in the
                        // failure branch or by the worker thread after its pause.
                        final ProgressDialog ringProgressDialog = ProgressDialog.show(dth.this, "Please wait", " DTH Recharge under process.....", true);
                        String opcode = "";
                        String operator = operators.getSelectedItem().toString();
                        // Maps the spinner text to a two-letter operator code, using
                        // case-sensitive String.equals. Text that matches no case leaves opcode
                        // empty, and the message then carries an empty code field.
                        switch (operator) {
                            case "Airtel DTH":
                                opcode="AD";

                                break;
                            case "Big TV":
                                opcode="BT";
                                break;
                            case "Dish TV":
                                opcode="DT";
                                break;
                            case "Tata Sky":
                                opcode="TS";
                                break;
                            case "Sun Direct":
                                opcode="SD";
                            case "Videocon D2H":
                                opcode="SD";
                            break;
                        }
                        final String phoneNo="09000012345";
                        // Worked example: code AD, account 1234 and amount 300 give "RC AD 1234
                        // 300". Empty inputs still send, giving "RC AD" followed by two spaces.
                        String message = "RC "+opcode+" "+accno.getText()+" "+amount.getText();
                        try {
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendTextMessage(phoneNo, null, message, null, null);
                            // This toast appears as soon as the send call returns; no reply from
                            // the destination is awaited.
                            Toast.makeText(getApplicationContext(), "Recharge Successful", Toast.LENGTH_LONG).show();
                            // The fields are cleared only after the message string was built from
                            // them, so the text sent is the text already read.
                            amount.setText("");
                            accno.setText("");
                        } catch (Exception e) {

                            Toast.makeText(getApplicationContext(),
                                    "SMS failed, please try again.",
                                    Toast.LENGTH_LONG).show();
                            // The worker thread never starts on this path, so the progress dialog
                            // must be closed here or it would stay up.
                            ringProgressDialog.dismiss();
                            return;
                        }
                        // This runs only after the send returned. It waits 2000 ms,
                        // closes the progress dialog, then shows the success dialog on the UI
                        // thread, which has the Looper a dialog needs. Exceptions on this thread
                        // are dropped.
                        new Thread(new Runnable() {
                            public void run() {

                                try {

                                    ringProgressDialog.show();
                                    // The two-second pause runs on the worker thread, so the UI
                                    // thread is not blocked while the progress dialog is up.
                                    Thread.sleep(2000);
                                    ringProgressDialog.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(dth.this);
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
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancelling sends nothing and leaves the input fields as typed.
                        dialog.dismiss();
                    }
                });
                // The confirm dialog appears on every click; unlike the mobile screen, no input is
                // validated first.
                builder.show();
            }

        });
    }
}
