/*
 * Asks for an e-mail address and checks it against the platform's address pattern after trimming.
 * On success it stores the address under "email" in the ab_pvl preferences and moves on to
 * MenuActivity.
 */
package com.lornezo.photovideolocker.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.acts.MenuActivity;

/**
 * Saves the e-mail address that a forgotten PIN is mailed to.
 */
public class MailRegister extends AppCompatActivity {

    EditText etEmail;
    Button btnSave;
    SharedPreferences pref;
    SharedPreferences.Editor ed;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_register);
        context = this;
        pref = getSharedPreferences("ab_pvl", MODE_PRIVATE);
        ed = pref.edit();
        etEmail = findViewById(R.id.etEmail);
        btnSave = findViewById(R.id.btnSaveMail);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getText().toString().trim();
                // An invalid address only shows a toast; the screen stays open for another try.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(context, R.string.invalidMail, Toast.LENGTH_SHORT).show();
                } else {
                    ed.putString("email", email);
                    // commit writes synchronously, so the address is stored before the menu
                    // starts; finish then drops this screen from the back stack.
                    ed.commit();
                    startActivity(new Intent(context, MenuActivity.class));
                    finish();
                }
            }
        });
    }
}
