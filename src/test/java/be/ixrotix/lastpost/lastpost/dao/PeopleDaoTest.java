/*
 * Runs PeopleDao against Robolectric's SQLite, with a new open before and a close after each test.
 * The starting rows are the ones DBController loads from the raw data file when it creates the
 * table.
 */
package be.ixrotix.lastpost.lastpost.dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import be.ixrotix.lastpost.lastpost.model.People;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PeopleDaoTest {
    private PeopleDao peopleDao;

    @Before
    public void open() {
        peopleDao = new PeopleDao(RuntimeEnvironment.getApplication());
        peopleDao.open();
    }

    @After
    public void close() {
        peopleDao.close();
    }

    @Test
    public void tableStartsWithTheRowsOfTheDataFile() {
        // Eight rows at the start, one for each line of the data file.
        assertEquals(8, peopleDao.getAllPeople().size());
        People meninGate = peopleDao.getInfo(1);
        assertEquals(50.8519, meninGate.getLatitude(), 1e-9);
        assertEquals(2.8913, meninGate.getLongitude(), 1e-9);
    }

    @Test
    public void insertUpdateDeleteAndRead() {
        // insert returns the new row's id. A second row with the same id returns -1 and adds
        // nothing, as the count of 9 shows.
        assertEquals(100, peopleDao.insert(new People(100, 50.0, 3.0)));
        assertEquals(-1, peopleDao.insert(new People(100, 51.0, 4.0)));
        assertEquals(9, peopleDao.getAllPeople().size());

        // update returns how many rows changed: 1 for an existing id, 0 for an unknown one.
        assertEquals(1, peopleDao.update(new People(100, 52.0, 5.0)));
        assertEquals(52.0, peopleDao.getInfo(100).getLatitude(), 1e-9);
        assertEquals(0, peopleDao.update(new People(101, 52.0, 5.0)));

        // Only the id selects the row, so the coordinates passed here do not matter; getInfo then
        // returns null.
        peopleDao.delete(new People(100, 0, 0));
        assertNull(peopleDao.getInfo(100));
        assertEquals(8, peopleDao.getAllPeople().size());
    }
}
