/*
 * Hosts the app's main screen: one fragment container, a navigation drawer, a toolbar search panel
 * and a live update channel. onCreate binds the views, builds the drawer and starts async requests
 * for the user's profile, three notification lists and the dashboard; each result arrives on the
 * main thread and either fills shared fields (home group id, pin URLs, the latest lists) or sets
 * drawer badge counts. The dashboard result picks the first screen, a landing page or the map,
 * unless the profile reply has already hidden the toolbar for a sleeping or banned account.
 * Navigation replaces the container's fragment and pushes it on the back stack, and a back-stack
 * listener switches the toolbar button between the drawer toggle and an up arrow. A Faye client is
 * connected in onResume and closed in onStop, and every pushed message triggers a new fetch of the
 * three lists.
 */
package org.dorveto.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.elirex.fayeclient.FayeClient;
import com.elirex.fayeclient.FayeClientListener;
import com.elirex.fayeclient.MetaMessage;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dorveto.R;
import org.dorveto.adapter.SearchTypeAdapter;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.LangingPageFragment;
import org.dorveto.fragment.MapFragment;
import org.dorveto.fragment.SearchFragment;
import org.dorveto.fragment.SleepFragment;
import org.dorveto.fragment.chat.MainChatFragment;
import org.dorveto.fragment.event.CreateEventFragment;
import org.dorveto.fragment.event.EventsListFragment;
import org.dorveto.fragment.event.MainEventFragment;
import org.dorveto.fragment.group.CreateGroupFragment;
import org.dorveto.fragment.group.GroupListFragment;
import org.dorveto.fragment.group.MainGroupFragment;
import org.dorveto.fragment.notifications.MainNotificationsFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.fragment.profile.edit.MainEditProfileFragment;
import org.dorveto.fragment.search.EventSearchFragment;
import org.dorveto.fragment.search.GroupSearchFragment;
import org.dorveto.fragment.search.SGLSearchFragment;
import org.dorveto.fragment.sgl.SGLListFragment;
import org.dorveto.helper.MenuHelper;
import org.dorveto.interfaces.GetUserListener;
import org.dorveto.interfaces.OnChildClickListener;
import org.dorveto.interfaces.OnFragmentInteraction;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.model.menu.Menu;
import org.dorveto.model.menu.Submenu;
import org.dorveto.model.test.RecipeAdapter;
import org.dorveto.model.verification.MainVerificationFragment;
import org.dorveto.util.Utils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Drawer items, search results and other fragments (through OnFragmentInteraction.showFragment)
 * all swap screens by replacing the fragment in R.id.fragment_container.
 */
public class MainActivity extends BaseActivity implements OnFragmentInteraction {
    /**
     * The toolbar, search wrapper, logo and search inputs are all looked up inside this layout,
     * not in the whole window.
     */
    @BindView(R.id.toolbar_layout)
    protected AppBarLayout mAppBarLayout;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;

    @BindView(R.id.drawer_menu_list)
    protected RecyclerView mDrawerMenuList;

    @BindView(R.id.main_progress_bar)
    public ProgressBar mProgressBar;

    /**
     * Replaced by a new client whenever addFayeClient finds it null or disconnected;
     * stopFayeClient disconnects whichever client is current.
     */
    FayeClient mClient;

    private Toolbar mToolbar;
    /**
     * Parent entries 3, 5 and 4 of this adapter get their badge counts from the smiles,
     * other-notification and chat requests.
     */
    private RecipeAdapter mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Null until setupSimpleSearch runs, as are mQuery, mSearchHide and mSearchFragment.
     */
    private Spinner mSearchType;
    private EditText mQuery;

    /**
     * Visible only while the query field has focus.
     */
    @BindView(R.id.search_container)
    View mSearchContainer;

    private View mSearchHide;
    private SearchFragment mSearchFragment;

    private SearchTypeAdapter adapter;

    /**
     * Gets every activity result forwarded to it, but only while it is non-null.
     */
    public TwitterAuthClient mTwitterAuthClient;

