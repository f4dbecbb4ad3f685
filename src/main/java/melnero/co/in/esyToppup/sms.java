/*
 * Takes a mobile number and an amount, lets the user choose an operator from a spinner, and sends
 * a recharge request as an SMS of the form "RC <code> <number> <amount>" to a fixed number. A
 * click first requires the number field to hold exactly 10 characters, then opens a confirm
 * dialog. Its positive handler shows a progress dialog, maps the operator to a two-letter code,
 * sends, toasts and clears the fields. When the send returns without an exception, a worker thread
 * waits, closes the progress dialog and has the UI thread show a success dialog whose button opens
 * the Options menu.
 */
package melnero.co.in.esyToppup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class sms extends ActionBarActivity {

    private Button recharge;
    /**
     * These fields are package-private and read again inside the dialog handler when building the
     * SMS, then cleared after a send.
     */
    EditText txtphoneNo;
    EditText txtamount;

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
        setContentView(R.layout.activity_sms);
        // Final so the anonymous listeners can read the selection; its entries come from the
        // mobileoperators string array.
        final Spinner operators = (Spinner) findViewById(R.id.spinnersms);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.mobileoperators,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operators.setAdapter(adapter);
        txtphoneNo = (EditText) findViewById(R.id.editText3);
        txtamount = (EditText) findViewById(R.id.rcham);
        recharge = (Button) findViewById(R.id.rchrg);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The buzz comes before validation, so even a rejected number gives feedback.
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                String mobileNo = txtphoneNo.getText().toString();
                // This is true whenever the length is not exactly 10, and only the character count
                // is checked. For example, "98765" (5 characters) is rejected with a field error
                // and no dialog, while any 10 characters, digits or not, pass.
                if (mobileNo.length() < 10 || mobileNo.length() > 10) {
                    txtphoneNo.setError("Mobile No. must be 10 digit");
                } else {

                    // Read here only for the confirm text; the positive handler reads the
                    // selection again to pick the code.
                    String operator = operators.getSelectedItem().toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(sms.this);
                    // The amount is shown, and later sent, as typed, with no check.
                    builder.setTitle("Alert").setMessage("Confirm your mobile Recharge " + operator + " Mobile No. " + txtphoneNo.getText() + " with Amount " + txtamount.getText()).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            // Indeterminate; it is closed in the failure branch or by the worker
                            // thread after its pause.
                            final ProgressDialog ringProgressDialog = ProgressDialog.show(sms.this, "Please wait", " Mobile Recharge under process.....", true);
                            String operator = operators.getSelectedItem().toString();
                            String opcode = "";
                            // Twenty case-sensitive labels, each ending in break, map spinner
                            // texts to distinct two-letter codes. The labels must match the
                            // mobileoperators array text exactly. A text matching none leaves
                            // opcode empty, and the SMS then has two spaces after RC.
                            switch (operator) {
                                case "Aircel":
                                    opcode = "AC";

                                    break;
                                case "Airtel":
                                    opcode = "AT";
                                    break;
                                case "BSNL Topup":
                                    opcode = "BN";
                                    break;
                                case "BSNL Validity":
                                    opcode = "BV";
                                    break;
                                case "Idea":
                                    opcode = "ID";
                                    break;
                                case "Loop":
                                    opcode = "LO";
                                    break;
                                case "MTNL Topup":
                                    opcode = "MT";
                                    break;
                                case "MTNL Validity":
                                    opcode = "MV";
                                    break;
                                case "MTS":
                                    opcode = "MS";
                                    break;
                                case "Reliance CDMA":
                                    opcode = "RC";
                                    break;
                                case "Reliance GSM":
                                    opcode = "RG";
                                    break;
                                case "Tata Indicom":
                                    opcode = "TI";
                                    break;
                                case "Tata Docomo":
                                    opcode = "TD";
                                    break;
                                case "Tata Docomo Special":
                                    opcode = "TS";
                                    break;
                                case "Telenor Topup":
                                    opcode = "UT";
                                    break;
                                case "Telenor Special":
                                    opcode = "US";
                                    break;
                                case "Videocon":
                                    opcode = "VT";
                                    break;
                                case "Virgin GSM":
                                    opcode = "VG";
                                    break;
                                case "Virgin CDMA":
                                    opcode = "VC";
                                    break;
                                case "Vodafone":
                                    opcode = "VF";
                                    break;
                            }
                            final String phoneNo = "09000012345";
                            // Worked example: code VF, number 9876543210 and amount 100 give "RC
                            // VF 9876543210 100". The code RC gives "RC RC 9876543210 100", since
                            // the prefix and that code share letters.
                            String message = "RC " + opcode + " " + txtphoneNo.getText() + " " + txtamount.getText();
                            try {
                                SmsManager smsManager = SmsManager.getDefault();
                                // No sent or delivery intents are passed, so a normal return means
                                // only that the platform accepted the text.
                                smsManager.sendTextMessage(phoneNo, null, message, null, null);
                                Toast.makeText(getApplicationContext(), "Recharge Successful", Toast.LENGTH_LONG).show();
                                // The fields are cleared only after the message string has been
                                // built from them.
                                txtphoneNo.setText("");
                                txtamount.setText("");
                            } catch (Exception e) {

                                Toast.makeText(getApplicationContext(),
                                        "SMS failed, please try again.",
                                        Toast.LENGTH_LONG).show();
                                // No worker thread starts on this path, so the progress dialog is
                                // closed here instead.
                                ringProgressDialog.dismiss();
                                return;
                            }
                            // This runs only after the send returned. It waits 2000 ms,
                            // closes the progress dialog, then shows the success dialog on the UI
                            // thread, which has the Looper a dialog needs. Exceptions on this
                            // thread are dropped without a message.
                            new Thread(new Runnable() {
                                public void run() {

                                    try {

                                        ringProgressDialog.show();
                                        // The two-second pause is on the worker thread, keeping
                                        // the UI thread free while the progress dialog shows.
                                        Thread.sleep(2000);
                                        ringProgressDialog.dismiss();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(sms.this);
                                        builder.setTitle("Success").setMessage(R.string.messagee).setPositiveButton(getString(R.string.positive), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // Unlike the DTH screen, accepting the success
                                                // dialog starts the Options menu as a new activity;
                                                // this screen itself is not finished.
                                                Intent intent = new Intent(getApplicationContext(), Options.class);
                                                startActivity(intent);
                                            }
                                        });
                                        runOnUiThread(new Runnable() {
                                            public void run() { builder.show(); }
                                        });

                                    } catch (Exception e) {
                                    }

                                }
                            }).start();


                        }


                    }).setNegativeButton(getString(R.string.notsure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Cancelling sends nothing and keeps the typed number and amount.
                            dialog.dismiss();
                        }
                    });
                    // Reached only after the 10-character check passes.
                    builder.show();
                }
            }

        });
    }
}
