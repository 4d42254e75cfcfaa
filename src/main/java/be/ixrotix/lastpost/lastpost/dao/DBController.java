/*
 * Ties the app's SQLite file to one fixed name and version. The first open that finds no database
 * runs onCreate, which builds the people table from PeopleDao's statement and loads the raw file's
 * rows. Call open() before using the protected database field, which stays null until then.
 */
package be.ixrotix.lastpost.lastpost.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import be.ixrotix.lastpost.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's database; on creation it makes the people table and fills it from res/raw/people,
 * one "id,latitude,longitude" row a line.
 */
public class DBController extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lastpost.db";
    /**
     * Raising it makes onUpgrade drop the table and rebuild it from the raw file, losing any rows
     * added since.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Needed only to open the raw resource inside onCreate.
     */
    private Context context;

    protected SQLiteDatabase database;

    public DBController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void open() {
        // Creates the file and runs onCreate on first use; later calls reuse the existing
        // database.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PeopleDao.TABLE_CREATE);

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.people)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line needs three comma-separated numbers, such as "1, 50.8519, 2.8913",
                // which becomes id 1 and two doubles after trim. A shorter line or a non-number
                // throws an unchecked exception that the IOException catch does not take.
                String[] row = line.split(",");
                // With no column list, the values must follow the table's column order: id,
                // latitude, longitude.
                db.execSQL("INSERT INTO " + PeopleDao.TABLE_NAME + " VALUES (?, ?, ?);",
                        new Object[] { Integer.valueOf(row[0].trim()), Double.valueOf(row[1].trim()), Double.valueOf(row[2].trim()) });
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + PeopleDao.TABLE_NAME);
        onCreate(db);
    }
}
