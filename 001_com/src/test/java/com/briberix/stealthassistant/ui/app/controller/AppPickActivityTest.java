/*
 * Checks AppPickActivity's list of installed device apps and how a pick reaches WorkService. setUp
 * installs three apps, one of them with a native library path under arm64, then hosts the service
 * and waits until all three are listed. Tapping an ordinary app stores it as the service's current
 * item and finishes with RESULT_OK. Tapping the arm64 app shows an install prompt instead and
 * stores nothing.
 */
package com.briberix.stealthassistant.ui.app.controller;

import static com.briberix.stealthassistant.TestSupport.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.briberix.stealthassistant.service.WorkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class AppPickActivityTest {

    private WorkService service;
    private AppPickActivity pick;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.installDeviceApp("com.example.cam", "Camera", null);
        TestSupport.installDeviceApp("com.example.notes", "Notes", null);
        // The native library path under arm64 marks this app as 64-bit, the case the second test
        // expects to get the install prompt.
        TestSupport.installDeviceApp("com.example.big", "Big Game", "/data/app/big/lib/arm64");
        service = TestSupport.hostWorkService(app);
        pick = Robolectric.buildActivity(AppPickActivity.class).setup().get();
        grid = pick.findViewById(R.id.rv_app_list);
        // Loading is asynchronous, so the test waits for all three entries before typing any
        // filter.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void clickPicksTheAppAndReturnsOk() {
        ((EditText) pick.findViewById(R.id.et_search_app)).setText("nOT");
        itemView(grid, 0).performClick();
        assertEquals("com.example.notes", service.getCurrentItem().getPackageName());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void filterIgnoresCaseAndA64BitAppGetsTheInstallPrompt() {
        EditText search = pick.findViewById(R.id.et_search_app);
        search.setText("CAM");
        // The filter applies as soon as the text changes, with no extra step.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Camera", pick.mAdapter.getData().get(0).getLabel());
        search.setText("");
        assertEquals(3, grid.getAdapter().getItemCount());
        // With the filter cleared, Big Game is first in the list, so this tap brings up the prompt
        // ending with its label.
        itemView(grid, 0).performClick();
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(prompt.isShown() && prompt.getText().toString().endsWith("Big Game"));
        // No app is stored and the picker stays open.
        assertNull(service.getCurrentItem());
        assertFalse(pick.isFinishing());
    }
}
