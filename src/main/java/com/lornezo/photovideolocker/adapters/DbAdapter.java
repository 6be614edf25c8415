/*
 * Stores folder records, each a name and a type, in a single SQLite table and offers insert,
 * lookup by type, rename and delete on it. DbAdapter keeps one DBHelper and asks it for a writable
 * database in every method, so the table is created on the first call rather than in the
 * constructor. Folder names for a type come back as one delimited string instead of a list, so
 * callers must split it on the same separator.
 */
package com.lornezo.photovideolocker.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DbAdapter {

    /**
     * Opens and creates the database lazily; its constants name the table and columns that every
     * query here uses.
     */
    private  DBHelper helper;

    public DbAdapter(Context context)
    {
        helper = new DBHelper(context);
    }

    /**
     * Returns the new row's _id, or -1 if SQLite rejects the insert; nothing here stops two rows
     * having the same name and type.
     */
    public long insertData(String folderName, String folderType)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(DBHelper.FolderName, folderName);
        cv.put(DBHelper. FolderType, folderType);

        return db.insert(DBHelper.TABLE_NAME, null, cv);
    }
    /**
     * Builds one string in which every matching name is followed by the separator, e.g. folders
     * "A" and "B" give "AabsTechniTestBabsTechniTest"; with no match the result is empty.
     */
    public String getFoldersNames(String type)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        String columns[] = {DBHelper.FolderName};

        Cursor cursor = db.query(DBHelper.TABLE_NAME, columns, DBHelper.FolderType + " = ?",
                new String[]{type}, null, null, null);

        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext())
        {
            int index = cursor.getColumnIndex(DBHelper.FolderName);

            String mFolderName = cursor.getString(index);

            buffer.append(mFolderName + "absTechniTest");
        }
        cursor.close();

        return  buffer.toString();
    }
    /**
     * Renames by primary key, with the id passed as a string and bound to the placeholder; returns
     * how many rows changed, 0 when the id is absent.
     */
    public int update(String folderName, String folderID)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.FolderName, folderName);
        String[] whereArgs= {folderID};
        int count =db.update(DBHelper.TABLE_NAME, cv, DBHelper.ID+" =? ",whereArgs );
        return count;
    }
    /**
     * Removes every row whose name and type both match, so duplicates go together; returns the
     * number removed.
     */
    public int delete(String folderName, String type)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] whereClause = {DBHelper.FolderName, DBHelper.FolderType};
        String[] whereArgs ={folderName, type};
        int count =db.delete(DBHelper.TABLE_NAME ,whereClause[0]+" =? AND "+whereClause[1]+" =? ",whereArgs);
        return  count;
    }

    /**
     * The framework calls onCreate the first time the file is opened and onUpgrade when
     * DATABASE_VERSION is higher than the stored version.
     */
    static class DBHelper extends SQLiteOpenHelper
    {
        private static final String DATABASE_NAME = "absPhVidLkr";    // Database Name
        private static final String TABLE_NAME = "MEDIAFOLDERS";   // Table Name
        private static final int DATABASE_VERSION = 1;            // Database Version
        private static final String ID = "_id";              // Column I (Primary Key)
        private static final String FolderName = "FolderName";    //Column II
        private static final String FolderType= "FolderType";    // Column III

        private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FolderName + " VARCHAR(255), " + FolderType + " VARCHAR(255));";
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        private Context context;

        DBHelper(Context mContext)
        {
            super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = mContext;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

            try {
                db.execSQL(CREATE_TABLE);
            }
            catch (SQLException e)
            {
                // SQL errors are shown as a short toast instead of being thrown to the caller.
                Toast.makeText(context,""+e,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            try {
                // Dropping and recreating the table means all stored folder rows are lost when the
                // version rises.
                db.execSQL(DROP_TABLE);
                onCreate(db);
            }
            catch (SQLException e) {
                Toast.makeText(context,""+e,Toast.LENGTH_SHORT).show();
            }
        }
    }


}
