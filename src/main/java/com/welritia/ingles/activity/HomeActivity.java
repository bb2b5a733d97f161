/*
 * Hosts the main screen: a toolbar with a drawer toggle and a navigation drawer. Each drawer item
 * either swaps a fragment into R.id.frame, titled and tagged with the same string, or starts an
 * outside action such as a web view, an email chooser or a module update. onCreate binds the views
 * in setUpView before setUpListener attaches the handlers. On first launch it calls
 * Utility.updateModules once and records that in a stored flag. For five of the seven fragment
 * screens, the handler also records which screen is shown in Utility.CURRENT_SCREEN.
 */
package com.welritia.ingles.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.dialogs.SocialDialog;
import com.welritia.ingles.fragments.BadgeList;
import com.welritia.ingles.fragments.Conversation;
import com.welritia.ingles.fragments.FilesContainer;
import com.welritia.ingles.fragments.HomeContainerFragment;
import com.welritia.ingles.fragments.ProgressList;
import com.welritia.ingles.fragments.SubscriptionStatus;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

public class HomeActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView mTitle;
    private ImageView mWtsAppImageView;
    private Toolbar toolbar;
    /**
     * Reused by every drawer item that starts another activity.
     */
    private Intent mIntent;
    private final static String TAG = HomeActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // setUpView must run first, because setUpListener uses the views it finds, and its final
        // step needs the action bar set up here.
        setUpView();
        setUpListener();
        Log.d("DEVLOG", "# BuildConfig.BUILD_TYPE #base");
        // These checks only write log lines and change nothing else.
        if ("base".equals(Utility.BASE_BUILD)) {
            Log.d("DEVLOG", "# BuildConfig.BUILD_TYPE #" + Utility.BASE_BUILD);
        }
        if ("base".equals(Utility.TAXI_BUILD)) {
            Log.d("DEVLOG", "# BuildConfig.BUILD_TYPE #" + Utility.TAXI_BUILD);
        }
        if ("base".equals(Utility.INTERVIEW_BUILD)) {
            Log.d("DEVLOG", "# BuildConfig.BUILD_TYPE #" + Utility.INTERVIEW_BUILD);
        }
        boolean mIsModuleDataDownloaded = PreferenceConnector.readBoolean(this, "IS_MODULE_DATA_DOWNLOADED", false);
        Log.e(TAG, "# mIsModuleDataDownloaded # : " + mIsModuleDataDownloaded);
        // Runs only on first launch. The flag is written right after updateModules is called, so
        // later launches skip this; the drawer's update item can still call it on demand.
        if (!mIsModuleDataDownloaded) {
            Utility.updateModules(this);
            PreferenceConnector.writeBoolean(this, "IS_MODULE_DATA_DOWNLOADED", true);
        }
    }

    public void setUpView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mWtsAppImageView = (ImageView) findViewById(R.id.whatsapp_button);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // Links the toolbar's navigation icon to the drawer; both overrides only call super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Matches the icon to whether the drawer is currently open or closed.
        actionBarDrawerToggle.syncState();
    }

    public void setUpListener() {
        mWtsAppImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialDialog.show(HomeActivity.this, "WhatsApp");
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Flips the item's checked state on each tap.
                if (menuItem.isChecked())
                    menuItem.setChecked(false);
                else
                    menuItem.setChecked(true);

                drawerLayout.closeDrawers();
                Fragment fragment = null;
                // Default title for items that set none; it goes unused when no fragment is built.
                String title = getString(R.string.app_name);
                switch (menuItem.getItemId()) {
                    case R.id.menu_home:
                        fragment = new HomeContainerFragment();
                        title = "Home";
                        Utility.CURRENT_SCREEN = 0;
                        break;

                    case R.id.menu_point_level:
                        fragment = new ProgressList();
                        title = "Puntos por nivel";
                        Utility.CURRENT_SCREEN = 1;
                        break;
                    // Items that start another activity or update modules leave fragment null, so
                    // the frame and the title stay as they are.
                    case R.id.menu_facebook:
                        mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sampleapppage"));
                        startActivity(mIntent);
                        break;
                    case R.id.menu_email:
                        // ACTION_SENDTO with a mailto URI is handled by email apps. The subject is
                        // prefilled and the chooser lets the user pick an app.
                        mIntent = new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto", "support@mailhost.example", null));
                        mIntent.putExtra(Intent.EXTRA_SUBJECT, "Preguntas sobre la aplicaci\u00f3n");
                        startActivity(Intent.createChooser(mIntent, "Send email..."));
                        break;
                    case R.id.menu_archivos:
                        title = "Borrar archivos";
                        fragment = new FilesContainer();
                        Utility.CURRENT_SCREEN = 4;
                        break;
                    case R.id.menu_my_badges:
                        fragment = new BadgeList();
                        title = "My Badges";
                        Utility.CURRENT_SCREEN = 5;
                        break;
                    case R.id.menu_subscription:
                        fragment = new SubscriptionStatus();
                        title = "Suscripci\u00f3n estatus";
                        Utility.CURRENT_SCREEN = 6;
                        break;
                    case R.id.menu_update_module:
                        Utility.updateModules(HomeActivity.this);
                        break;
                    // These two items set no CURRENT_SCREEN, so it keeps its previous value.
                    case R.id.menu_speeech:
                        fragment = new Conversation();
                        title = "Conversation";
                        break;
                    case R.id.menu_enterprise:
                        fragment = new ActivityLogin();
                        title = "Enterprise Login";
                        break;
                }

                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The title doubles as the fragment tag, which the restore step below reads
                    // back as the toolbar title.
                    fragmentTransaction.replace(R.id.frame, fragment, title);
                    fragmentTransaction.commit();
                    getSupportActionBar().setTitle(title);
                }
                // Returning true marks the tap as handled for every item, including ones that
                // build no fragment.
                return true;

            }
        });
        // Fires the listener above to load the home fragment at start. It must run after the
        // listener is set. A recreated activity keeps the screen it restored, titled by its tag.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (restored == null) {
            navigationView.getMenu().performIdentifierAction(R.id.menu_home, 0);
        } else {
            getSupportActionBar().setTitle(restored.getTag());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