    public CameraPosition mLastPosition;
    /**
     * Passed as-is to the group, event and SGL list screens opened by drawer items 77, 88 and 99.
     */
    public List<Float> positionParams = new ArrayList<>();
    /**
     * Set by the first back press at the root of the back stack and cleared 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;
    public Marker tempMarker;
    /**
     * Both pin URLs are copied from the profile's included "user_photo" record.
     */
    public String myPinURL;
    public String tempPinURL;
    /**
     * Stays null until a profile reply names a home group; drawer item 9 passes it to
     * MainGroupFragment.
     */
    private String homeGroupID;
    /**
     * The latest replies from the three notification requests; each one is replaced on every
     * fetch, and drawer items 4 and 6 hand smiles and notifications to MainNotificationsFragment.
     */
    public ListResponse smiles;
    public ListResponse notifications;
    public ListResponse chats;
    private boolean isSlept;
    private MyApplication myApplication;
    /**
     * Cleared and rebuilt from every dashboard reply, then handed to the landing page.
     */
    List<Data> dashboardList = new ArrayList<>();

    // LifeCycle functions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The toolbar is not bound by ButterKnife, so it is found inside the app bar; it must be
        // set before setupDrawer, which wires it to the drawer toggle.
        mToolbar = ButterKnife.findById(mAppBarLayout, R.id.toolbar);

        // The adapter is created before any request starts because the badge callbacks write
        // straight into its parent list.
        addDrawerItems();
        setupDrawer();
        // Read later by the profile callback, which seeds the current location, and by both
        // permission paths.
        myApplication = (MyApplication) getApplication();
        // These five requests run concurrently and finish in no fixed order; the profile reply may
        // hide the toolbar before or after the dashboard reply places the first screen.
        getMyAccountData();
        getSmiles();
        getNotifications();
        getChats();
        getDashboard();

