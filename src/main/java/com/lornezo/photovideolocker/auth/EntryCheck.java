/*
 * Runs the PIN entry screen: touch-driven digit keys build a four-digit string, and the done key
 * compares it with the PIN saved in shared preferences before opening the menu activity and
 * closing this one. onCreate calls init to find views and load preferences, fonts and an
 * interstitial ad, then setActions to attach listeners, so each listener relies on fields init has
 * already filled. The Password field is the state shared by the digit, backspace and done
 * handlers, while the pass view shows one asterisk per digit entered. A forgot-PIN link checks
 * connectivity, asks for confirmation, posts the saved email and PIN as JSON to the server's
 * forgotPass.php, and reports the JSON reply in dialogs or toasts.
 */
package com.lornezo.photovideolocker.auth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.acts.Info;
import com.lornezo.photovideolocker.acts.MenuActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * takes 4 digit PIN, checks against saved PIN
 */

public class EntryCheck extends AppCompatActivity {

    /**
     * Loaded in init and shown only when the user dismisses a result dialog from the forgot-PIN
     * request.
     */
    private InterstitialAd interstitial;
    /**
     * Editor taken from pref in init; nothing in this screen writes through it.
     */
    SharedPreferences.Editor ed;
    /**
     * Holds the saved "email" and "pass" values that the done key and the forgot-PIN request read.
     */
    SharedPreferences pref;
    Context context;
    ImageView btnPlayStore, btnInfo;
    ImageView btnDone;
    TextView btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnBack;
    TextView pass, tvCreatePin, tvForgotPass;
    /**
     * Base URL from a string resource; the forgot-PIN request appends the script name to it, so it
     * needs its trailing separator.
     */
    String server_path;
    /**
     * Non-cancelable progress dialog shown while the forgot-PIN request runs and cancelled in both
     * the success and failure callbacks.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, since init looks up every view by id in it.
        setContentView(R.layout.entry_check_new);
        init();
        // setActions must run after init: it attaches listeners to the view fields init assigns,
        // which are still null before that.
        setActions();
    }

    /**
     * Password holds the raw digits typed so far and passLimit caps it at four, so the masked text
     * in pass always has the same length as Password.
     */
    String Password = ""; int passLimit = 4, passLength = 0;


    /**
     * Gathers every view, the preferences, the font, the ad and the progress dialog into fields;
     * it does no input handling itself.
     */
    private void init() {


        context = this;

        // Private preferences file shared by name with the rest of the app, which is where the
        // saved PIN and email come from.
        pref = getSharedPreferences("ab_pvl", Context.MODE_PRIVATE);
        ed = pref.edit();

        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getString(R.string.iLockImgAsMenuI));

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad starts loading here at screen start, well before it is shown after a forgot-PIN
        // reply.
        interstitial.loadAd(adRequest);

        pDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it with back or an outside tap while the
        // request is in flight; only the response callbacks close it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Sending e-mail");

        // One italic font loaded from assets is applied to the link, every keypad label, the
        // masked PIN text and the heading.
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Italic.ttf");

        tvForgotPass = findViewById(R.id.tvForgotPass);
        tvForgotPass.setTypeface(font);
        tvForgotPass.setVisibility(View.VISIBLE);
        tvForgotPass.setText(R.string.stFrgtPass);

        btnPlayStore = findViewById(R.id.ivComp);
        btnInfo = findViewById(R.id.ivInfo);

        btn1 = findViewById(R.id.btn1);
        btn1.setTypeface(font);
        btn2 = findViewById(R.id.btn2);
        btn2.setTypeface(font);
        btn3 = findViewById(R.id.btn3);
        btn3.setTypeface(font);
        btn4 = findViewById(R.id.btn4);
        btn4.setTypeface(font);
        btn5 = findViewById(R.id.btn5);
        btn5.setTypeface(font);
        btn6 = findViewById(R.id.btn6);
        btn6.setTypeface(font);
        btn7 = findViewById(R.id.btn7);
        btn7.setTypeface(font);
        btn8 = findViewById(R.id.btn8);
        btn8.setTypeface(font);
        btn9 = findViewById(R.id.btn9);
        btn9.setTypeface(font);
        btn0 = findViewById(R.id.btn0);
        btn0.setTypeface(font);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setTypeface(font);
        btnDone = findViewById(R.id.btnDone);
        pass = findViewById(R.id.tvPassMain);
        pass.setTypeface(font);

        tvCreatePin = findViewById(R.id.tvCreatePin);
        tvCreatePin.setTypeface(font);
        // Reuses the shared PIN layout, setting the heading text to the login prompt.
        tvCreatePin.setText(getString(R.string.txtEnterPINLogin));

