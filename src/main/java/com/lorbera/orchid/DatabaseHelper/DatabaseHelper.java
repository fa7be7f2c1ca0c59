/*
 * Keeps a local SQLite copy of children's details in one table named children, which is created on
 * first open and recreated on upgrade. Most write methods open a writable database, run one
 * insert, update or delete and close it. Reads return a row count, a raw cursor, or a list of
 * SubSetter objects built from every row. Updates find a row by kid id plus the child's name
 * before the edit, while single deletes match by name alone.
 */
package com.lorbera.orchid.DatabaseHelper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.lorbera.orchid.SetterGetter.SubSetter;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
    private HashMap hp;
    public static final String DATABASE_NAME = "Children.db";
    public static final String CHILDREN_TABLE_NAME = "children";
    public static final String CHILDREN_COLUMN_ID = "id";
    public static final String CHILDREN_COLUMN_NAME = "name";
    public static final String CHILDREN_COLUMN_AGE= "age";
    public static final String CHILDREN_COLUMN_PHONE = "phone";
    public static final String CHILDREN_COLUMN_SCHOOL= "school";
    public static final String CHILDREN_COLUMN_STANDARD = "standard";
    public static final String CHILDREN_KID_ID = "kidid";
    Context context;
    SQLiteDatabase sqLiteDatabase;
    Activity activity;

    public DatabaseHelper(Context context )
    {
        // Version 1 is passed here; raising it makes SQLiteOpenHelper call onUpgrade, which drops
        // all stored children.
        super(context, DATABASE_NAME , null, 1);
        this.context=context;
        // Throws ClassCastException unless the context is an Activity; the activity is needed for
        // the toast in deleteChildren.
        activity=(Activity)context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) { // This Method is for Database Creation First time


        // The id column is a local autoincrement key, kidid holds the id callers pass in, and
        // every other column is stored as text.
        db.execSQL(
                "create table children " +
                        "(id integer primary key autoincrement,name text,age text,kidid text,school text,standard text )"
        );

        sqLiteDatabase=db;            // Declare The Created Sqlite Data Base ...
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS children");   // Drop the Children table and create it again
        onCreate(db);
    }

    // Function to insert child's details
    public void insertChildren (String name,String age,String school,String standard,String id )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();   // Insert Respective Datas to Column...
        contentValues.put("name", name);
        contentValues.put("age", age);
        contentValues.put("school", school);
        contentValues.put("standard", standard);
        contentValues.put("kidid", id);
        db.insert("children", null, contentValues);         // Insert Respective Datas to Column...
        db.close();
    }

    public Cursor getData(int id) {                   // Used To Retrieve One Data From Database...
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches the local autoincrement id, not kidid, and the cursor is returned open for the
        // caller to close.
        Cursor res =  db.rawQuery( "select * from children where id=" + id + "", null );
        return res;
    }

    public int numberOfRows()                   // Used To Retrieve Number Of Rows Of The Table..
    {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, CHILDREN_TABLE_NAME);
        return numRows;
    }

    public void updateChildren (String name,String age,String school,String standard,String id,String oldname )
    { // Function to Update the records; the row is found by its kid id and its name before the edit
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("age", age);
        contentValues.put("school", school);
        contentValues.put("standard", standard);
        contentValues.put("kidid", id);
        // Example: kidid 7 with oldname X renamed to Y sets name Y on every row having kidid 7 and
        // name X; if no row has name X, nothing changes.
        db.update("children", contentValues, "kidid = ? and name = ? ", new String[] { id, oldname } );
        db.close();
    }

    public void delete()
    {
        // To Delete All records
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete("children", null , null);
        db.close();
    }

    public void deleteChildren (String name)
    {
        // To delete single record
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this name across all kid ids; the toast appears only when exactly
        // one row went, so zero or several deletions stay silent.
        int del = db.delete("children", "name = ? ", new String[] { name } );
        if(del == 1)
        {
            Toast.makeText(activity, "Delete Successfully", Toast.LENGTH_SHORT).show();
        }

    }

    public ArrayList<SubSetter> getAllChildren()
    {
        ArrayList<SubSetter> array_list = new ArrayList<SubSetter>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from children", null );
        // On an empty table the cursor already sits past the end, so the loop is skipped and an
        // empty list is returned.
        res.moveToFirst();
        while(res.isAfterLast() == false){


            SubSetter subSetter = new SubSetter();  // We can retrive the Multiple Record

            subSetter.setName(res.getString(res.getColumnIndex(CHILDREN_COLUMN_NAME)));
            subSetter.setAge(res.getString(res.getColumnIndex(CHILDREN_COLUMN_AGE)));
            subSetter.setSchoolname(res.getString(res.getColumnIndex(CHILDREN_COLUMN_SCHOOL)));
            subSetter.setStandard(res.getString(res.getColumnIndex(CHILDREN_COLUMN_STANDARD)));
            // The item id comes from the kidid column, not the local autoincrement id.
            subSetter.setId(res.getString(res.getColumnIndex(CHILDREN_KID_ID)));


            array_list.add(subSetter);

            res.moveToNext();
        }
        res.close();
        db.close();
        return array_list;

    }




}
