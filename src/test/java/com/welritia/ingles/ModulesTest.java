package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welritia.ingles.activity.ChooseModule;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.model.Module;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    @Test
    public void updateModulesFillsTheTableAndChooseModulePicksTheSecondWhichRefreshesTheFiles() throws Exception {
        HomeActivity home = openFiles();
        assertEquals("English for Interviews", text(home.findViewById(R.id.module_name)));
        final RecyclerView lessons = (RecyclerView) home.findViewById(R.id.lesson_list);
        assertEquals(6, lessons.getAdapter().getItemCount());

        home.findViewById(R.id.select_module).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseModule.class.getName(), choose.getComponent().getClassName());
        ChooseModule chooser = Robolectric.buildActivity(ChooseModule.class, choose).setup().get();
        RecyclerView modules = (RecyclerView) chooser.findViewById(R.id.module_list);
        assertEquals("English for Travel", text(modules.getChildAt(1).findViewById(R.id.module_name)));
        tap(modules, modules.getChildAt(1));
        assertTrue(chooser.isFinishing());
        assertEquals("11", PreferenceConnector.readString(home, "Selected_Module_No", null));
        waitUntil(() -> "English for Travel".equals(text(home.findViewById(R.id.module_name)))
                && lessons.getAdapter().getItemCount() == 1);
    }

    @Test
    public void deleteModuleFilesDeletesADownloadedLessonsAudio() throws Exception {
        try (InputStream in = new URL(Utility.getZipFileUrl(1)).openStream();
             FileOutputStream out = new FileOutputStream(Utility.getZipFilePath(1))) {
            in.transferTo(out);
        }
        Utility.unzip(Utility.getZipFilePath(1), "Lesson_1_Pack");
        File audio = new File(Utility.getListenDialogAudioPath(1));
        assertTrue(new File(audio, "dialog_1.mp3").exists());

        HomeActivity home = openFiles();
        RecyclerView lessons = (RecyclerView) home.findViewById(R.id.lesson_list);
        View first = lessons.getChildAt(0);
        assertEquals("Level 1.1", text(first.findViewById(R.id.scoreNumberTv)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.deleteIcon).getVisibility());
        assertEquals(View.INVISIBLE, lessons.getChildAt(1).findViewById(R.id.deleteIcon).getVisibility());

        first.findViewById(R.id.base_layout).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.exists());
        assertTrue(new File(Utility.getListenJSONPath(1)).exists());
        assertEquals(View.INVISIBLE, lessons.getChildAt(0).findViewById(R.id.deleteIcon).getVisibility());
    }

    /** Home on first launch fetches the module lists; then the drawer's "Borrar archivos". */
    private static HomeActivity openFiles() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> Module.selectAll().size() == 2);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_archivos, 0);
        waitUntil(() -> {
            RecyclerView list = (RecyclerView) home.findViewById(R.id.lesson_list);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        return home;
    }

    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
