/*
 * Keeps recorded positions and events on disk until they are delivered, through one shared helper
 * returned by getInstance. insertPoint and insertEvent write the new row id back onto the passed
 * object. markSent, deletePoints and markEventsSent later find rows only by that id. pendingPoints
 * and pendingEvents rebuild objects from unsent rows, oldest id first, with their row ids set. The
 * query and write methods are synchronized on the helper, so calls from different threads run one
 * at a time.
 */
package app.jalranix.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// SQLite store for queued GPS points (`points`) and a capped event log (`events`).
public final class LocationDb extends SQLiteOpenHelper {
    /**
     * At version 1 the database had no events table; onUpgrade adds it when moving past that
     * version.
     */
    private static final int DB_VERSION = 2;
    /**
     * Row count that insertEvent trims the events table back down to.
     */
    private static final int EVENT_CAP = 5000;
    public static LocationDb instance;

    /**
     * Static synchronization means two threads can never each build a helper. Holding the
     * application context keeps no single activity alive.
     */
    public static synchronized LocationDb getInstance(Context context) {
        if (instance == null) {
            LocationDb db = new LocationDb(context.getApplicationContext(), "points.db", null, DB_VERSION);
            // Write-ahead logging lets reads go on while a write is in progress.
            db.setWriteAheadLoggingEnabled(true);
            instance = db;
        }
        return instance;
    }

    public LocationDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override public final void onCreate(SQLiteDatabase db) {
        // Optional measurements are nullable so missing values can be stored as NULL. state starts
        // at 0, which every unsent-point query filters on.
        db.execSQL("create table points (id integer primary key autoincrement, t integer not null,"
                + " lat real not null, lon real not null, acc real, speed real, bearing real,"
                + " alt real, batt real, charging integer not null default -1,"
                + " state integer not null default 0)");
        // The (state, id) index serves the "state = 0 order by id" filter and sort used when
        // counting and reading pending points.
        db.execSQL("create index points_state on points (state, id)");
        // "if not exists" matches the statement in onUpgrade, so the same table definition is safe
        // on either path.
        db.execSQL("create table if not exists events (id integer primary key autoincrement,"
                + " t integer not null, kind text not null, detail text not null default '',"
                + " lat real, lon real, batt integer not null default -1,"
                + " sent integer not null default 0)");
        db.execSQL("create index if not exists events_sent on events (sent, id)");
    }

