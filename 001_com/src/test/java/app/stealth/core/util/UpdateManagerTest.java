package app.stealth.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateManagerTest {

    @Test
    public void isNewerComparesPartsAsNumbers() {
        assertTrue(UpdateManager.isNewer("1.10", "1.9"));
        assertTrue(UpdateManager.isNewer("1.2.1", "1.2"));
        assertTrue(UpdateManager.isNewer("2", "1.9.9"));
        assertFalse(UpdateManager.isNewer("1.2.0", "1.2"));
        assertFalse(UpdateManager.isNewer("1.0", "1.0.1"));
        assertFalse(UpdateManager.isNewer("1.9", "1.10"));
        assertFalse(UpdateManager.isNewer("1.x", "1.0"));
        assertFalse(UpdateManager.isNewer("", "1.0.0"));
    }
}
