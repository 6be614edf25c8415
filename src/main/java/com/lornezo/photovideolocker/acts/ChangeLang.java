/*
 * Lets the user pick an app language from a spinner, applies it to the base context's resources
 * and the default locale, saves its code under "languages" in the "ab_pvl" preferences, and then
 * starts MenuActivity. onCreate must call init before setActions, because the selection listener
 * reads the list and the preferences editor that init creates. A banner ad stays hidden until one
 * has loaded.
 */
package com.lornezo.photovideolocker.acts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lornezo.photovideolocker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class ChangeLang extends AppCompatActivity {

    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor ed;
    /**
     * Spinner labels in display order. The listener maps a selected position back to a label
     * through this list, so it must stay the same list the adapter was built from.
     */
    ArrayList<String> list;
    Spinner spChangeLang;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_lang);
        init();
        initAds();
        setActions();
    }

    private void init() {
        context = this;
        list = new ArrayList<>();

        spChangeLang = findViewById(R.id.spChangeLang);

        pref = context.getSharedPreferences("ab_pvl", Context.MODE_PRIVATE);
        ed = pref.edit();

        // values shown in the language spinner
        list.add("Select Language");
        list.add("Arabic");
        list.add("Dutch");
        list.add("Spanish");
        list.add("Filipino");
        list.add("Japanese");
        list.add("English");

        ArrayAdapter<String> data = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, list);
        data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChangeLang.setAdapter(data);
    }

    private void initAds() {
        mAdView = findViewById(R.id.adViewChangeLang);
        // Hidden at first so no empty space shows; onAdLoaded makes it visible once a banner
        // arrives.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // Each failure sends a fresh request, so requests repeat for as long as loading
                // keeps failing.
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void setActions() {
        spChangeLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Matches on the label, not the position. "Select Language" at position 0 falls
                // through every case, so the first selection a Spinner reports after layout leaves
                // the language unchanged.
                switch (list.get(position)) {
                    case "Arabic": {
                        changeLang("ar");
                        break;
                    }
                    case "Dutch": {
                        changeLang("nl");
                        break;
                    }
                    case "Spanish": {
                        changeLang("es");
                        break;
                    }
                    case "Filipino": {
                        changeLang("fil");
                        break;
                    }
                    case "Japanese": {
                        changeLang("ja");
                        break;
                    }
                    case "English": {
                        // English is applied and saved under the code "values", not a two-letter
                        // language tag.
                        changeLang("values");
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void changeLang(String lang) {
        // Resources are updated first, so any lookup made after this point, including by the next
        // activity, uses the chosen locale.
        applyLocale(getBaseContext(), lang);

        ed.putString("languages", lang);
        // commit writes synchronously and returns only once the value is stored, so the code is in
        // place before MenuActivity starts.
        ed.commit();

        Intent refresh = new Intent(context, MenuActivity.class);
        // to clear back stack
        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP removes the activities above an existing MenuActivity in the task, this screen
        // among them; the EXIT extra travels with the intent.
        refresh.putExtra("EXIT", true);
        startActivity(refresh);
    }

    /** Sets the default locale and the base resources' locale; MenuActivity applies the saved code with it too. */
    static void applyLocale(Context base, String lang) {
        // Builds the locale from the bare language code with no country. updateConfiguration then
        // changes the given context's resources in place.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
    }
}
