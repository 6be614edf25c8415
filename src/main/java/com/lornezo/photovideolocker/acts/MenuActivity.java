/*
 * Shows the locker folders stored in the database for one media type at a time, lets the user add,
 * open and delete them, and opens the PIN and language settings. The field type holds the type on
 * show: showFolders sets it, and the add, open and delete handlers read it when they run, so each
 * acts on the tab currently selected. The folders list is the same object the ArrayAdapter shows,
 * so showFolders refills it in place and notifies the adapter instead of replacing it. The saved
 * language is applied before the layout is inflated.
 */
package com.lornezo.photovideolocker.acts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.adapters.DbAdapter;
import com.lornezo.photovideolocker.adapters.SettingsAdapter;
import com.lornezo.photovideolocker.auth.ChangePIN;
import com.lornezo.photovideolocker.utilities.Utils;

import java.util.ArrayList;

/**
 * The screen after unlocking: the locker folders of one type, photos or videos, and the settings.
 */
public class MenuActivity extends AppCompatActivity {

    Context context;
    SharedPreferences pref;
    DbAdapter dbAdapter;
    String type;
    ArrayList<String> folders;
    ArrayAdapter<String> foldersAdp;
    TextView tvPhotos, tvVideos;
    ListView lvFolders, lvSettings;
    Button btnAddFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pref = getSharedPreferences("ab_pvl", Context.MODE_PRIVATE);
        // Runs before setContentView so that the strings inflated with the layout resolve in the
        // saved language.
        applyLang();
        setContentView(R.layout.menu_act);
        init();
        setActions();
    }

    /**
     * Applies the language saved by ChangeLang.
     */
    private void applyLang() {
        // With no saved choice, the device language stays in effect.
        String lang = pref.getString("languages", null);
        if (lang != null)
            ChangeLang.applyLocale(getBaseContext(), lang);
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbAdapter = new DbAdapter(context);
        tvPhotos = findViewById(R.id.tvPhotos);
        tvVideos = findViewById(R.id.tvVideos);
        lvFolders = findViewById(R.id.lvFolders);
        lvSettings = findViewById(R.id.lvSettings);
        btnAddFolder = findViewById(R.id.btnAddFolder);

        folders = new ArrayList<>();
        foldersAdp = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, folders);
        lvFolders.setAdapter(foldersAdp);
        lvSettings.setAdapter(new SettingsAdapter(context,
                new String[]{getString(R.string.changePin), getString(R.string.changeLang)},
                new int[]{R.drawable.ic_pin, R.drawable.ic_lang}));

        // MediaPerGalleryFolder sets "frag" to 1 after locking videos.
        showFolders(pref.getInt("frag", 0) == 1 ? Utils.VidType : Utils.PhType);
    }

    /**
     * Rebuilds the visible list for mType from one string of names separated by absTechniTest.
     * Splitting can yield empty pieces, so they are skipped: a string starting with the separator
     * gives an empty first element, and an empty string splits to a single empty element.
     */
    private void showFolders(String mType) {
        type = mType;
        // Marks exactly one tab as selected, matching the type on show.
        tvPhotos.setSelected(type.contentEquals(Utils.PhType));
        tvVideos.setSelected(type.contentEquals(Utils.VidType));
        folders.clear();
        for (String name : dbAdapter.getFoldersNames(type).split("absTechniTest")) {
            if (!name.isEmpty())
                folders.add(name);
        }
        foldersAdp.notifyDataSetChanged();
    }

    private void setActions() {
        tvPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolders(Utils.PhType);
            }
        });
        tvVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolders(Utils.VidType);
            }
        });

        btnAddFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText etName = new EditText(context);
                etName.setHint(R.string.folderName);
                new AlertDialog.Builder(context)
                        .setTitle(R.string.addFolder)
                        .setView(etName)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is trimmed, so input made only of spaces counts as
                                // empty and is refused with a toast instead of being stored.
                                String name = etName.getText().toString().trim();
                                if (name.isEmpty()) {
                                    Toast.makeText(context, R.string.emptyFolderName, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Stored under the type on show, then the list is reloaded
                                    // from the database so it reflects what was saved.
                                    dbAdapter.insertData(name, type);
                                    showFolders(type);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });

        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, MediaPerAppFolder.class);
                i.putExtra("folderName", folders.get(position));
                i.putExtra("folderType", type);
                startActivity(i);
            }
        });

        lvFolders.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Read before the dialog opens, so the folder deleted is the one pressed even
                // though showFolders later refills the list.
                final String name = folders.get(position);
                new AlertDialog.Builder(context)
                        .setTitle(name)
                        .setMessage(R.string.deleteFolder)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The database row is matched by both the name and the current
                                // type.
                                dbAdapter.delete(name, type);
                                showFolders(type);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
                // Returning true consumes the long press, so it is not also reported as a tap that
                // would open the folder.
                return true;
            }
        });

        lvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions follow the array order given to SettingsAdapter in init: 0 is
                // change PIN, and any other row is change language.
                startActivity(new Intent(context, position == 0 ? ChangePIN.class : ChangeLang.class));
            }
        });
    }
}
