/*
 * Tests the home screen's module features: the drawer's file list, which shows downloaded lessons
 * and deletes their audio, the module chooser, the modules level list and its adapter, and the
 * local receiver for "TAG_REFRESH". openFiles and homeList wait for the first launch's module
 * fetch, two modules in Module.selectAll, before they drive the drawer or the list. tap sends a
 * touch down and up to the centre of a row and then idles the main looper so the row's handlers
 * run. The selected module is shared through PreferenceConnector keys and Utility's static route
 * list.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welritia.ingles.activity.ChooseModule;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.adapter.ModuleAdapter;
import com.welritia.ingles.adapter.ModuleFragmentAdapter;
import com.welritia.ingles.fragments.BaseFragment;
import com.welritia.ingles.fragments.ModulesFragment;
import com.welritia.ingles.model.Module;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    @Test
    public void updateModulesFillsTheTableAndChooseModulePicksTheSecondWhichRefreshesTheFiles() throws Exception {
        HomeActivity home = openFiles(Robolectric.buildActivity(HomeActivity.class));
        assertEquals("English for Interviews", text(home.findViewById(R.id.module_name)));
        final RecyclerView lessons = (RecyclerView) home.findViewById(R.id.lesson_list);
        // The first module, English for Interviews, lists six lessons.
        assertEquals(6, lessons.getAdapter().getItemCount());

        home.findViewById(R.id.select_module).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseModule.class.getName(), choose.getComponent().getClassName());
        // Stored when a third module was chosen; the list has two now.
        PreferenceConnector.writeInteger(home, "Selected_Module", 2);
        // The chooser must still open when the stored index points past the end of the two-item
        // list.
        ChooseModule chooser = Robolectric.buildActivity(ChooseModule.class, choose).setup().get();
        RecyclerView modules = (RecyclerView) chooser.findViewById(R.id.module_list);
        assertEquals("English for Travel", text(modules.getChildAt(1).findViewById(R.id.module_name)));
        // Tapping the second row stores that module's number, "11", and closes the chooser.
        tap(modules, modules.getChildAt(1));
        assertTrue(chooser.isFinishing());
        assertEquals("11", PreferenceConnector.readString(home, "Selected_Module_No", null));
        ((ModuleAdapter) modules.getAdapter()).remove("English for Interviews");
        // After the first module is removed from the chooser's adapter, one row remains.
        assertEquals(1, modules.getAdapter().getItemCount());
        // Home picks up the new choice on its own, and its header and lesson list change to the
        // travel module's single lesson.
        waitUntil(() -> "English for Travel".equals(text(home.findViewById(R.id.module_name)))
                && lessons.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deleteModuleFilesDeletesADownloadedLessonsAudio() throws Exception {
        // Downloads and unpacks lesson 1's real pack so the file list has something to offer for
        // deletion.
        try (InputStream in = new URL(Utility.getZipFileUrl(1)).openStream();
             FileOutputStream out = new FileOutputStream(Utility.getZipFilePath(1))) {
            in.transferTo(out);
        }
        Utility.unzip(Utility.getZipFilePath(1), "Lesson_1_Pack");
        File audio = new File(Utility.getListenDialogAudioPath(1));
        assertTrue(new File(audio, "dialog_1.mp3").exists());

        HomeActivity home = openFiles(Robolectric.buildActivity(HomeActivity.class));
        RecyclerView lessons = (RecyclerView) home.findViewById(R.id.lesson_list);
        View first = lessons.getChildAt(0);
        assertEquals("Level 1.1", text(first.findViewById(R.id.scoreNumberTv)));
        // Only lesson 1 has files, so only its row shows the delete icon.
        assertEquals(View.VISIBLE, first.findViewById(R.id.deleteIcon).getVisibility());
        assertEquals(View.INVISIBLE, lessons.getChildAt(1).findViewById(R.id.deleteIcon).getVisibility());

        first.findViewById(R.id.base_layout).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming deletes the audio folder but leaves the listen JSON in place.
        assertFalse(audio.exists());
        assertTrue(new File(Utility.getListenJSONPath(1)).exists());
        // The icon disappears even though the JSON is still there, so it follows the audio folder.
        assertEquals(View.INVISIBLE, lessons.getChildAt(0).findViewById(R.id.deleteIcon).getVisibility());
    }

    @Test
    public void theFileListKeepsOneModuleReceiverAndDropsItWhenClosed() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = openFiles(controller);
        int receivers = refreshReceivers(home);
        // Two pause and resume rounds must not register more receivers.
        controller.pause().resume().pause().resume();
        assertEquals(receivers, refreshReceivers(home));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_home, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the file list for home unregisters exactly one receiver.
        assertEquals(receivers - 1, refreshReceivers(home));
    }

    @Test
    public void modulesListOpensTheLessonAfterTheLastPlayedAndReloadsIntoANewList() throws Exception {
        // Marking lesson 28 as played makes lesson 29 the next one on route 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("level_status", 0).edit()
                .putBoolean("LEVEL_28_PLAY_COMPLETE", true).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeList(controller.get());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame, new ModulesFragment()).commitNow();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.transaction_list);
        waitUntil(() -> list.getAdapter() != null);
        // Module 10: route 1 (lessons 1 to 3) and route 2 (28 to 30), each a header and a level.
        RecyclerView.Adapter shown = list.getAdapter();
        assertEquals(4, shown.getItemCount());
        // View type 1 is a level row, and position 3 is route 2's level, after its header.
        RecyclerView.ViewHolder level = shown.createViewHolder(list, 1);
        shown.bindViewHolder(level, 3);
        level.itemView.findViewById(R.id.image_button2).performClick();
        // The second image button on the row opens lesson 29, the one after the last lesson
        // played.
        assertEquals(29, shadowOf(home).getNextStartedActivity().getIntExtra("LESSON_NO", 0));

        // A resume reloads, here module 11's one route, while the list on screen keeps its rows.
        PreferenceConnector.writeString(home, "Selected_Module_No", "11");
        controller.pause().resume();
        // This waits in real time, up to 20 seconds, for Utility.mRouteList to hold module 11's
        // two entries.
        for (long end = System.currentTimeMillis() + 20000; Utility.mRouteList.size() != 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The adapter already on screen still reports its four rows after the static list has
        // changed.
        assertEquals(4, shown.getItemCount());
        // The new two-row list arrives as a new adapter on the same RecyclerView.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void moduleLevelRowsOpenTheirOwnLessonsAndARecycledRowStopsPulsing() throws Exception {
        HomeActivity home = homeList(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // Lessons up to 3 played, so lesson 4, unit 2's first, is the current one.
        ModuleFragmentAdapter adapter = new ModuleFragmentAdapter(home, new BaseFragment() {
            @Override
            public void scrolledItem(int position) {
            }
        }, 3, null, "Route 1");
        // View type 0 creates a LevelRowViewHolder, which is bound below at two positions in turn.
        ModuleFragmentAdapter.LevelRowViewHolder holder = adapter.createViewHolder((RecyclerView) home.findViewById(R.id.transaction_list), 0);
        adapter.bindViewHolder(holder, 1);
        // The current lesson's button pulses, so it carries an animation.
        assertNotNull(holder.mImageButton1.getAnimation());
        holder.mImageButton1.performClick();
        Intent lesson = shadowOf(home).getNextStartedActivity();
        assertEquals(4, lesson.getIntExtra("LESSON_NO", 0));
        // Lesson 4 is on level 2, because (4 - 1) / 3 + 1 = 2.
        assertEquals(2, lesson.getIntExtra("LEVEL_NO", 0));

        // Rebinding the same holder to a row that is not current must clear the animation and
        // reset the title colour.
        adapter.bindViewHolder(holder, 2);
        assertNull(holder.mImageButton1.getAnimation());
        assertEquals(home.getResources().getColor(R.color.black), holder.mTitle1.getCurrentTextColor());
    }

    /** Home with its level list loaded, which comes after the first launch's module fetch. */
    private static HomeActivity homeList(HomeActivity home) throws Exception {
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.transaction_list)).getAdapter() != null);
        return home;
    }

    private static int refreshReceivers(HomeActivity home) {
        // mActions is LocalBroadcastManager's private map from an action to its receiver records,
        // and it has no entry once no receiver is left for the action.
        List<?> records = ((Map<String, List<?>>) ReflectionHelpers.getField(LocalBroadcastManager.getInstance(home), "mActions")).get("TAG_REFRESH");
        return records == null ? 0 : records.size();
    }

    /** Home on first launch fetches the module lists; then the drawer's "Borrar archivos". */
    private static HomeActivity openFiles(ActivityController<HomeActivity> controller) throws Exception {
        final HomeActivity home = controller.setup().get();
        // Two stored modules mean the first launch's fetch has finished.
        waitUntil(() -> Module.selectAll().size() == 2);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_archivos, 0);
        waitUntil(() -> {
            RecyclerView list = (RecyclerView) home.findViewById(R.id.lesson_list);
            // The wait lasts until the fragment's list exists, has an adapter and has laid out at
            // least one row.
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        return home;
    }

    private static void tap(RecyclerView list, View row) {
        // Coordinates are relative to the list, so a row's centre is its left and top plus half
        // its size.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, which makes the pair a tap
        // and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
