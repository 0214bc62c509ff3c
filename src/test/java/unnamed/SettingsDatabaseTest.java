/*
 * Checks SettingsDatabase through its get and put methods: one value for each type, defaults for
 * missing keys, and a key overwritten with a value of another type. A shadow of SQLiteCursor then
 * counts closes to show that each read releases its cursor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.database.sqlite.SQLiteCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.ralmemex.sysclock.free.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {

    @Test
    public void storesIntsBooleansAndStringsWithDefaultsForMissingKeys() {
        SettingsDatabase store = WallpaperHost.freshStore();
        // The value has its high bit set, so the round trip also covers a negative int.
        store.putInt("color", 0x8899CCFF);
        store.putBoolean("sync", false);
        store.putString("format", "HH:mm");

        assertEquals(0x8899CCFF, store.getInt("color", 0));
        assertFalse(store.getBoolean("sync", true));
        assertEquals("HH:mm", store.getString("format", "hh:mm"));
        // Each getter returns the given default when the key has no row.
        assertEquals(7, store.getInt("missing", 7));
        assertTrue(store.getBoolean("missing", true));
        assertEquals("hh:mm", store.getString("missing", "hh:mm"));

        store.putBoolean("sync", true);
        assertTrue(store.getBoolean("sync", false));
        // The key holds one value, whatever its type
        store.putString("color", "red");
        assertEquals("red", store.getString("color", ""));
    }

    @Test
    @Config(shadows = CountedCursor.class)
    public void eachReadClosesItsCursor() {
        SettingsDatabase store = WallpaperHost.freshStore();
        store.putInt("color", 0x8899CCFF);
        // Counting starts after the put, so only the three reads below are counted.
        CountedCursor.closed = 0;
        store.getInt("color", 0);
        store.getBoolean("missing", true);
        store.getString("missing", "");
        // One close for each read, including the two that found no row.
        assertEquals(3, CountedCursor.closed);
    }

    /** Counts the cursors that are closed, and closes them. */
    @Implements(SQLiteCursor.class)
    public static class CountedCursor {
        /**
         * Static, so every shadowed cursor adds to one shared count that the test resets.
         */
        static int closed;
        @RealObject private SQLiteCursor cursor;

        @Implementation
        protected void close() {
            closed++;
            // Calls the real close directly, so the cursor is really closed; calling close on the
            // cursor itself would run this shadow again.
            reflector(Closer.class, cursor).close();
        }

        @ForType(SQLiteCursor.class)
        interface Closer {
            @Direct
            void close();
        }
    }
}
