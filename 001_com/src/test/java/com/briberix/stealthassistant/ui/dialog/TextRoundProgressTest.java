/*
 * Inflates the download-progress dialog layout under Robolectric and checks that the ring view
 * read each XML attribute into its matching field. It then checks that setProgress caps values
 * above max and rejects negatives without changing the stored progress.
 */
package com.briberix.stealthassistant.ui.dialog;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.briberix.stealthassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextRoundProgressTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Inflated with a null root, so the view has no parent and gets no layout params from one.
     * JUnit makes a new test instance for each method, so every test gets a fresh ring.
     */
    private final TextRoundProgress ring = View.inflate(ctx, R.layout.dialog_download_progress, null)
            .findViewById(R.id.trp_download);

    /**
     * Converts a value in the given unit to pixels with the test resources' display metrics. The
     * expected sizes therefore follow whatever density Robolectric sets instead of assuming one.
     */
    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, ctx.getResources().getDisplayMetrics());
    }

    @Test
    public void downloadLayoutAttributesReachTheirFields() {
        assertEquals(100, ring.max);
        assertEquals(px(TypedValue.COMPLEX_UNIT_SP, 18), ring.percentTextSize, 0.01f);
        assertEquals(px(TypedValue.COMPLEX_UNIT_SP, 13), ring.textSize, 0.01f);
        assertEquals(px(TypedValue.COMPLEX_UNIT_DIP, 6), ring.ringWidth, 0.01f);
        assertEquals(px(TypedValue.COMPLEX_UNIT_DIP, 6), ring.progressWidth, 0.01f);
        assertEquals(ctx.getColor(R.color.colorPrimary), ring.progressColor);
        assertEquals(ctx.getColor(R.color.grey), ring.ringColor);
        assertEquals(ctx.getColor(R.color.black), ring.textColor);
        assertEquals(-90, ring.startAngle);
        assertEquals(ctx.getString(R.string.downloading), ring.text);
        assertTrue(ring.showText);
        assertFalse(ring.customFont);
    }

    @Test
    public void progressIsClampedToMaxAndNeverNegative() {
        ring.setProgress(40);
        assertEquals(40, ring.getProgress());
        ring.setProgress(150);
        // 150 is above max 100, so the stored value is capped at 100 rather than rejected.
        assertEquals(100, ring.getProgress());
        assertThrows(IllegalArgumentException.class, () -> ring.setProgress(-1));
        // The rejected -1 leaves the earlier capped value of 100 in place.
        assertEquals(100, ring.getProgress());
    }
}
