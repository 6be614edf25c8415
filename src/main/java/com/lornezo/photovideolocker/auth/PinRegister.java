/*
 * Runs the first-launch PIN setup screen: a custom numeric keypad builds a four-digit PIN, asks
 * for it a second time, and saves it in shared preferences before moving on to mail registration.
 * onCreate checks the preferences for a saved email and, if one is found, forwards to EntryCheck
 * without building the keypad. Otherwise init binds the views and setActions attaches their touch
 * handlers. The digit, back and done handlers all share the Password string and the masked pass
 * view. They also share the tvCreatePin label, whose text marks which of the two entry stages is
 * active.
 */
package com.lornezo.photovideolocker.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.acts.Info;
import com.google.android.gms.ads.MobileAds;

public class PinRegister extends AppCompatActivity {

    TextView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btnBack;
    ImageView btnPlayStore, btnInfo, btnDone;
    /**
     * Password holds the digits typed in the current stage. RePassword keeps the first-stage PIN
     * while the user confirms it, and is still null until the first successful Done.
     */
    String Password="", RePassword;
    /**
     * passLimit is both the cap on typed digits and the exact length the Done handler requires in
     * each stage.
     */
    int passLimit = 4, passLength = 0;
    TextView pass;
    Context context;

    /**
     * The editor and the reader come from the same private preferences file, so a PIN committed
     * through ed can be read back through pref or by any screen that opens that file.
     */
    SharedPreferences.Editor ed;
    SharedPreferences pref;
    TextView tvCreatePin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_check_new);

        // The ad SDK is initialised before the email check, so it runs even when this screen
        // immediately forwards elsewhere.
        MobileAds.initialize(this, getString(R.string.appID));

        pref = getSharedPreferences("ab_pvl", Context.MODE_PRIVATE);
        ed = pref.edit();

        // Any stored email other than the default "-1" is taken as setup being done: the screen
        // hands over to EntryCheck and finishes. In that case init and setActions never run, so
        // the keypad fields stay null.
        if (!pref.getString("email", "-1").contentEquals("-1")) {
            startActivity(new Intent(PinRegister.this, EntryCheck.class));
            finish();
        } else {
            init();
            setActions();
        }
    }

    /**
     * Looks up every keypad view and gives the keys and labels one italic font loaded once from
     * assets. It must run before setActions, whose listeners dereference these fields.
     */
    private void init() {
        context = this;
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Italic.ttf");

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
        // Setting the label starts stage one. The Done handler recognises stages only by comparing
        // the label with literal text, so this resource must read "Create New 4 Digits PIN" (case
        // ignored) or Done does nothing.
        tvCreatePin.setText(R.string.stCreateNewPIN);
    }

    /**
     * Attaches all keypad behaviour. The two image buttons open an external store page and the
     * Info screen. Every key uses a touch listener that acts on ACTION_DOWN, so input registers on
     * press rather than on release.
     */
    private void setActions() {
        btnPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"));
                startActivity(i);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Info.class));
            }
        });

        // Backspace removes one digit from Password and one mask character from pass together,
        // which keeps their lengths equal. Returning true consumes ACTION_DOWN, which is what lets
        // the later ACTION_UP arrive and restore the key colour.
        btnBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnBack.setTextColor(Color.parseColor("#334854"));

                    // With nothing typed, a press only changes the key colour, so substring is
                    // never called on an empty string.
                    if (Password.length() > 0) {
                        Password = Password.substring(0, Password.length() - 1);
                        // pass.length() is the TextView's character count. For example, after
                        // typing 1, 2, 3 the display "***" becomes "**" while Password "123"
                        // becomes "12".
                        pass.setText(pass.getText().toString().substring(0, pass.length() - 1));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnBack.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        // Done drives a two-stage flow keyed on the label text. In stage one it saves the typed
        // PIN and asks for it again. In stage two it either stores the PIN and moves on, or resets
        // everything back to stage one.
        btnDone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (tvCreatePin.getText().toString().equalsIgnoreCase("Create New 4 Digits PIN")) {
                        // Exactly passLimit digits are needed to advance. Since digit keys stop
                        // accepting input at the limit, shorter entry is the only way this check
                        // fails.
                        if (Password.length() == passLimit) {
                            tvCreatePin.setText("Please confirm your new PIN");
                            // The first PIN is moved into RePassword and the entry is cleared, so
                            // the confirmation is typed from scratch against that saved value.
                            RePassword = Password;
                            Password = "";
                            pass.setText("");
                        } else
                            Toast.makeText(getApplicationContext(), "PIN min length is 4", Toast.LENGTH_LONG).show();
                    } else if (tvCreatePin.getText().toString().equalsIgnoreCase("Please confirm your new PIN")) {
                        // Both the length and the content must match. For example, "1234" then
                        // "1234" passes, while "1234" then "1235" takes the reset branch.
                        if (Password.length() == passLimit && RePassword.contentEquals(Password)) {
                            // The PIN is saved as a plain string under the "pass" key. commit
                            // writes synchronously, so the value is on disk before MailRegister
                            // starts.
                            ed.putString("pass", Password);
                            ed.commit();

                            // finish removes this screen, so going back from MailRegister does not
                            // return to PIN entry.
                            startActivity(new Intent(PinRegister.this, MailRegister.class));
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "PIN doesn't match. Please try again.", Toast.LENGTH_LONG).show();
                            // On a mismatch both stored entries, the mask and the label are reset,
                            // so the user restarts at stage one and must type the first PIN again.
                            RePassword = "";
                            Password = "";
                            pass.setText("");
                            tvCreatePin.setText("Create New 4 Digits PIN");
                        }
                    }
                }
                return true;
            }
        });

        // The ten digit handlers differ only in the digit they append. On press each darkens its
        // key and, if fewer than passLimit digits are present, appends the digit to Password and
        // one "*" to pass. On release it restores the white text.
        btn0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn0.setTextColor(Color.parseColor("#334854"));
                    // This guard caps entry. Pressing 1, 2, 3, 4, 5 leaves Password at "1234" and
                    // the display at "****", because the fifth press fails 4 < 4.
                    if (Password.length() < passLimit) {
                        Password += "0";
                        // The display shows only asterisks, so the backspace handler can drop its
                        // last character without knowing which digit it stood for.
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn0.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        // Same pattern as the 0 key. A change to input rules, such as the limit check or the
        // masking, must be repeated in each of the ten handlers to stay consistent.
        btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn1.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password += "1";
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
                        Password += "2";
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
                        Password += "3";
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
                        Password += "4";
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
                        Password += "5";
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
                        Password += "6";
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
                        Password += "7";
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
                        Password += "8";
                        pass.setText(pass.getText().toString() + "*");
                        passLength++;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn8.setTextColor(Color.parseColor("#ffffff"));
                }
                return true;
            }
        });

        // Last of the ten digit keys. Like the others it returns true for every event, so no click
        // listener on the key would ever receive these touches.
        btn9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn9.setTextColor(Color.parseColor("#334854"));
                    if (Password.length() < passLimit) {
                        Password += "9";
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
}
