/*
 * Checks that the launcher intent resolves to ActivityMain first. Once its two RecyclerViews get
 * adapters from background loading, it checks that the balance, both non-empty grids and the image
 * slider are on screen.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;

public class LauncherTest extends AppTestSupport {

    @Test
    public void launcherShowsTheHomeScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        // Only the first match is checked, so another launcher activity listed after ActivityMain
        // would not fail the test.
        assertEquals(ActivityMain.class.getName(), launchers.get(0).activityInfo.name);

        ActivityMain activity = start(ActivityMain.class);
        RecyclerView services = activity.findViewById(R.id.rvService);
        RecyclerView reports = activity.findViewById(R.id.rvService2);
        // Both adapters may still be null right after start, so the test waits for both before
        // reading item counts.
        waitFor(() -> services.getAdapter() != null && reports.getAdapter() != null);
        assertTrue(activity.findViewById(R.id.bal).isShown());
        assertTrue(services.isShown() && services.getAdapter().getItemCount() > 0);
        assertTrue(reports.isShown() && reports.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageSlider).getVisibility());
    }
}
