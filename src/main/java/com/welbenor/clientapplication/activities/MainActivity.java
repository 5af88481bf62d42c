/*
 * Runs the app's main screen: a toolbar, a navigation drawer and a frame whose content fragment is
 * swapped by InitFragment. A drawer tap only records a page index in navItemIndex. The switch
 * happens in onDrawerClosed, which compares that index with oldNavigationItemIndexSelected and
 * reads the stored user ID, where "-1" means nobody is signed in. It then replaces the fragment,
 * starts another activity, or sends a guest to the login screen. Each onResume re-reads language,
 * user and cart count from shared preferences, applies locale and fonts, shows the home page on
 * the first resume, and registers a connectivity receiver that onPause unregisters.
 */
package com.welbenor.clientapplication.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.navigation.NavigationView;
import com.welbenor.clientapplication.R;
import com.welbenor.clientapplication.database.DatabaseHelper;
import com.welbenor.clientapplication.fragments.CartFragment2;
import com.welbenor.clientapplication.fragments.CategoriesFragment;
import com.welbenor.clientapplication.fragments.HomeFragment2;
import com.welbenor.clientapplication.fragments.MyOrdersFragment;
import com.welbenor.clientapplication.fragments.PointsAndGiftsFragment;
import com.welbenor.clientapplication.fragments.ProfileFragment;
import com.welbenor.clientapplication.fragments.SettingsFragment;
import com.welbenor.clientapplication.helpers.Converter;
import com.welbenor.clientapplication.helpers.CustomTypefaceSpan;
import com.welbenor.clientapplication.utils.URL_API;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Header views are public static and are reassigned in every onCreate; onResume fills them
     * with the stored user's picture and name, or with the sign-in prompt for a guest.
     */
    public static CircleImageView userImageView;
    public static TextView userNameTextView;
    TextView titleTextView;
    Handler mHandler;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means the first
     * back press always shows the toast instead of leaving.
     */
    long mBackPressed = 0;
    int TIME_INTERVAL = 2000;
    /**
     * Page index from 0 to 8, set by onNavigationItemSelected, the cart action or InitFragment.
     * InitFragment also uses it as the position of the drawer menu item to check.
     */
    int navItemIndex = 0;
    String navItemIndexTitle = "";
    /**
     * Index of the page currently shown; onDrawerClosed acts only when navItemIndex differs from
     * it, so choosing the page already on screen does nothing.
     */
    int oldNavigationItemIndexSelected = 0;
    DrawerLayout drawer;
    View headerView = null;
    NavigationView navigationView;
    /**
     * Both typefaces are loaded from assets once in onCreate and picked by language for the
     * header, the title and the drawer entries.
     */
    Typeface typeface_arabic = null, typeface_english = null;
    /**
     * Lowercase language code from "CommonPrefs". Only "en" and "ar" have branches, so any other
     * value leaves fonts, gravity and the home page title unset.
     */
    String language = "";
    Locale myLocale;
    /**
     * The starting value is overwritten before each badge is drawn: with the database cart size
     * for a signed-in user, or 0 for a guest.
     */
    public static int itemsInCartCounter = 10;
    MenuItem menuItemCart;
    /**
     * "0" until the first onResume, which sets it to "1", so the home page is loaded once per
     * activity instance rather than on every resume.
     */
    String isFirstStart = "0";
    /**
     * Static flags written by NetworkChangeReceiver and shared by every instance of this activity.
     */
    public static boolean isConnected = false, isWiFi = false, isMobile = false;
    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * Copies of the "userData" preferences. ID is re-read before each decision, and "-1" is the
     * default that marks a guest.
     */
    String ID, Name, Email, Phone, Image, Related_Store_ID, App_Language;
    SharedPreferences userDataSharedPreferences;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        databaseHelper = new DatabaseHelper(this);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        SharedPreferences shPref = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // Lowercased so that a stored "EN" or "AR" still matches the "en" and "ar" branches below.
        language = shPref.getString("Language", "en").toLowerCase();
        System.out.println("language: "+language);
        typeface_english = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        typeface_arabic = Typeface.createFromAsset(getAssets(), "fonts/cairo_regular.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created on the thread running onCreate, which is the main thread, so the fragment
        // transactions InitFragment posts through it run there.
        mHandler = new Handler();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar; syncState makes that icon match whether
        // the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // A second listener added alongside the toggle; only onDrawerClosed does real work, so
        // page changes wait until the drawer has finished closing.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                System.out.println("onDrawerSlide");
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                System.out.println("onDrawerOpened");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                System.out.println("onDrawerClosed");
                // The user ID is read from preferences on every close, so the sign-in check below
                // uses what is stored at that moment.
                userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
                ID = userDataSharedPreferences.getString("ID", "-1");
                System.out.println("oldNavigationItemIndexSelected: "+oldNavigationItemIndexSelected);
                System.out.println("navItemIndex: "+navItemIndex);
                // Any close runs this callback, including one with no new choice; the comparison
                // makes those closes do nothing.
                if (oldNavigationItemIndexSelected != navItemIndex) {
                    if (ID.equals("-1")) {
                        // pages that need a signed-in user send guests to the login screen
                        if (navItemIndex == 2 || navItemIndex == 3 || navItemIndex == 4 || navItemIndex == 5 || navItemIndex == 6) {
                            // finish() removes this screen, so after login a new main screen
                            // starts; the index is restored to the page that was showing.
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            navItemIndex = oldNavigationItemIndexSelected;
                        } else {
                            // The home title joins the home string and the stored area name in the
                            // current language, for example "Home - " followed by the English area
                            // name; an unset area gives just "Home - ".
                            if (navItemIndex == 0) {//HomeFragment
                                SharedPreferences shPref = getSharedPreferences("AreaPref", MODE_PRIVATE);
                                String selectedAreaNameAr = shPref.getString("selectedAreaNameAr", "");
                                String selectedAreaNameEn = shPref.getString("selectedAreaNameEn", "");
                                SharedPreferences sharedPreferencesCommon = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
                                language = sharedPreferencesCommon.getString("Language", "en").toLowerCase();
                                if (language.equals("en")) {
                                    InitFragment(new HomeFragment2(), 0, getString(R.string.home)+" - "+selectedAreaNameEn);
                                } else if (language.equals("ar")) {
                                    InitFragment(new HomeFragment2(), 0, getString(R.string.home)+" - "+selectedAreaNameAr);
                                }
                                oldNavigationItemIndexSelected = navItemIndex;
                            } else if (navItemIndex == 1) {//CategoriesFragment
                                InitFragment(new CategoriesFragment(), 1, getString(R.string.categories));
                                oldNavigationItemIndexSelected = navItemIndex;
                            } else if (navItemIndex == 7) {//ContactUs
                                // Contact and About open as separate activities over this one.
                                // navItemIndex is put back to the shown page because otherwise any
                                // later close with no new choice would start the activity again.
                                Intent intent = new Intent(MainActivity.this, ContactUsActivity.class);
                                startActivity(intent);
                                navItemIndex = oldNavigationItemIndexSelected;
                            } else if (navItemIndex == 8) {//About
                                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                                startActivity(intent);
                                navItemIndex = oldNavigationItemIndexSelected;
                            }
                        }
                    } else if (!ID.equals("-1")) {
                        // A signed-in user can reach all nine indices; pages 0 to 6 are fragments
                        // in this activity, and 7 and 8 are separate activities.
                        if (navItemIndex == 0) {//HomeFragment
                            SharedPreferences shPref = getSharedPreferences("AreaPref", MODE_PRIVATE);
                            String selectedAreaNameAr = shPref.getString("selectedAreaNameAr", "");
                            String selectedAreaNameEn = shPref.getString("selectedAreaNameEn", "");
                            SharedPreferences sharedPreferencesCommon = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
                            language = sharedPreferencesCommon.getString("Language", "en").toLowerCase();
                            if (language.equals("en")) {
                                InitFragment(new HomeFragment2(), 0, getString(R.string.home)+" - "+selectedAreaNameEn);
                            } else if (language.equals("ar")) {
                                InitFragment(new HomeFragment2(), 0, getString(R.string.home)+" - "+selectedAreaNameAr);
                            }
                            oldNavigationItemIndexSelected = navItemIndex;
                        } else if (navItemIndex == 1) {//CategoriesFragment
                            InitFragment(new CategoriesFragment(), 1, getString(R.string.categories));
                            oldNavigationItemIndexSelected = navItemIndex;
                        } else if (navItemIndex == 2) {//My orders page
                            InitFragment(new MyOrdersFragment(), 2, getString(R.string.my_orders));
                            oldNavigationItemIndexSelected = navItemIndex;
                        }  else if (navItemIndex == 3) {//Cart page
                            InitFragment(new CartFragment2(), 3, getString(R.string.cart));
                            oldNavigationItemIndexSelected = navItemIndex;
                        } else if (navItemIndex == 4) {//Points and gifts page
                            InitFragment(new PointsAndGiftsFragment(), 4, getString(R.string.points_gifts));
                            oldNavigationItemIndexSelected = navItemIndex;
                        } else if (navItemIndex == 5) {// Profile Page
                            InitFragment(new ProfileFragment(), 5, getString(R.string.profile));
                            oldNavigationItemIndexSelected = navItemIndex;
                        } else if (navItemIndex == 6) {//Settings
                            InitFragment(new SettingsFragment(), 6, getString(R.string.settings));
                            oldNavigationItemIndexSelected = navItemIndex;
                        } else if (navItemIndex == 7){//ContactUs
                            Intent intent = new Intent(MainActivity.this, ContactUsActivity.class);
                            startActivity(intent);
                            navItemIndex = oldNavigationItemIndexSelected;
                        } else if (navItemIndex == 8){//About
                            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                            startActivity(intent);
                            navItemIndex = oldNavigationItemIndexSelected;
                        }
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                System.out.println("onDrawerStateChanged");
            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        headerView = navigationView.getHeaderView(0);

        // Tapping the header area opens the profile page or the login screen directly, without
        // waiting for onDrawerClosed.
        LinearLayout ll_profile = (LinearLayout) headerView.findViewById(R.id.ll_profile);
        ll_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
                ID = userDataSharedPreferences.getString("ID", "-1");
                if (!ID.equals("-1")) {
                    if (oldNavigationItemIndexSelected != 5) {
                        // InitFragment sets both navItemIndex and oldNavigationItemIndexSelected
                        // to 5 before the drawer finishes closing, so the close callback then sees
                        // equal values and does nothing more.
                        InitFragment(new ProfileFragment(), 5, getString(R.string.profile));
                        oldNavigationItemIndexSelected = 5;
                    }
                }
                else if (ID.equals("-1")){
                    // A guest who taps the header goes to login, and this activity is finished.
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });

        userImageView = (CircleImageView) headerView.findViewById(R.id.userImageView);
        userNameTextView = (TextView) headerView.findViewById(R.id.userNameTextView);
        // English text is left-aligned and Arabic text right-aligned; any other language keeps the
        // layout's own typeface and gravity.
        if (language.equals("en")) {
            userNameTextView.setTypeface(typeface_english);
            userNameTextView.setGravity(Gravity.LEFT);
            titleTextView.setTypeface(typeface_english);
            titleTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
        else if (language.equals("ar")){
            userNameTextView.setTypeface(typeface_arabic);
            userNameTextView.setGravity(Gravity.RIGHT);
            titleTextView.setTypeface(typeface_arabic);
            titleTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open drawer. With the drawer closed, two presses
        // within TIME_INTERVAL leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Example with TIME_INTERVAL 2000: a press at 10000 ms shows the toast. A second press
            // at 11500 ms passes because 12000 > 11500 and leaves; one at 12500 ms fails and shows
            // the toast again.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                super.onBackPressed();
            }
            else {
                Toast.makeText(getBaseContext(), R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                mBackPressed = System.currentTimeMillis();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The cart action's icon is redrawn with the count baked in: the local database cart size
        // for a signed-in user, and 0 for a guest.
        getMenuInflater().inflate(R.menu.main, menu);
        menuItemCart = menu.findItem(R.id.action_cart);

        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        ID = userDataSharedPreferences.getString("ID", "-1");
        if (!ID.equals("-1")){
            // The count is the size of the cart list held in the local database, not a server
            // value.
            itemsInCartCounter = databaseHelper.GetCartItemList().size();
            System.out.println("itemsInCartCounter: "+itemsInCartCounter);
        } else if (ID.equals("-1")) {
            itemsInCartCounter = 0;
        }
        // Converter renders the count over the cart drawable into a single image used as the menu
        // icon.
        menuItemCart.setIcon(Converter.convertLayoutToImage(MainActivity.this, itemsInCartCounter, R.drawable.ic_shopping_cart_black_24dp));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Search always opens SearchActivity, whether or not a user is signed in.
        if (id == R.id.action_search){
            startActivity(new Intent(MainActivity.this, SearchActivity.class));
            return true;
        }

        else if (id == R.id.action_cart){
            userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
            ID = userDataSharedPreferences.getString("ID", "-1");
            // The cart opens straight from the toolbar. Both indices become 3, so a later drawer
            // close with no new choice leaves the cart in place.
            if (!ID.equals("-1")){
                navItemIndex = 3;
                oldNavigationItemIndexSelected = navItemIndex;
                InitFragment(new CartFragment2(), 3, getString(R.string.cart));
            }
            else if (ID.equals("-1")) {
                // A guest is sent to login and this activity is finished, as with the drawer's
                // protected pages.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only records which page was chosen; an id not listed leaves navItemIndex unchanged, so
        // the close that follows normally does nothing.
        if (id == R.id.nav_home) {
            navItemIndex = 0;
        } else if (id == R.id.nav_category) {
            navItemIndex = 1;
        } else if (id == R.id.nav_my_orders) {
            navItemIndex = 2;
        } else if (id == R.id.nav_cart) {
            navItemIndex = 3;
        } else if (id == R.id.nav_points_gifts) {
            navItemIndex = 4;
        } else if (id == R.id.nav_profile) {
            navItemIndex = 5;
        } else if (id == R.id.nav_settings) {
            navItemIndex = 6;
        } else if (id == R.id.nav_contact_us){
            navItemIndex = 7;
        } else if (id == R.id.nav_about){
            navItemIndex = 8;
        }

        // the selected page is opened once the drawer has closed
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The navItemIndex parameter shadows the field, hence the explicit this. The title is stored
     * in a field because the posted runnable reads it later as the fragment tag.
     */
    public void InitFragment(final Fragment fragment, int navItemIndex, String navItemIndexTitle) {
        this.navItemIndex = navItemIndex;
        // kept in step with the page shown, so a page opened from elsewhere (log out shows home)
        // can be picked from the drawer again
        oldNavigationItemIndexSelected = navItemIndex;
        this.navItemIndexTitle = navItemIndexTitle;
        // The fragment replace is posted to the main-thread handler, so it runs after the current
        // callback returns. executePendingTransactions then applies the commit at once inside that
        // runnable.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment, MainActivity.this.navItemIndexTitle);
                fragmentTransaction.commit();
                fm.executePendingTransactions();
            }
        };
        mHandler.post(mPendingRunnable);
        // The toolbar title and the checked drawer item change right away, before the posted
        // transaction runs.
        titleTextView.setText(this.navItemIndexTitle);
        // The index is used as a position in the drawer menu, so the 0 to 8 numbering must follow
        // the order of the menu's items.
        navigationView.getMenu().getItem(this.navItemIndex).setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            System.out.println("networkChangeReceiver");
            //region check for network changes
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The field holds the receiver from the latest resume; onPause unregisters that one.
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, intentFilter);
            //endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved locale is applied before changeTypeface, because that method re-reads the
        // entry titles from resources, and before any getString for the home title below.
        loadLocale();
        changeTypeface(navigationView);
        // The sign-in prompt is set first and replaced only when a user is stored, so after the
        // stored ID is cleared the prompt shows again.
        userNameTextView.setText(R.string.sign_in_register_now);
        userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        ID = userDataSharedPreferences.getString("ID", "-1");
        if (!ID.equals("-1")){
            Name = userDataSharedPreferences.getString("Name", "-1");
            Phone = userDataSharedPreferences.getString("Phone", "-1");
            Email = userDataSharedPreferences.getString("Email", "-1");
            Image = userDataSharedPreferences.getString("Image", "-1");
            App_Language = userDataSharedPreferences.getString("App_Language", "-1");
            Related_Store_ID = userDataSharedPreferences.getString("Related_Store_ID", "-1");
            // The picture URL is the client image base path followed by the stored image name.
            // Both listener methods return false, which leaves Glide's normal handling of the
            // result in place.
            Glide.with(MainActivity.this)
                    .load(URL_API.URL_CLIENT_IMAGE_PATH + Image)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(userImageView);
            userNameTextView.setText(Name);
        }

        // The home page is loaded on the first resume only. With a language other than "en" or
        // "ar", no page is loaded but the flag is still set.
        if (isFirstStart.equals("0")) {
            isFirstStart = "1";
            SharedPreferences shPref = getSharedPreferences("AreaPref", MODE_PRIVATE);
            String selectedAreaNameAr = shPref.getString("selectedAreaNameAr", "");
            String selectedAreaNameEn = shPref.getString("selectedAreaNameEn", "");
            SharedPreferences sharedPreferencesCommon = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
            language = sharedPreferencesCommon.getString("Language", "en").toLowerCase();
            if (language.equals("en")){
                InitFragment(new HomeFragment2(), 0, getString(R.string.home)+" - "+selectedAreaNameEn);
            }
            else if (language.equals("ar")) {
                InitFragment(new HomeFragment2(), 0, getString(R.string.home)+" - "+selectedAreaNameAr);
            }
        }
        // menuItemCart is null until onCreateOptionsMenu has run, and the catch absorbs that case.
        // invalidateOptionsMenu rebuilds the menu, which recomputes the badge in
        // onCreateOptionsMenu anyway.
        try {
            userDataSharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
            ID = userDataSharedPreferences.getString("ID", "-1");
            if (!ID.equals("-1")){
                itemsInCartCounter = databaseHelper.GetCartItemList().size();
                System.out.println("itemsInCartCounter: "+itemsInCartCounter);
            } else if (ID.equals("-1")) {
                itemsInCartCounter = 0;
            }
            menuItemCart.setIcon(Converter.convertLayoutToImage(MainActivity.this, itemsInCartCounter, R.drawable.ic_shopping_cart_black_24dp));
            invalidateOptionsMenu();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregisters the receiver that the matching onResume registered, so broadcasts stop
            // while the screen is paused.
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver is not registered (onPause has already
            // unregistered it); the catch lets destruction carry on.
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each of the ten drawer entries, the title is first reset from current resources so a
     * locale change shows, then wrapped in a span with the language's typeface. Any language other
     * than "en" or "ar" leaves the entries untouched.
     */
    private void changeTypeface(NavigationView navigationView){
        if (language.equals("en")){
            System.out.println("EN");
            MenuItem mi = navigationView.getMenu().findItem(R.id.nav_home);
            mi.setTitle(getString(R.string.home));
            applyFontToItem(mi, typeface_english);
            MenuItem mi2 = navigationView.getMenu().findItem(R.id.nav_category);
            mi2.setTitle(getString(R.string.categories));
            applyFontToItem(mi2, typeface_english);
            MenuItem mi3 = navigationView.getMenu().findItem(R.id.nav_my_orders);
            mi3.setTitle(getString(R.string.my_orders));
            applyFontToItem(mi3, typeface_english);
            MenuItem mi4 = navigationView.getMenu().findItem(R.id.nav_cart);
            mi4.setTitle(getString(R.string.cart));
            applyFontToItem(mi4, typeface_english);
            MenuItem mi5 = navigationView.getMenu().findItem(R.id.nav_points_gifts);
            mi5.setTitle(getString(R.string.points_gifts));
            applyFontToItem(mi5, typeface_english);
            MenuItem mi6 = navigationView.getMenu().findItem(R.id.nav_profile);
            mi6.setTitle(getString(R.string.profile));
            applyFontToItem(mi6, typeface_english);
            MenuItem mi7 = navigationView.getMenu().findItem(R.id.nav_settings);
            mi7.setTitle(getString(R.string.settings));
            applyFontToItem(mi7, typeface_english);
            MenuItem mi8 = navigationView.getMenu().findItem(R.id.nav_communicate);
            mi8.setTitle(getString(R.string.communicate));
            applyFontToItem(mi8, typeface_english);
            MenuItem mi9 = navigationView.getMenu().findItem(R.id.nav_contact_us);
            mi9.setTitle(getString(R.string.contact_us));
            applyFontToItem(mi9, typeface_english);
            MenuItem mi10 = navigationView.getMenu().findItem(R.id.nav_about);
            mi10.setTitle(getString(R.string.about));
            applyFontToItem(mi10, typeface_english);
        }
        else if (language.equals("ar")){
            MenuItem mi = navigationView.getMenu().findItem(R.id.nav_home);
            mi.setTitle(getString(R.string.home));
            applyFontToItem(mi, typeface_arabic);
            MenuItem mi2 = navigationView.getMenu().findItem(R.id.nav_category);
            mi2.setTitle(getString(R.string.categories));
            applyFontToItem(mi2, typeface_arabic);
            MenuItem mi3 = navigationView.getMenu().findItem(R.id.nav_my_orders);
            mi3.setTitle(getString(R.string.my_orders));
            applyFontToItem(mi3, typeface_arabic);
            MenuItem mi4 = navigationView.getMenu().findItem(R.id.nav_cart);
            mi4.setTitle(getString(R.string.cart));
            applyFontToItem(mi4, typeface_arabic);
            MenuItem mi5 = navigationView.getMenu().findItem(R.id.nav_points_gifts);
            mi5.setTitle(getString(R.string.points_gifts));
            applyFontToItem(mi5, typeface_arabic);
            MenuItem mi6 = navigationView.getMenu().findItem(R.id.nav_profile);
            mi6.setTitle(getString(R.string.profile));
            applyFontToItem(mi6, typeface_arabic);
            MenuItem mi7 = navigationView.getMenu().findItem(R.id.nav_settings);
            mi7.setTitle(getString(R.string.settings));
            applyFontToItem(mi7, typeface_arabic);
            MenuItem mi8 = navigationView.getMenu().findItem(R.id.nav_communicate);
            mi8.setTitle(getString(R.string.communicate));
            applyFontToItem(mi8, typeface_arabic);
            MenuItem mi9 = navigationView.getMenu().findItem(R.id.nav_contact_us);
            mi9.setTitle(getString(R.string.contact_us));
            applyFontToItem(mi9, typeface_arabic);
            MenuItem mi10 = navigationView.getMenu().findItem(R.id.nav_about);
            mi10.setTitle(getString(R.string.about));
            applyFontToItem(mi10, typeface_arabic);
            System.out.println("AR");
        }
    }
    private void applyFontToItem(MenuItem item, Typeface font) {
        // The span covers the whole title, from 0 to its length, and is inclusive at both ends.
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font, 16) , 0 , mNewTitle.length()  , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }
    public void loadLocale(){
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        // The default here is "", unlike "en" in onCreate, so with no stored language changeLang
        // returns and the locale stays as it is.
        String language = prefs.getString("Language", "");
        System.out.println("language: "+language);
        changeLang(language);
    }

    public void saveLocale(String lang){
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Language", lang);
        // commit writes synchronously, so the value is stored before changeLang goes on to change
        // the resources.
        editor.commit();
    }

    public void changeLang(String lang) {
        // An empty code returns before anything is changed or saved.
        if (lang.equalsIgnoreCase(""))
            return;
        System.out.println("lang.toLowerCase(): "+lang.toLowerCase());
        myLocale = new Locale(lang.toLowerCase());
        // The code is saved back as given, not lowercased. The process default locale and the base
        // context's resource configuration are then switched, so later getString calls use the new
        // language.
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the locale chosen by changeLang is put back so the system
        // locale does not replace it. This happens only once changeLang has run with a non-empty
        // code.
        if (myLocale != null) {
            newConfig.locale = myLocale;
            Locale.setDefault(myLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public void BlinkView(View view) {
        // One fade from 10% to full opacity lasting 50 ms; the animation does not repeat.
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(50); //You can manage the blinking time with this parameter
        view.startAnimation(anim);
    }
    /**
     * An inner, non-static receiver, so it can start OfflineConnectionActivity and finish this
     * activity. onReceive ignores the boolean result.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            isNetworkAvailable(context);
        }
        /**
         * Scans every network and returns true at the first one in the CONNECTED state. If the
         * manager or the list is null, or nothing is connected, it falls through to the offline
         * handling.
         */
        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] networkInfoList = manager.getAllNetworkInfo();
                if (networkInfoList != null) {
                    NetworkInfo networkInfo;
                    for (int i = 0; i < networkInfoList.length; i++) {
                        networkInfo = networkInfoList[i];
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
//                            region changed connection state
                            if (!isConnected) {
                                // Connection type is recorded only on the change from disconnected
                                // to connected. Example: with flags false, a Wi-Fi link gives
                                // isConnected true, isWiFi true and isMobile false. Later
                                // broadcasts while still connected leave those values as they are.
                                isConnected = true;
                                System.out.println("isConnected: " + isConnected);
                                if (isConnected) {
                                    NetworkInfo networkInfoGet = manager.getActiveNetworkInfo();
                                    isWiFi = networkInfoGet.getType() == ConnectivityManager.TYPE_WIFI;
                                    isMobile = networkInfoGet.getType() == ConnectivityManager.TYPE_MOBILE;
                                    System.out.println("isWiFi: " + isWiFi);
                                    System.out.println("isMobile: " + isMobile);
                                }
                            }
//                            endregion
                            return true;
                        }
                    }
                }
            }
//            region changed connection state
            isConnected = false;
            System.out.println("isConnected: " + isConnected);
            if (!MainActivity.isConnected) {
                Intent intentActivity = new Intent(MainActivity.this, OfflineConnectionActivity.class);
                startActivity(intentActivity);
                finish();
            }
//            endregion
            return false;
        }
    }
}
