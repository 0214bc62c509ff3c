package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralmemex.sysclock.free.WallpaperHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {

    @Test
    public void storesIntsBooleansAndStringsWithDefaultsForMissingKeys() {
        SettingsDatabase store = WallpaperHost.freshStore();
        store.putInt("color", 0x8899CCFF);
        store.putBoolean("sync", false);
        store.putString("format", "HH:mm");

        assertEquals(0x8899CCFF, store.getInt("color", 0));
        assertFalse(store.getBoolean("sync", true));
        assertEquals("HH:mm", store.getString("format", "hh:mm"));
        assertEquals(7, store.getInt("missing", 7));
        assertTrue(store.getBoolean("missing", true));
        assertEquals("hh:mm", store.getString("missing", "hh:mm"));

        store.putBoolean("sync", true);
        assertTrue(store.getBoolean("sync", false));
        // The key holds one value, whatever its type
        store.putString("color", "red");
        assertEquals("red", store.getString("color", ""));
    }
}