    /**
     * Only the step from version 1 does anything; the points table is left as it is. A later
     * version without a new branch changes nothing.
     */
    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("create table if not exists events (id integer primary key autoincrement,"
                    + " t integer not null, kind text not null, detail text not null default '',"
                    + " lat real, lon real, batt integer not null default -1,"
                    + " sent integer not null default 0)");
            db.execSQL("create index if not exists events_sent on events (sent, id)");
        }
    }

    public final synchronized int countPoints() {
        // Points marked sent (state 2) are excluded from the count.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "points", "state = 0");
    }

    // Unsent points plus unsent events.
    public final synchronized int countPending() {
        // countPoints takes the same monitor again, which Java allows because intrinsic locks are
        // reentrant.
        return countPoints() + (int) DatabaseUtils.queryNumEntries(
                getReadableDatabase(), "events", "sent = 0");
    }

    // NULL column value becomes NaN.
    public static double doubleOrNaN(Cursor cursor, int index) {
        // Reading a NULL column gives NaN; nanToNull reverses this on write, so a missing value
        // survives a store and reload.
        return cursor.isNull(index) ? Double.NaN : cursor.getDouble(index);
    }

    public static Double nanToNull(double value) {
        return Double.isNaN(value) ? null : value;
    }

    // Append one event. Every 100th id the table is trimmed to EVENT_CAP rows.
    public final synchronized void insertEvent(LocationFix fix) {
        ContentValues cv = new ContentValues();
        cv.put("t", fix.createdAt);
        cv.put("kind", fix.label);
        cv.put("detail", fix.note != null ? fix.note : "");
        // Without a valid fix, lat and lon are written as SQL NULL rather than stale numbers.
        cv.put("lat", fix.isValid() ? fix.latitude : null);
        cv.put("lon", fix.isValid() ? fix.longitude : null);
        cv.put("batt", fix.battery);
        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 on failure. Since -1 % 100 is -1, a failed insert never triggers the
        // trim.
        fix.rowId = db.insert("events", null, cv);
        // The trim check runs only on ids that are multiples of 100. Example: at id 5,200 with
        // 5,103 rows, extra is 103.
        if (fix.rowId % 100 == 0) {
            // Prefer discarding delivered rows, then the oldest unsent ones.
            long n = DatabaseUtils.queryNumEntries(db, "events");
            long extra = n - EVENT_CAP;
            // "sent desc" puts delivered rows (sent = 1) first, oldest id first among them.
            // Undelivered rows are removed only once no delivered ones are left.
            if (extra > 0) db.execSQL("delete from events where id in (select id from events"
                    + " order by sent desc, id limit " + extra + ")");
        }
    }

    /**
     * sample.rowId must come from insertPoint or pendingPoints; otherwise the update matches no
     * row.
     */
    public final synchronized void markSent(PositionSample sample) {
        ContentValues cv = new ContentValues();
        cv.put("state", 2);
        // The point is found by its row id.
        getWritableDatabase().update("points", cv, "id = ?",
                new String[]{Long.toString(sample.rowId)});
    }

    // Delete the given points in one transaction.
    public final synchronized void deletePoints(List<PositionSample> sentPoints) {
        // Running every delete in one transaction means either all listed points are removed or,
        // if one fails, none are. An empty list commits an empty transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PositionSample p : sentPoints) db.delete("points", "id = ?",
                    new String[]{Long.toString(p.rowId)});
            db.setTransactionSuccessful();
        } finally { db.endTransaction(); }
    }

    // Append one recorded point and keep its row id.
    public final synchronized void insertPoint(PositionSample p) {
        ContentValues cv = new ContentValues();
        cv.put("t", p.time);
        // Latitude and longitude are written as they are, because both columns are NOT NULL. The
        // optional fields go through nanToNull.
        cv.put("lat", p.latitude);
        cv.put("lon", p.longitude);
        cv.put("acc", nanToNull(p.accuracy));
        cv.put("speed", nanToNull(p.speed));
        cv.put("bearing", nanToNull(p.bearing));
        cv.put("alt", nanToNull(p.altitude));
        cv.put("batt", nanToNull(p.battery));
        cv.put("charging", p.charging);
        // The id is stored so the same object can later be marked sent or deleted.
        p.rowId = getWritableDatabase().insert("points", null, cv);
    }

    // Oldest unsent points first.
    public final synchronized List<PositionSample> pendingPoints(int limit) {
        List<PositionSample> points = new ArrayList<>();
        // The limit is passed as a bound string argument, so only a number comes from the caller.
        try (Cursor c = getReadableDatabase().rawQuery("select id, t, lat, lon, acc, speed, bearing,"
                + " alt, batt, charging from points where state = 0 order by id limit ?",
                new String[]{Integer.toString(limit)})) {
            while (c.moveToNext()) {
                // Column indexes follow the select list; lat and lon use getDouble directly
                // because they can never be NULL.
                PositionSample p = new PositionSample(c.getLong(1), c.getDouble(2), c.getDouble(3),
                        doubleOrNaN(c, 4), doubleOrNaN(c, 5), doubleOrNaN(c, 6), doubleOrNaN(c, 7),
                        doubleOrNaN(c, 8), c.getInt(9));
                p.rowId = c.getLong(0);
                points.add(p);
            }
        }
        return points;
    }

    // Oldest unsent events first.
    public final synchronized List<LocationFix> pendingEvents(int limit) {
        List<LocationFix> events = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("select id, t, kind, detail, lat, lon, batt"
                + " from events where sent = 0 order by id limit ?", new String[]{Integer.toString(limit)})) {
            while (c.moveToNext()) {
                // Columns are taken in select order: t, kind, detail, lat, lon, batt. NULL
                // coordinates become NaN.
                LocationFix e = new LocationFix(c.getLong(1), c.getString(2), c.getString(3),
                        doubleOrNaN(c, 4), doubleOrNaN(c, 5), c.getInt(6));
                e.rowId = c.getLong(0);
                events.add(e);
            }
        }
        return events;
    }

    /**
     * Delivered events are flagged rather than deleted, which makes them the first rows
     * insertEvent removes when it trims.
     */
    public final synchronized void markEventsSent(List<LocationFix> events) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sent", 1);
        db.beginTransaction();
        try {
            for (LocationFix e : events) db.update("events", cv, "id = ?",
                    new String[]{Long.toString(e.rowId)});
            db.setTransactionSuccessful();
        } finally { db.endTransaction(); }
    }
}