        // Read once here and reused by the request in sendMail.
        server_path = getString(R.string.server_path);
    }


    /**
     * Suppresses the lint warning about touch listeners that never call performClick, which every
     * key below uses.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setActions() {


        // Opens an external store page with an ACTION_VIEW intent; it has no effect on PIN entry.
        btnPlayStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
                startActivity(i);

            }
        });


        tvForgotPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Connectivity is checked only at this point, before the dialog; the request
                    // itself reports network errors through onFailure.
                    if(isNetworkAvailable()) {

                        // Confirm dialog: Yes sends the request, Cancel does nothing and lets the
                        // dialog close.
                        new AlertDialog.Builder(EntryCheck.this)
                                .setTitle(R.string.stFrgtPass)
                                .setMessage(R.string.frgtPassMsg)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        sendMail();
                                    }

                                    // Builds a JSON body from the saved email and PIN, posts it,
                                    // and turns the reply into UI feedback; the progress dialog is
                                    // shown first so it covers the whole request.
                                    private void sendMail() {

                                        pDialog.show();
                                        AsyncHttpClient client = new AsyncHttpClient();

                                        JSONObject jsonBody = new JSONObject();
                                        StringEntity entity = null;

                                        try {
                                            // Missing preference values fall back to empty
                                            // strings, so the keys are always present in the body.
                                            jsonBody.put("email", pref.getString("email", ""));
                                            jsonBody.put("password", pref.getString("pass", ""));

                                            // The body is sent as a raw JSON string with content
                                            // type application/json, not as form parameters.
                                            entity = new StringEntity(jsonBody.toString());
                                        } catch (UnsupportedEncodingException | JSONException e1) {
                                            // If building the body throws, entity stays null and
                                            // the post below still runs with it.
                                            e1.printStackTrace();
                                        }


                                        Log.i("url", server_path + "forgotPass.php");
                                        // AsyncHttpClient delivers the callbacks below
                                        // asynchronously; the context argument ties the request to
                                        // this activity.
                                        client.post(context, server_path + "forgotPass.php",
                                                entity, "application/json",
                                                new AsyncHttpResponseHandler() {

                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                                        // Closing the progress dialog first means every
                                                        // later branch, including the catch blocks, leaves
                                                        // it closed.
                                                        pDialog.cancel();
                                                        String msg;
                                                        try {
                                                            // The reply bytes are decoded as UTF-8 and parsed as
                                                            // a JSON object with string fields "Status" and
                                                            // "message".
                                                            msg = new String(responseBody, "UTF-8");
                                                            Log.i("Success", msg);
                                                            JSONObject responseJSON = new JSONObject(msg);
                                                            // getString throws when either field is missing,
                                                            // which lands in the generic catch below and shows
                                                            // the error toast.
                                                            String status = responseJSON.getString("Status");
                                                            String resMsg = responseJSON.getString("message");
                                                            Log.i("status", status);
                                                            // Status is parsed as an integer: 1 means success,
                                                            // anything else falls to the error branch; a
                                                            // non-numeric value throws NumberFormatException,
                                                            // which the generic catch handles.
                                                            if (Integer.parseInt(status) == 1) {
                                                                // Only the exact message "Mail Sent" shows the
                                                                // confirmation; a status of 1 with any other message
                                                                // shows nothing.
                                                                if (resMsg.contentEquals("Mail Sent")) {
                                                                    // The confirmation names the saved email address so
                                                                    // the user knows which inbox to check.
                                                                    new AlertDialog.Builder(EntryCheck.this)
                                                                            .setTitle("Email Sent")
                                                                            .setMessage("E-Mail containing your password sent to " + pref.getString("email","") + ". Please check inbox and spam.")
                                                                            .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {

                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                    // The interstitial is shown as the user dismisses
                                                                                    // the dialog.
                                                                                    interstitial.show();

                                                                                    dialog.dismiss();
                                                                                }
                                                                            }).setIcon(android.R.drawable.ic_dialog_alert).show();


                                                                }
                                                            } else {
                                                                // The error branch matches several known server
                                                                // messages in turn; a message matching none of them
                                                                // produces no feedback at all.
                                                                if (resMsg.contentEquals("Mail Not Sent")) {
                                                                    // Same dismissal flow as the success dialog,
                                                                    // including showing the interstitial.
                                                                    new AlertDialog.Builder(EntryCheck.this)
                                                                            .setTitle("Email sending failed")
                                                                            .setMessage("Something went wrong. Please try again later.")
                                                                            .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {

                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                    interstitial.show();

                                                                                    dialog.dismiss();
                                                                                }
                                                                            }).setIcon(android.R.drawable.ic_dialog_alert).show();

                                                                }
                                                                // The three checks below give short toasts; for
                                                                // "Invalid Request" the toast text reads "Method
                                                                // Error" rather than the server wording.
                                                                if (resMsg.contentEquals("Data Null")) {
                                                                    Toast.makeText(context, "Data null", Toast.LENGTH_SHORT).show();
                                                                }
                                                                if (resMsg.contentEquals("Required Field Missing")) {
                                                                    Toast.makeText(context, "Required Field Missing", Toast.LENGTH_SHORT).show();
                                                                }
                                                                if (resMsg.contentEquals("Invalid Request")) {
                                                                    Toast.makeText(context, "Method Error", Toast.LENGTH_SHORT).show();
                                                                }

                                                            }
                                                        } catch (UnsupportedEncodingException e) {
                                                            // Reached only if UTF-8 decoding fails; it gives the
                                                            // same user message as the generic catch.
                                                            Log.e("onSuccess","1st catch "+e.getMessage());
                                                            Toast.makeText(context, "Something went wrong. Please try again later." , Toast.LENGTH_SHORT).show();
                                                            e.printStackTrace();
                                                        } catch (Exception e) {
                                                            // Catches JSON parse errors, missing fields and a
                                                            // non-numeric status, so a malformed reply shows a
                                                            // toast instead of crashing.
                                                            Log.e("onSuccess","2nd catch "+e.getMessage());
                                                            Toast.makeText(context, "Something went wrong. Please try again later." , Toast.LENGTH_SHORT).show();
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // Called for transport errors and for non-2xx status
                                                    // codes; the body is ignored and one fixed message
                                                    // is shown.
                                                    @Override
                                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                                        // Cancels the progress dialog here too, since the
                                                        // failure path never reaches onSuccess.
                                                        pDialog.cancel();
                                                        Log.e("onFailure","catch "+error.getMessage());
                                                        // error.getMessage() may be null; it is only
                                                        // concatenated into the log line.
                                                        Toast.makeText(context, "Server is not responding at the moment.\nPlease try again in a while.", Toast.LENGTH_SHORT).show();

                                                    }
                                                });

                                    }
                                }).setNegativeButton(R.string.stCancel,
                                        new DialogInterface.OnClickListener() {

                                            // Empty handler: the builder closes the dialog on its
                                            // own after the click.
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                //cancelled

                                            }
                                        }).setIcon(android.R.drawable.ic_dialog_alert).show();


                    }
                    else{

                        // Application context is enough for a toast; no request or dialog is
                        // started without a network.
                        Toast.makeText(getApplicationContext(), R.string.checkNet, Toast.LENGTH_LONG).show();

                    }

            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           startActivity(new Intent(EntryCheck.this, Info.class));
                                       }
                                   }
        );

        // Backspace on ACTION_DOWN drops the last digit from Password and the last asterisk from
        // pass, keeping both the same length; example: "123" shown as "***" becomes "12" and "**".
        btnBack.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Text color darkens on press and returns to white on release as simple press
                // feedback.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnBack.setTextColor(Color.parseColor("#334854"));
                    // With no digits entered, pressing backspace changes only the color.
                    if(Password.length()>0) {
                        Password = Password.substring(0, Password.length() - 1);
                        pass.setText(pass.getText().toString().substring(0, pass.length() - 1));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnBack.setTextColor(Color.parseColor("#ffffff"));
                }
                // Returning true consumes the event, so the view keeps receiving ACTION_UP and the
                // color is restored.
                return true;
            }
        });

        // Submitting is tied to ACTION_DOWN, so each press checks the entry once, and ACTION_UP is
        // ignored.
        btnDone.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Both conditions must hold: exactly four digits and an exact string match
                    // with the saved "pass" value, so a short entry such as "12" is rejected even
                    // when it is a prefix of the saved PIN.
                    if (Password.length() == passLimit && pref.getString("pass", "")
                                .contentEquals(Password)) {
                            startActivity(new Intent(EntryCheck.this, MenuActivity.class));
                            // Finishing removes the PIN screen from the back stack, so back from
                            // the menu does not return here.
                            finish();

                    } else {
                            Toast.makeText(getApplicationContext(), R.string.wrongPIN, Toast.LENGTH_LONG).show();
                            // A wrong or incomplete entry clears Password and the masked text
                            // together, so the next attempt starts empty.
                            Password = "";
                            pass.setText("");
                    }
                }
                return true;
            }
        });

        // Each digit key uses the same pattern: on ACTION_DOWN it appends its digit to Password
        // and an asterisk to pass while fewer than four digits are held, so a fifth press only
        // changes the color; example: "123" plus 0 gives "1230" and "****".
        btn0.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting on ACTION_DOWN adds exactly one digit per press, whatever happens before
                // release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn0.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "0";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn0.setTextColor(Color.parseColor("#ffffff"));
                }
                // Consuming the event keeps ACTION_UP coming to this listener so the white color
                // is restored.
                return true;
            }
        });

        // Same append-and-cap logic as the 0 key, adding the digit 1.
        btn1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn1.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "1";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn1.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn2.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "2";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn2.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn3.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "3";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn3.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn4.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "4";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn4.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn5.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn5.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "5";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn5.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn6.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn6.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "6";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn6.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn7.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn7.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "7";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn7.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn8.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn8.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "8";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn8.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        btn9.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn9.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password = Password + "9";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn9.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

    }

    /**
     * Reports whether the active network exists and is connected; it reflects the moment of the
     * call and does not test whether the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
