/*
 * Stores people as rows of id, latitude and longitude in a SQLite table, through the database
 * handle inherited from DBController. insert, update and delete map a People object to the
 * columns, keyed by its id. getInfo and getAllPeople run SELECT * queries and turn each row into a
 * People with cursorToPeople, which depends on the column order in TABLE_CREATE.
 */
package be.ixrotix.lastpost.lastpost.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import be.ixrotix.lastpost.lastpost.model.People;

import java.util.ArrayList;

public class PeopleDao extends DBController
{

    public static final String TABLE_NAME = "people";
    /**
     * cursorToPeople reads columns by index in this order: id, latitude, longitude.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY, latitude REAL, longitude REAL);";

    public static final String ID = "id";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    private Context context = null;

    public PeopleDao(Context applicationcontext) {
        super(applicationcontext);
        context = applicationcontext;
    }

    public int insert(People people)
    {
        ContentValues values = new ContentValues();
        values.put(ID, people.getId());
        values.put(LATITUDE, people.getLatitude());
        values.put(LONGITUDE, people.getLongitude());

        // Returns the new row id narrowed to int. SQLiteDatabase.insert gives -1 when the row
        // cannot be added, for example a duplicate id.
        return (int) database.insert(TABLE_NAME, null, values);
    }

    public int update(People people)
    {
        ContentValues values = new ContentValues();
        values.put(ID, people.getId());
        values.put(LATITUDE, people.getLatitude());
        values.put(LONGITUDE, people.getLongitude());

        // Returns how many rows matched the id, or 0 when none exists. The id column is also
        // written back with the same value.
        return database.update(TABLE_NAME, values, ID + " = ?",
                new String[] { people.getId().toString() });
    }

    public void delete(People people)
    {
        database.delete(TABLE_NAME, ID + " = ?",
                new String[] { people.getId().toString() });
    }

    public People getInfo(Integer id)
    {
        People people = null;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + ID + "=" + id + ";";

        Cursor cursor = database.rawQuery(selectQuery, null);
        // Every matching row is read and the last one kept. With no match, or a null id that
        // yields id=null, the result stays null.
        if (cursor.moveToFirst()) {
            do {
                people = cursorToPeople(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return people;
    }

    public People cursorToPeople(Cursor cursor) {
        return new People(cursor.getInt(0),cursor.getDouble(1), cursor.getDouble(2));
    }

    public ArrayList<People> getAllPeople()
    {
        // Empty when the table has no rows, never null.
        ArrayList<People> list = new ArrayList<People>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + ";";

        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                People people = cursorToPeople(cursor);
                list.add(people);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

}