        //if a location permission is granted, we connect to the location service
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 the install-time grant makes the check above pass, so this call runs
            // only on 23 and up.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // The request code 124 is matched again in onRequestPermissionsResult.
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 124);

            }
        } else {
            // Either a fine or a coarse grant is enough to connect here.
            myApplication.connectLocationService();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mTwitterAuthClient != null) {
            // Lets the Twitter login flow receive its result through this activity.
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is static, so it outlives this instance; goToPlace sets it to false when it
        // opens a new map with a start location, and this line puts it back to true.
        MapFragment.firstLoad = true;
        super.onDestroy();
    }

    public void getMyAccountData() {
        // A null reply logs the user out. A sleeping or banned account gets SleepFragment and a
        // hidden toolbar. Any other account has its home group id, pin URLs and fallback location
        // recorded.
        User.getMyProfile(new GetUserListener() {
            @Override
            public void onUserGet(Response userObject) {
                if (userObject == null) {
                    User.logout(MainActivity.this);
                } else if (userObject.getData().getAttributes().isSlept()) {
                    // Only the sleep branch clears the whole back stack first, so no earlier
                    // screen sits under SleepFragment; the banned branch pushes on top of whatever
                    // is there.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    SleepFragment f = new SleepFragment();
                    f.setSlept(true);
                    showFragment(f);
                    // setupMap and the dashboard callback read this GONE state as the sign that no
                    // other first screen may be shown.
                    mToolbar.setVisibility(View.GONE);
                } else if (userObject.getData().getAttributes().isBanned()) {
                    SleepFragment f = new SleepFragment();
                    f.setBanned(true);
                    showFragment(f);
                    mToolbar.setVisibility(View.GONE);
                } else {
                    User homeGroup = userObject.getData().getRelationships().getHome_group();
                    if (homeGroup != null) {
                        homeGroupID = homeGroup.getData().getId();
                    }
                    // If several "user_photo" records are included, the last one sets both URLs.
                    for (Included i : userObject.getIncluded()) {
                        if (i.getType().equals("user_photo")) {
                            myPinURL = i.getAttributes().getMy_pin_url();
                            tempPinURL = i.getAttributes().getTemp_pin_url();
                        }
                        // Only fills in a location when none exists yet, so a location that is
                        // already known is kept.
                        if (i.getType().equals("profile_last_location") && myApplication.mCurrentLocation == null) {
                            myApplication.mCurrentLocation = new LatLng(i.getAttributes().getCoordinates().getLatitude(), i.getAttributes().getCoordinates().getLongitude());
                        }
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 124) {
            // Both results must be granted, in the order requested (fine, then coarse); a shorter
            // array, such as an empty one from a cancelled dialog, falls through to the toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                myApplication.connectLocationService();
            } else {
                Utils.showCenteredToast(this, getString(R.string.need_position));
            }

        }
    }

    //Map Creation and Operations
    public void setupMap() {
        // Does nothing while the toolbar is hidden, so the map is never put over the sleep or
        // banned screen.
        if (mToolbar.getVisibility() != View.GONE) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, MapFragment.newInstance()).addToBackStack(null).commit();
        }
    }

    //Drawer Operations
    private void openMainMenuItem(int id) {
        // Opens the drawer parents that have no children; ids 4, 5 and 6 each replace the
        // container and close the drawer.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (id) {
            case 4:
                // The smiles list goes with 0 and the other notifications with 2; either field is
                // still null if its request has not answered yet.
                fragmentTransaction.replace(R.id.fragment_container, MainNotificationsFragment.newInstance(smiles, 0)).addToBackStack(null).commit();
                mDrawerLayout.closeDrawer(Gravity.START);
                break;
            case 5:
                fragmentTransaction.replace(R.id.fragment_container, MainChatFragment.newInstance()).addToBackStack(null).commit();
                mDrawerLayout.closeDrawer(Gravity.START);
                break;
            case 6:
                fragmentTransaction.replace(R.id.fragment_container, MainNotificationsFragment.newInstance(notifications, 2)).addToBackStack(null).commit();
                mDrawerLayout.closeDrawer(Gravity.START);
                break;
            // Any other id opens nothing and leaves the drawer open.
            default:
                break;
        }
    }

    private void addDrawerItems() {
        // Parents without children act as plain menu items, and parents with children act as an
        // accordion whose Submenu children open screens.
        final List<Menu> menuList = MenuHelper.initMenuList(this);
        mAdapter = new RecipeAdapter(this, menuList);
        mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int position) {
                Menu menu = menuList.get(position);

                if (!menu.hasChild()) {
                    openMainMenuItem(menu.getId());
                } else {

                    // Keeps one parent open at a time by collapsing every other parent index.
                    List<? extends Parent> parentItemList = mAdapter.getParentList();
                    for (int i = 0; i < parentItemList.size(); i++) {
                        if (i != position) {
                            mAdapter.collapseParent(i);
                        }
                    }

                    // Scrolls far enough to show the last child; a parent at position 2 with 3
                    // children scrolls to position 5.
                    mDrawerMenuList.smoothScrollToPosition(position + parentItemList.get(position).getChildList().size());
                }
            }

            @Override
            public void onParentCollapsed(int position) {
                Menu menu = menuList.get(position);
                if (!menu.hasChild()) {
                    openMainMenuItem(menu.getId());
                }
            }
        });
        mAdapter.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onClick(Object child) {
                // Each child click delivers a Submenu, whose id picks the screen to open.
                Submenu submenu = (Submenu) child;

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Every case except logout (15) closes the drawer; unknown ids do nothing.
                switch (submenu.getId()) {
                    case 0:
                        fragmentTransaction.replace(R.id.fragment_container, SGLSearchFragment.newInstance()).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 1:
                        // If the map is already shown, the drawer only closes and the map stays as
                        // it is.
                        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (!(f instanceof MapFragment)) {
                            // The pop is queued before the replace is committed, so it runs first
                            // and the new map becomes the only back-stack entry.
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentTransaction.replace(R.id.fragment_container, MapFragment.newInstance()).addToBackStack(null).commit();
                        }
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 2:
                        // Items 2, 10, 6 and 12 all open MainProfileFragment with a null user id
                        // and differ only in the second argument (2, 5, 4 or null).
                        fragmentTransaction.replace(R.id.fragment_container, MainProfileFragment.newInstance(null, 2)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 7:
                        fragmentTransaction.replace(R.id.fragment_container, GroupSearchFragment.newInstance()).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 10:
                        fragmentTransaction.replace(R.id.fragment_container, MainProfileFragment.newInstance(null, 5)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 8:
                        fragmentTransaction.replace(R.id.fragment_container, CreateGroupFragment.newInstance()).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 9:
                        // homeGroupID is still null if the profile has not answered or has no home
                        // group.
                        fragmentTransaction.replace(R.id.fragment_container, MainGroupFragment.newInstance(homeGroupID)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 77:
                        fragmentTransaction.replace(R.id.fragment_container, GroupListFragment.newInstance(positionParams)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 4:
                        fragmentTransaction.replace(R.id.fragment_container, EventSearchFragment.newInstance()).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 88:
                        fragmentTransaction.replace(R.id.fragment_container, EventsListFragment.newInstance(positionParams)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 5:
                        fragmentTransaction.replace(R.id.fragment_container, CreateEventFragment.newInstance(null)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 6:
                        fragmentTransaction.replace(R.id.fragment_container, MainProfileFragment.newInstance(null, 4)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 11:
                        fragmentTransaction.replace(R.id.fragment_container, MainVerificationFragment.newInstance()).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 12:
                        fragmentTransaction.replace(R.id.fragment_container, MainProfileFragment.newInstance(null, null)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 13:
                        fragmentTransaction.replace(R.id.fragment_container, MainEditProfileFragment.newInstance()).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case 15:
                        // Logout leaves the drawer open and commits no transaction.
                        User.logout(MainActivity.this);
                        break;
                    case 99:
                        fragmentTransaction.replace(R.id.fragment_container, SGLListFragment.newInstance(positionParams)).addToBackStack(null).commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    default:
                        break;
                }
            }
        });
        mDrawerMenuList.setAdapter(mAdapter);
        // A vertical linear list, one row per parent or expanded child.
        mDrawerMenuList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupDrawer() {
        // The two string resources are the toggle's open and close accessibility descriptions.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                android.R.string.ok, android.R.string.ok) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu each time the drawer opens or closes.
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        // Draws the hamburger icon to match the drawer's current state before any back-stack
        // change.
        mDrawerToggle.syncState();
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // The title is cleared so the toolbar shows only its own views.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        // With one or more entries the toolbar shows a black up arrow that runs onBackPressed; at
        // zero it goes back to the hamburger and a drawer open/close click. The landing page and
        // the map are both pushed, so the first screen already counts as one entry.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    Drawable upArrow = ContextCompat.getDrawable(getBaseContext(), R.drawable.abc_ic_ab_back_material);
                    // SRC_ATOP recolors every visible pixel of the arrow black and keeps its
                    // transparency.
                    upArrow.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // The toolbar holds only one navigation listener, so each back-stack change
                    // replaces the previous one, including the toggle's own handling.
                    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    // syncState brings back the hamburger icon after the up arrow is removed.
                    mDrawerToggle.syncState();
                    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            } else {
                                mDrawerLayout.openDrawer(Gravity.START);
                            }
                        }
                    });
                }
            }
        });
        // The first listener, which stays until the first back-stack change.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    //Search Operations
    public void removeSimpleSearch() {
        // Shows the logo again and hides the search wrapper; the search fragment and listeners
        // stay as they are.
        final View searchWrapper = ButterKnife.findById(mAppBarLayout, R.id.searchWrapper);
        ButterKnife.findById(mAppBarLayout, R.id.dorveto_logo).setVisibility(View.VISIBLE);
        searchWrapper.setVisibility(View.GONE);
    }

    public void setupSimpleSearch() {
        // The wrapper and the logo switch places, the reverse of removeSimpleSearch.
        final View searchWrapper = ButterKnife.findById(mAppBarLayout, R.id.searchWrapper);
        searchWrapper.setVisibility(View.VISIBLE);
        ButterKnife.findById(mAppBarLayout, R.id.dorveto_logo).setVisibility(View.GONE);
        mSearchType = ButterKnife.findById(mAppBarLayout, R.id.searchType);
        mQuery = ButterKnife.findById(mAppBarLayout, R.id.query);
        mSearchHide = ButterKnife.findById(mAppBarLayout, R.id.hideSearch);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each call makes a new SearchFragment, and the listeners below refer to it.
        mSearchFragment = new SearchFragment();
        // Committed without a back-stack entry, so back never removes the search panel.
        fragmentTransaction.replace(R.id.search_container, mSearchFragment).commit();
        adapter = new SearchTypeAdapter(MainActivity.this, R.layout.layout_spinner_search_type,
                Arrays.asList(getResources().getStringArray(R.array.search_types))
        );
        mSearchType.setAdapter(adapter);
        mSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.onTypeChanged(position);
                mSearchFragment.onTypeChanged(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mQuery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone drives the visibility of the result panel, the hide button and the
                // fragment.
                mSearchContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                mSearchHide.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                mSearchFragment.setVisible(hasFocus);

                if (!hasFocus) {
                    Utils.hideKeyboard(MainActivity.this);
                } else {
                    // On focus gain the restore flag is set before the fragment's stored query is
                    // written back into the field, and the drawer closes so it does not cover the
                    // results.
                    mSearchFragment.setRestoreQuery(true);
                    mQuery.setText(mSearchFragment.getQuery());
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        });
        if (mSearchFragment != null) {
            // Typing in the query field goes to the fragment through its TextWatcher.
            mQuery.addTextChangedListener(mSearchFragment.getTextWatcher());
        }

        mSearchHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hide button only drops focus; the focus listener then hides the panel.
                clearSearchFocus();
            }
        });

    }

    private void clearSearchFocus() {
        // Acts only while the query field has focus, and does nothing before setupSimpleSearch has
        // run.
        if (mQuery != null && mQuery.hasFocus()) {
            // Dropping focus fires the focus listener, which hides the panel and the keyboard; the
            // restore flag is then set before the text is emptied, the same order as on focus
            // gain.
            mQuery.clearFocus();
            mSearchFragment.setRestoreQuery(true);
            mQuery.setText("");
            Utils.hideSoftKeyboard(MainActivity.this);
        }
    }

    private void initSearchFocus() {
        // Requests focus and puts the cursor at the end; for the text "cafe" the selection goes to
        // index 4.
        if (mQuery != null && !mQuery.hasFocus()) {
            mQuery.requestFocus();
            mQuery.setSelection(mQuery.getText().length());
        }
    }

    public void goToUserProfile(String userID) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The profile opens for the given user id with a null second argument and is pushed on the
        // back stack.
        fragmentTransaction.replace(R.id.fragment_container, MainProfileFragment.newInstance(userID, null)).addToBackStack(null).commit();
        // Closes the search panel once a result is chosen; goToGroup, goToEvent and goToPlace do
        // the same.
        clearSearchFocus();
    }

    public void goToGroup(String groupID) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, MainGroupFragment.newInstance(groupID)).addToBackStack(null).commit();
        clearSearchFocus();
    }

    public void goToEvent(String eventID) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, MainEventFragment.newInstance(eventID)).addToBackStack(null).commit();
        clearSearchFocus();
    }

    public void goToPlace(Data result) {
        // Reuses the map if it is the current screen; otherwise a new map is built with the start
        // location.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        MapFragment mapFragment = null;
        if (f instanceof MapFragment) {
            mapFragment = (MapFragment) f;
        }
        LatLng location = new LatLng(result.getAttributes().getCoordinates().getLatitude(), result.getAttributes().getCoordinates().getLongitude());
        // The zoom comes from the place type: continent 4, country 6, region 8, main_city and
        // populated_place 11. Any other type keeps the default of 4, so a "region" result opens at
        // zoom 8.0.
        float zoom = 4.0f;
        switch (result.getAttributes().getPlace_type()) {
            case "continent":
                zoom = 4.0f;
                break;
            case "country":
                zoom = 6.0f;
                break;
            case "region":
                zoom = 8.0f;
                break;
            case "main_city":
                zoom = 11.0f;
                break;
            case "populated_place":
                zoom = 11.0f;
                break;
            default:
                break;
        }
        if (mapFragment != null) {
            mapFragment.setStartLocation(location, zoom);
            // The map in place is moved and refreshed, and no new back-stack entry is added.
            mapFragment.refresh();
        } else {
            mapFragment =  MapFragment.newInstance();
            mapFragment.setStartLocation(location, zoom);
            // Cleared before the new map is shown, so its first load does not replace the start
            // location set here; onDestroy sets it to true again.
            MapFragment.firstLoad = false;
            showFragment(mapFragment);
        }
        clearSearchFocus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the restored drawer state is applied, so the toggle icon matches an open or
        // closed drawer.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) {
            // The toggle rereads its resources for the new configuration.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void showFragment(Fragment f) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses plain commit, so it must be called before the activity state is saved or
        // FragmentManager throws.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // With at most one entry (the first screen), two presses within 2000 ms are needed to
        // finish: the first shows a toast and sets the flag, and the delayed runnable clears it.
        // Deeper stacks pop one entry per press.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (doubleBackToExitPressedOnce) {
                finish();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.back_again_text, Toast.LENGTH_SHORT).show();

                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        h.removeCallbacks(this);
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void getSmiles() {
        // The request runs on the io scheduler and its reply is handled on the main thread, where
        // the adapter can be touched. Errors are only printed, so the badge and the stored list
        // keep their old values.
        APIConnect.getInstance().getProfileNotifications("smiles")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        MainActivity.this.smiles = response;
                        // Counts unseen entries; a reply of 5 items with 2 seen gives a badge of 3
                        // on parent 3.
                        int unreadCounter = 0;
                        for (Data d : response.getData()) {
                            if (!d.getAttributes().isSeen()) {
                                unreadCounter++;
                            }
                        }
                        mAdapter.getParentList().get(3).setBadges(unreadCounter);
                        // Redraws the whole drawer list so the new badge shows.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void getNotifications() {
        // The same flow as getSmiles for the "others" list; its unseen count goes on parent 5.
        APIConnect.getInstance().getProfileNotifications("others")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        MainActivity.this.notifications = response;
                        int unreadCounter = 0;
                        for (Data d : response.getData()) {
                            if (!d.getAttributes().isSeen()) {
                                unreadCounter++;
                            }
                        }
                        mAdapter.getParentList().get(5).setBadges(unreadCounter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void getChats() {
        // The same flow for the "chats" list; its unseen count goes on parent 4.
        APIConnect.getInstance().getProfileNotifications("chats")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        MainActivity.this.chats = response;
                        int unreadCounter = 0;
                        for (Data d : response.getData()) {
                            if (!d.getAttributes().isSeen()) {
                                unreadCounter++;
                            }
                        }
                        mAdapter.getParentList().get(4).setBadges(unreadCounter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void getDashboard() {
        // On failure the map becomes the first screen; on success the reply decides, as the
        // comment below explains.
        APIConnect.getInstance().getDashBoard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        setupMap();
                    }

                    @Override
                    public void onNext(Response response) {
                        // Cleared first so that a repeat call rebuilds the list instead of adding
                        // to it.
                        dashboardList.clear();
                        List<Data> smiles = response.getData().getRelationships().getSmiles().getData();
                        List<Data> friends = response.getData().getRelationships().getFriends().getData();
                        List<Data> references = response.getData().getRelationships().getReferences().getData();
                        List<Data> vouches = response.getData().getRelationships().getVouches().getData();
                        List<Data> going_events = response.getData().getRelationships().getGoing_events().getData();
                        List<Data> closests_events = response.getData().getRelationships().getClosests_events().getData();
                        List<Data> popular_events = response.getData().getRelationships().getPopular_events().getData();
                        List<Data> event_invitations = response.getData().getRelationships().getEvent_invitations().getData();
                        // The landing page gets the eight relationship lists joined in this fixed
                        // order: smiles, friends, references, vouches, going, closest, popular
                        // events, then invitations.
                        dashboardList.addAll(smiles);
                        dashboardList.addAll(friends);
                        dashboardList.addAll(references);
                        dashboardList.addAll(vouches);
                        dashboardList.addAll(going_events);
                        dashboardList.addAll(closests_events);
                        dashboardList.addAll(popular_events);
                        dashboardList.addAll(event_invitations);
                        List<Included> i = new ArrayList<>();
                        for (Included included: response.getIncluded()) {
                            if (!included.getId().equals(User.getMyID())) {
                                i.add(included);
                            }
                        }
                        // An empty dashboard falls back to the map, as does a failed request in
                        // onError, so the container always gets a first screen; neither is put
                        // over the sleep or banned screen (the toolbar is hidden then).
                        if (!dashboardList.isEmpty() && mToolbar.getVisibility() != View.GONE) {
                            // The landing page receives the merged list and the whole reply.
                            LangingPageFragment f = LangingPageFragment.newInstance(dashboardList, response);
                            final FragmentManager fragmentManager = getSupportFragmentManager();
                            // Added to the back stack as the bottom entry, so back and up return
                            // to it; commitAllowingStateLoss lets the async result land even
                            // after the activity state was saved.
                            fragmentManager.beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commitAllowingStateLoss();
                        } else {
                            setupMap();
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; a client still connected from before is kept, so only a missing or
        // dropped connection is rebuilt.
        addFayeClient();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopFayeClient();
    }

    private void addFayeClient() {
        // A paused-but-not-stopped activity keeps its connected client; after onStop has
        // disconnected it, a new client is made.
        if (mClient == null || !mClient.isConnectedServer()) {
            MetaMessage meta = new MetaMessage();
            mClient = new FayeClient("wss://faye.backend.example/live-backend", meta);
            mClient.setListener(new FayeClientListener() {
                @Override
                public void onConnectedServer(FayeClient fc) {
                    // Subscribes to the user's own channel, for example "/notifications-42" for
                    // user id 42, plus the shared "/status" channel.
                    fc.subscribeChannel("/notifications-" + User.getMyID());
                    fc.subscribeChannel("/status");
                }

                @Override
                public void onDisconnectedServer(FayeClient fc) {
                }

                @Override
                public void onReceivedMessage(FayeClient fc, String msg) {
                    // The handler touches fragments and the drawer adapter, so it moves to the
                    // main thread. The message body is not read: any message refetches all three
                    // lists and refills the SGL list if that screen is showing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getChats();
                            getNotifications();
                            getSmiles();
                            Fragment activeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            if (activeFragment instanceof SGLListFragment) {
                                ((SGLListFragment) activeFragment).fillFields();
                            }
                        }
                    });
                }
            });
            // Connects asynchronously; the channels are subscribed only once onConnectedServer
            // fires.
            mClient.connectServer();
        }
    }

    /**
     * Disconnects on a new HandlerThread so the socket close does not block the main thread during
     * onStop; the thread quits once the disconnect has run.
     */
    public void stopFayeClient() {
        final HandlerThread thread = new HandlerThread("TerminateThread");
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A caught exception is printed, and the thread is still quit afterwards.
                    if (mClient.isConnectedServer()) {
                        mClient.disconnectServer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                thread.quit();
            }
        });
    }

}
