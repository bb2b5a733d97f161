/*
 * Checks the home screen's lesson list, route buttons, drawer navigation and related screens, all
 * built from the bundled assets and the level_status preferences. home() builds HomeActivity and
 * waits for the list adapter the level load sets. row and topRow then force a fixed-size layout,
 * so view holders and scroll positions can be read without a real screen. Tests seed preferences
 * before building home, because levels are read during the load. tap returns the message of any
 * alert shown, so null means the tap was allowed. Utility.mLavelHashMap is shared static state
 * that lessons and intents are checked against.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.activity.LessonSummary;
import com.welritia.ingles.activity.ListenLearnPlay;
import com.welritia.ingles.fragments.BadgeList;
import com.welritia.ingles.fragments.Conversation;
import com.welritia.ingles.fragments.FilesContainer;
import com.welritia.ingles.fragments.HomeContainerFragment;
import com.welritia.ingles.fragments.ProgressList;
import com.welritia.ingles.fragments.SubscriptionStatus;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static HomeActivity home() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Polls because the adapter is set only once the levels finish loading.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.transaction_list)).getAdapter() != null);
        return home;
    }

    /** The list row at the adapter position, scrolled into view. */
    private static View row(HomeActivity home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.transaction_list);
        // Scrolling, idling, then measuring and laying out at 480 by 800 binds a holder for the
        // position; the lookup needs that layout pass.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The adapter position of the list's top row once laid out. */
    private static int topRow(HomeActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.transaction_list);
        // A 200-pixel-high viewport is used so the first visible position reports where the list
        // was scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String tap(View row, int buttonId) {
        // Resetting first keeps a dialog from an earlier tap from being read as this tap's.
        ShadowAlertDialog.reset();
        row.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void homeListsLevelsAndRoutesFromTheAssetsAndOpensOnlyTheNextLesson() throws Exception {
        HomeActivity home = home();
        // With no track: the base course's 27 units of Lesson_Header.json, nine a route, so three
        // route buttons and three route rows, and none of the track units after them.
        ViewGroup routes = (ViewGroup) home.findViewById(R.id.route_container_ll);
        assertEquals(3, routes.getChildCount());
        assertEquals("3", ((Button) routes.getChildAt(2).findViewById(R.id.route_btn)).getText().toString());
        assertEquals(30, ((RecyclerView) home.findViewById(R.id.transaction_list)).getAdapter().getItemCount());
        // Each route is a header row followed by nine units, so route 2 starts at position 10,
        // route 3 at 20, and position 29 is the last unit.
        assertEquals("Route 2", text(row(home, 10), R.id.route_no));
        assertEquals("Route 3", text(row(home, 20), R.id.route_no));
        assertEquals("Repaso final / Final review", text(row(home, 29), R.id.lesson_header));
        View level1 = row(home, 1);
        assertEquals("Saludos / Greetings", text(level1, R.id.lesson_header));

        // A null message means no lock dialog appeared, so the first lesson opens.
        assertNull(tap(level1, R.id.image_button1));
        Intent lesson = shadowOf(home).getNextStartedActivity();
        assertEquals(ListenLearnPlay.class.getName(), lesson.getComponent().getClassName());
        assertEquals(1, lesson.getIntExtra("LESSON_NO", 0));
        assertEquals("1.1", lesson.getStringExtra("LESSON_TEXT"));
        // LEVEL_NO is the key ListenLearnPlay looks the level up by.
        assertEquals("Saludos / Greetings", Utility.mLavelHashMap.get(lesson.getIntExtra("LEVEL_NO", 0)).levelHeader);

        // The second lesson stays locked until the first is played, and the refusal starts
        // nothing.
        assertEquals("Primero, completa los niveles anteriores. Vas muy rápido!", tap(level1, R.id.image_button2));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Unit 19 holds the free lessons 55 to 57; its route preference opens them.
        PreferenceConnector.writeBoolean(home, "Route3", true);
        // Position 21 is the first unit after route 3's header at 20.
        View level19 = row(home, 21);
        assertEquals("19.1", text(level19, R.id.title1));
        assertNull(tap(level19, R.id.image_button1));
        lesson = shadowOf(home).getNextStartedActivity();
        assertEquals(55, lesson.getIntExtra("LESSON_NO", 0));
        assertEquals("En casa / At home", Utility.mLavelHashMap.get(lesson.getIntExtra("LEVEL_NO", 0)).levelHeader);
    }

    @Test
    public void aPlayedLessonIsRatedAndOpensTheNextAndAPassedRouteOpensItsOwnLevels() throws Exception {
        // A locale that writes decimals with a comma.
        Locale.setDefault(new Locale("es", "ES"));
        // Written before home() so the level load reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("level_status", 0).edit()
                .putBoolean("LEVEL_1_PLAY_COMPLETE", true).putInt("LEVEL_1_HIGH_SCORE", 45)
                .putInt("LEVEL_1_QUESTIONS", 7).commit();
        // QuestionireActivity writes "Route<n>" when route n's assessment passes.
        PreferenceConnector.writeBoolean(RuntimeEnvironment.getApplication(), "Route2", true);
        HomeActivity home = home();
        View level1 = row(home, 1);
        // 45 points of 70 is 64.29%: one star.
        assertEquals(1f, ((RatingBar) level1.findViewById(R.id.rating1)).getRating(), 0f);
        // The percent string keeps a dot even under the comma locale set above.
        assertEquals("64.29", Utility.mLavelHashMap.get(1).lessonModelArrayList.get(0).mPercent);
        // With lesson 1 complete, its second slot opens lesson 2, while its third slot and unit
        // 2's first slot stay locked.
        assertNull(tap(level1, R.id.image_button2));
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("LESSON_NO", 0));
        assertTrue(tap(level1, R.id.image_button3).startsWith("Primero"));
        assertTrue(tap(row(home, 2), R.id.image_button1).startsWith("Primero"));

        // With route 2 passed, position 11 is unit 10, whose second slot opens lesson 29.
        View level10 = row(home, 11);
        assertEquals("10.2", text(level10, R.id.title2));
        assertNull(tap(level10, R.id.image_button2));
        Intent lesson = shadowOf(home).getNextStartedActivity();
        assertEquals(29, lesson.getIntExtra("LESSON_NO", 0));
        assertEquals("El trabajo / Work", Utility.mLavelHashMap.get(lesson.getIntExtra("LEVEL_NO", 0)).levelHeader);
    }

    @Test
    public void routeButtonsAndTheFabScrollToTheirRows() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("level_status", 0).edit()
                .putBoolean("LEVEL_30_PLAY_COMPLETE", true).commit();
        HomeActivity home = home();
        // A route is its header row and nine levels, so route 3's header is row 20.
        ((ViewGroup) home.findViewById(R.id.route_container_ll)).getChildAt(2).findViewById(R.id.route_btn).performClick();
        assertEquals(20, topRow(home));
        // Lesson 30 is unit 10's last: row 11.
        home.findViewById(R.id.fab).performClick();
        assertEquals(11, topRow(home));
    }

    @Test
    public void aRecycledRowShowsItsOwnLessonsWithoutTheLastRowsCurrentLesson() throws Exception {
        HomeActivity home = home();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.transaction_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // As a module route of four lessons ends in a level of one: unit 1 keeps only lesson 1,
        // the current one.
        Utility.mLavelHashMap.get(1).lessonModelArrayList.subList(1, 3).clear();
        // Creating and binding by hand reuses one holder for position 1 and then position 2, as
        // recycling would.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals(View.INVISIBLE, row.findViewById(R.id.image_button3).getVisibility());
        // The current lesson's button animates, and with two lessons removed the third slot is
        // hidden.
        assertNotNull(row.findViewById(R.id.image_button1).getAnimation());

        // Rebinding to the next unit must show all three slots, clear the animation left from unit
        // 1 and reset the title colour to black.
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_button3).getVisibility());
        assertNull(row.findViewById(R.id.image_button1).getAnimation());
        assertEquals(home.getResources().getColor(R.color.black), ((TextView) row.findViewById(R.id.title1)).getCurrentTextColor());
    }

    @Test
    public void homeClosedBeforeItsLevelsLoadDoesNotCrash() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on other threads reach the default handler rather than the test, so they are
        // collected here and checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The load queues behind this task until the screen is gone.
            CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(1);
            // The serial executor runs one task at a time, so this blocker holds back the home
            // load until the gate opens.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                }
            });
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            waitUntil(() -> controller.get().findViewById(R.id.transaction_list) != null);
            // The screen is destroyed while its load is still queued.
            controller.pause().stop().destroy();
            gate.countDown();
            // A task queued after the load counts down only once the load's background part has
            // run.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            // The sleep gives the load's result time to be posted, and idling then runs any
            // main-thread completion against the destroyed screen.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the previous handler even if the test fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aRecreatedHomeKeepsTheScreenAndTitleItShowed() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((NavigationView) controller.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_point_level, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and rebuilds it from saved state; the fragment and title
        // must come back as they were.
        HomeActivity home = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ProgressList);
        assertEquals("Puntos por nivel", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void drawerSwitchesScreensAndOpensTheLinks() throws Exception {
        HomeActivity home = home();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.sliding_tabs);
        // Two tabs, with the first selected and the second titled from the badges string.
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(home.getString(R.string.badges), tabs.getTabAt(1).getText().toString());

        NavigationView drawer = (NavigationView) home.findViewById(R.id.navigation_view);
        // Parallel arrays pair each drawer item with the fragment class and action bar title it
        // must show. The two subscription items share one screen.
        int[] items = {R.id.menu_point_level, R.id.menu_archivos, R.id.menu_my_badges,
                R.id.menu_subscription, R.id.menu_update_module, R.id.menu_speeech, R.id.menu_home};
        Class<?>[] screens = {ProgressList.class, FilesContainer.class, BadgeList.class,
                SubscriptionStatus.class, SubscriptionStatus.class, Conversation.class, HomeContainerFragment.class};
        String[] titles = {"Puntos por nivel", "Borrar archivos", "My Badges", "Suscripci\u00f3n estatus",
                "Suscripci\u00f3n estatus", "Conversation", "Home"};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], home.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
            assertEquals(titles[i], home.getSupportActionBar().getTitle().toString());
        }

        // Link items start intents without changing the screen, so the title stays Home from the
        // loop's last item.
        drawer.getMenu().performIdentifierAction(R.id.menu_facebook, 0);
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("http://www.facebook.com/sampleapppage", facebook.getDataString());
        drawer.getMenu().performIdentifierAction(R.id.menu_email, 0);
        // The email item wraps its SENDTO intent in another intent, read back from EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mailhost.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Home", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void progressListShowsTheSavedScore() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("level_status", 0).edit()
                .putInt("LEVEL_4_HIGH_SCORE", 45).putString("LEVEL_4DATE", "" + System.currentTimeMillis()).commit();
        HomeActivity home = home();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_point_level, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.progresslistview);
        // Position 3 is lesson 4, labelled Level 2.1. Lesson 5 at position 4 has no score, so its
        // score view is invisible.
        View lesson4 = list.getAdapter().getView(3, null, list);
        assertEquals("Level 2.1", text(lesson4, R.id.scoreNumberTv));
        assertEquals("45", text(lesson4, R.id.levelScore));
        assertEquals(View.VISIBLE, lesson4.findViewById(R.id.levelScore).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.levelScore).getVisibility());
    }

    @Test
    public void lessonSummaryShowsTheAssetTextOrNothing() throws Exception {
        final LessonSummary two = Robolectric.buildActivity(LessonSummary.class,
                new Intent().putExtra("LESSON_NO", 2)).setup().get();
        // The summary text arrives asynchronously, so it is polled until non-empty.
        waitUntil(() -> text(two.getWindow().getDecorView(), R.id.summary_text).length() > 0);
        assertEquals("My name is... = Me llamo... , Nice to meet you = Encantado de conocerte",
                text(two.getWindow().getDecorView(), R.id.summary_text).trim());
        assertEquals("Level 1.2", text(two.getWindow().getDecorView(), R.id.toolbar_title));

        final LessonSummary fifty = Robolectric.buildActivity(LessonSummary.class,
                new Intent().putExtra("LESSON_NO", 50)).setup().get();
        // The dialog closes once the asset is read.
        waitUntil(() -> !((ProgressDialog) ReflectionHelpers.getField(fifty, "progressDialog")).isShowing());
        // For lesson 50 the text is still empty once loading ends.
        assertEquals("", text(fifty.getWindow().getDecorView(), R.id.summary_text));
    }
}
