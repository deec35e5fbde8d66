/*
 * Tests DBManager, the singleton over cache_events, against a fresh database in each test. It
 * covers single and batch inserts; queries by id, by earliest time and through a cursor; deletes
 * by id, by time and of the fifty oldest; and rows lasting past close and reopen.
 */
package com.taldatec.statistics.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newAppNewManager() {
        // The manager is a static singleton; each test's application has its own database.
        ReflectionHelpers.setStaticField(DBManager.class, "_instance", null);
    }

    @Test
    public void eventsAreCachedQueriedAndDeleted() {
        DBManager manager = DBManager.getDBManager(context, true);
        manager.add(event(300));
        manager.add(event(100));
        manager.add(event(200));
        manager.add(Arrays.asList(event(400), event(500)));

        List<EventHistory> all = manager.queryAll();
        // Ids follow insert order from AUTOINCREMENT, and queryAll returns them in id order, not
        // time order, so event 300 comes first.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(all));
        assertEquals("event 300", all.get(0).getLogdata());
        // queryEarliest(2) sorts by logtime ascending and keeps two rows: 100 and 200.
        assertEquals(Arrays.asList(100L, 200L), times(manager.queryEarliest(2)));
        // queryFromId(2) returns only ids above 2.
        assertEquals(Arrays.asList(3, 4, 5), ids(manager.queryFromId(2)));
        Cursor cursor = manager.queryTheCursor();
        assertEquals(5, cursor.getCount());
        cursor.close();

        // Rows with logtime strictly below 200 go: 100 is removed and 200 stays.
        manager.deleteByTime(200);
        assertEquals(Arrays.asList(300L, 200L, 400L, 500L), times(manager.queryAll()));
        // Id 1 is event 300. The delete of id 99 also returns true, though no row has that id.
        assertTrue(manager.delete(all.get(0).getId()));
        assertTrue(manager.delete(99));
        assertEquals(Arrays.asList(3, 4, 5), ids(manager.queryAll()));

        DBManager.closeDB();
        // After closeDB, a new manager still reads the rows left in statistics.db.
        assertEquals(Arrays.asList(3, 4, 5), ids(DBManager.getDBManager(context, false).queryAll()));
    }

    @Test
    public void deleteRemovesTheFiftyOldestByTime() {
        DBManager manager = DBManager.getDBManager(context, true);
        List<EventHistory> events = new ArrayList<EventHistory>();
        // Times run from 60 down to 1, so ids rise while times fall.
        for (int time = 60; time > 0; time--)
            events.add(event(time));
        manager.add(events);

        // With no argument, delete removes the 50 smallest logtimes, 1 to 50, leaving 60 down to
        // 51 in id order.
        manager.delete();
        assertEquals(Arrays.asList(60L, 59L, 58L, 57L, 56L, 55L, 54L, 53L, 52L, 51L), times(manager.queryAll()));
    }

    private static EventHistory event(long logtime) {
        EventHistory event = new EventHistory();
        event.setLogdata("event " + logtime);
        event.setLogtime(logtime);
        return event;
    }

    private static List<Integer> ids(List<EventHistory> events) {
        List<Integer> ids = new ArrayList<Integer>();
        for (EventHistory event : events)
            ids.add(event.getId());
        return ids;
    }

    private static List<Long> times(List<EventHistory> events) {
        List<Long> times = new ArrayList<Long>();
        for (EventHistory event : events)
            times.add(event.getLogtime());
        return times;
    }
}
