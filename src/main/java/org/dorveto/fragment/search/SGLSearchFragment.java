/*
 * Runs a people search from a form of radio groups, check boxes, multi-select spinners, a city
 * picker and chained location spinners, then shows the results as a list or on a map. When the
 * view is created, the views are bound, groups, languages and continents are fetched from
 * APIConnect, and the last form state is read back from Hawk. A search checks the ages, turns each
 * control into a request value (null meaning "no filter"), writes those values to Hawk and calls
 * searchSGLs. The answer is routed by the isShowOnMap flag. Every request except the city lookup
 * goes into one CompositeSubscription, which is cleared when the view is destroyed. A call to
 * sendTextToImmadetlySearch before the view exists makes the next onCreateView search by name at
 * once.
 */
package org.dorveto.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.CityAdapter;
import org.dorveto.adapter.HistoryAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.fragment.MapFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;
import org.dorveto.model.DataCity;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.User;
import org.dorveto.util.Utils;
import org.dorveto.view.MultiSpinner;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SGLSearchFragment extends Fragment {

    /**
     * Child index minus one is sent as vouch. Child 0, or no check, sends null.
     */
    @BindView(R.id.vouch_spinner)
    protected RadioGroup vouch_spinner;

    @BindView(R.id.want_children_spinner)
    protected RadioGroup want_children_spinner;

    @BindView(R.id.children_spinner)
    protected RadioGroup children_spinner;

    @BindView(R.id.smoking_spinner)
    protected RadioGroup smoking_spinner;

    @BindView(R.id.place_spinner)
    protected RadioGroup place_spinner;

    /**
     * Bound to range_spinner. It is read only when place is "place_text", where children 0 to 4
     * give distances of 0, 5, 10, 25 and 100.
     */
    @BindView(R.id.range_spinner)
    protected RadioGroup place_range_spinner;

    /**
     * Shown together with place2Layout only when the third place option (index 2, "browse") is
     * checked.
     */
    @BindView(R.id.place1_view)
    protected View place1Layout;

    @BindView(R.id.place2_view)
    protected View place2Layout;

    /**
     * Shown only when the fourth place option (index 3, "place_text") is checked.
     */
    @BindView(R.id.range_view)
    protected View placeTextLayout;

    /**
     * Each of the four ready-to-meet boxes adds one fixed string to readyToMeet when a search
     * runs. restoreCache checks them again from the same strings.
     */
    @BindView(R.id.want_met_definitely)
    protected CheckBox wantMetDefinitely;

    @BindView(R.id.want_met_yes)
    protected CheckBox wantMetYes;

    @BindView(R.id.want_met_maybe)
    protected CheckBox wantMetMaybe;

    @BindView(R.id.want_met_no)
    protected CheckBox wantMetNo;

    /**
     * payment, phone and address feed the verification list by name, in that order.
     */
    @BindView(R.id.payment)
    protected CheckBox payment;

    @BindView(R.id.phone)
    protected CheckBox phone;

    @BindView(R.id.address)
    protected CheckBox address;

    /**
     * The city, country and global boxes feed the ambassador list as "city", "country" and
     * "global".
     */
    @BindView(R.id.city_ambassador)
    protected CheckBox city_ambassador;

    @BindView(R.id.country_ambassador)
    protected CheckBox country_ambassador;

    @BindView(R.id.global_ambassador)
    protected CheckBox global_ambassador;

    @BindView(R.id.friends_spinner)
    protected RadioGroup friends_spinner;

    /**
     * Its checked items become the language IDs held in languages. The item index lines up with
     * mLanguagesList.
     */
    @BindView(R.id.language_spinner)
    protected MultiSpinner language_spinner;

    @BindView(R.id.group_spinner)
    protected MultiSpinner group_spinner;

    /**
     * Child 0 is "any". Child N sends gender N - 1, so the third child sends 1.
     */
    @BindView(R.id.gender_spinner)
    protected RadioGroup mGenderSpinner;

    /**
     * The checked child index, 0 to 10, picks one of eleven order strings in onSearchButtonClick.
     * restoreCache maps the same strings back to the same indexes.
     */
    @BindView(R.id.sort_spinner)
    protected RadioGroup sort_spinner;

    /**
     * Children 1 to 4 send last-login values 0, 1, 7 and 30. Child 0 sends null.
     */
    @BindView(R.id.last_spinner)
    protected RadioGroup last_spinner;

    /**
     * Shows the normal label of the city picked in the city dialog, or the "click to choose" text
     * after onHideSearchClicked.
     */
    @BindView(R.id.city_button)
    protected Button mCityButton;

    /**
     * The age fields accept values from 16 to 120 inclusive, and "from" may not exceed "to". Empty
     * means no bound.
     */
    @BindView(R.id.from_text)
    protected EditText mAgeFrom;

    @BindView(R.id.to_text)
    protected EditText mAgeTo;

    @BindView(R.id.name_text)
    protected EditText mSGLName;

    @BindView(R.id.keywords_text)
    protected EditText mKeywords;

    @BindView(R.id.scroll)
    protected ScrollView mScrollView;

    /**
     * The city picker dialog. It is kept in a field so the adapter's click handler can close it
     * after a pick.
     */
    private AlertDialog dialog;
    /**
     * Attributes and ID of the picked city. mCityID goes to the search as place_id and is cleared
     * by onHideSearchClicked.
     */
    private Attributes mCity;
    private String mCityID;
    /**
     * The running city lookup is kept on its own, outside subscriptions, so each new query can
     * cancel the one before it.
     */
    private Subscription s;
    /**
     * Holds every other request of this fragment, so onDestroyView can drop them all at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Set in onCreateView. Its progress bar is shown before a search and hidden by each request's
     * completion or error.
     */
    private MainActivity mActivity;
    /**
     * Rebuilt from the check boxes at every search, then passed to both addToCache and the
     * request.
     */
    private List<String> verification = new ArrayList<>();
    private List<String> ambassador = new ArrayList<>();
    private List<String> readyToMeet = new ArrayList<>();
    /**
     * The last language list from the server. Item i of language_spinner stands for entry i here.
     */
    private List<Data> mLanguagesList;
    private List<String> mLanguagesArray = new ArrayList<>();
    /**
     * IDs of the chosen languages. It is kept across responses so a reloaded list can show the
     * same items checked.
     */
    private List<String> languages = new ArrayList<>();
    /**
     * The last group list from the server, in the same order as the items of group_spinner.
     */
    private List<Data> mGroupsList;
    private List<String> groupsArray = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private List<Boolean> readyToMeetSelected = new ArrayList<>();
    private List<Boolean> verificationSelected = new ArrayList<>();
    private List<Boolean> ambassadorSelected = new ArrayList<>();

    @BindView(R.id.continent_spinner)
    protected Spinner continent_spinner;

    @BindView(R.id.country_spinner)
    protected Spinner country_spinner;

    @BindView(R.id.region_spinner)
    protected Spinner region_spinner;

    @BindView(R.id.city_spinner)
    protected Spinner city_spinner;

    /**
     * Each ...Array holds the names shown in a spinner, with a "select" entry at index 0, so
     * spinner position p maps to entry p - 1 of the matching ...List.
     */
    private List<Data> continentsList = new ArrayList<>();
    private List<String> continentsArray = new ArrayList<>();
    private List<Data> countriesList = new ArrayList<>();
    private List<String> countriesArray = new ArrayList<>();
    private List<Data> regionsList = new ArrayList<>();
    private List<String> regionsArray = new ArrayList<>();
    private List<Data> citiesList = new ArrayList<>();
    private List<String> citiesArray = new ArrayList<>();
    /**
     * Codes or IDs of the chosen location levels, sent with the search. A change at a higher level
     * resets every level below it to null.
     */
    private String continent;
    private String country;
    private String region;
    private String city;


    public static SGLSearchFragment newInstance() {
        SGLSearchFragment fragment = new SGLSearchFragment();
        return fragment;
    }

    /**
     * Set by sendTextToImmadetlySearch and used once by onCreateView.
     */
    private boolean searchImmadetly;
    private String textToSearch;

    /**
     * Takes effect only if called before the view is created. The next onCreateView puts the text
     * in the name field and searches.
     */
    public void sendTextToImmadetlySearch(String textToSearch) {
        this.searchImmadetly = true;
        this.textToSearch = textToSearch;
    }

    /**
     * Binds the views and sets them up. It then runs the search requested by
     * sendTextToImmadetlySearch, if there is one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sgl_search, container, false);

        // The host must be a MainActivity. Its progress bar and showFragment are used throughout.
        mActivity = (MainActivity) getActivity();
        // Binding has to come before initViews, whose listeners and restoreCache use the bound
        // views.
        ButterKnife.bind(this, v);
        initViews();

        // The flag is cleared first so a later view of this same instance does not search again.
        // The text is set after initViews, so it replaces the name that restoreCache put back.
        if (searchImmadetly) {
            searchImmadetly = false;
            mSGLName.setText(textToSearch);
            onSearchButtonClick();
        }

        return v;
    }

    /**
     * Does nothing if the fragment is not attached, because the loads it starts call getString and
     * use the activity.
     */
    private void initViews() {
        if (isAdded()) {

            // The checked option is found by its position in the group, not its ID. A cleared
            // group reports -1, which matches no case, so the layouts keep their visibility.
            place_spinner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int index = group.indexOfChild(group.findViewById(checkedId));
                    switch (index) {
                        case 0:
                        case 1:
                            placeTextLayout.setVisibility(View.GONE);
                            place1Layout.setVisibility(View.GONE);
                            place2Layout.setVisibility(View.GONE);
                            break;
                        case 2:
                            placeTextLayout.setVisibility(View.GONE);

                            place1Layout.setVisibility(View.VISIBLE);
                            place2Layout.setVisibility(View.VISIBLE);
                            break;
                        case 3:

                            placeTextLayout.setVisibility(View.VISIBLE);

                            place1Layout.setVisibility(View.GONE);
                            place2Layout.setVisibility(View.GONE);
                            break;
                    }

                }
            });

            // The group, language and continent loads start one after another but run in parallel.
            // None waits for another.
            getGroups();

            getLanguages();

            getAllContinents();

            // The place layouts are hidden before restoreCache. Restoring a place option then
            // fires the listener above, which shows the layouts that option needs.
            placeTextLayout.setVisibility(View.GONE);

            place1Layout.setVisibility(View.GONE);
            place2Layout.setVisibility(View.GONE);

            restoreCache();
        }
    }

    /**
     * Fetches all languages and fills language_spinner with their names. Items whose IDs are
     * already in languages are marked checked. The spinner's listener rebuilds languages from the
     * checked positions.
     */
    private void getLanguages() {


        subscriptions.add(APIConnect.getInstance().getAllLanguages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Hides the activity's progress bar even though this load never showed it,
                        // so it may also hide a bar shown by a search that is still running.
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mLanguagesList = response.getData();
                        mLanguagesArray.clear();

                        // Flags are added only when some language is already chosen. With none
                        // chosen, the list stays empty rather than holding one false per item.
                        List<Boolean> selected = new ArrayList<>();

                        for (Data d : mLanguagesList) {
                            mLanguagesArray.add(d.getAttributes().getName());
                            if (!languages.isEmpty()) {
                                if (languages.contains(d.getId())) {
                                    selected.add(true);
                                } else {
                                    selected.add(false);
                                }
                            }
                        }

                        language_spinner.setItems(mLanguagesArray, getString(R.string.select), selected, new MultiSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {

                                // The old choice is dropped and rebuilt from the array. Position i
                                // maps to mLanguagesList entry i, so two checked items at
                                // positions 0 and 3 give two IDs in that order.
                                languages.clear();

                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {

                                        languages.add(mLanguagesList.get(i).getId());

                                    }
                                }


                            }
                        });


                    }
                }));


    }

    /**
     * Same flow as getLanguages, for the groups of the current user (User.getMyID()). It fills
     * group_spinner and keeps the chosen group IDs in groups.
     */
    private void getGroups() {

        subscriptions.add(APIConnect.getInstance().getProfileGroups(User.getMyID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mGroupsList = response.getData();
                        groupsArray.clear();
                        List<Boolean> selected = new ArrayList<>();

                        for (Data d : mGroupsList) {
                            groupsArray.add(d.getAttributes().getName());
                            // As with languages, flags are built only when a previous choice
                            // exists.
                            if (!groups.isEmpty()) {
                                if (groups.contains(d.getId())) {
                                    selected.add(true);
                                } else {
                                    selected.add(false);
                                }
                            }
                        }


                        group_spinner.setItems(groupsArray, getString(R.string.select), selected, new MultiSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {

                                // groups is cleared and refilled from the checked positions,
                                // mapped through mGroupsList.
                                groups.clear();

                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {

                                        groups.add(mGroupsList.get(i).getId());

                                    }
                                }


                            }
                        });


                    }
                }));


    }

    /**
     * Looks up places matching the query. Each answer replaces the dialog list with a new
     * CityAdapter, whose click stores the picked city and closes the dialog.
     */
    private void downloadOrUpdateCityList(String query, final RecyclerView recyclerView) {

        // Cancelling the pending lookup keeps a slow answer to an older, shorter query from
        // replacing the list for the newer one.
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }

        s = APIConnect.getInstance().searchPlaces(query, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataCity>() {
                    // No progress bar is used for the lookup, so there is nothing to hide here.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final DataCity response) {

                        // The click handler reads from the same response the adapter shows, so
                        // position n always points at the row the user tapped.
                        final CityAdapter cityAdapter = new CityAdapter(response.getData(), new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {

                                mCity = response.getData().get(position).getAttributes();

                                mCityID = response.getData().get(position).getId();

                                // Only the label is shown. mCityID is what the search later sends.
                                mCityButton.setText(mCity.getLabels().getNormal());

                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                Utils.hideSoftKeyboard(mActivity);
                            }
                        });

                        // Each answer gets a fresh layout manager and adapter, rather than an
                        // update to the old adapter.
                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();


                    }
                });


    }

    /**
     * Opens a dialog with a search field and a list. Typing at least three characters starts a
     * lookup through downloadOrUpdateCityList.
     */
    @OnClick(R.id.city_button)
    protected void onCityClick() {

        View v = mActivity.getLayoutInflater().inflate(R.layout.view_recycler, null);


        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        final SearchView searchView = (SearchView) v.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling. Lookups
                // are driven by text changes only.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // For example, typing "a", "b", "c" starts a lookup at "abc" and another at
                // "abcd". Each new one cancels the last.
                if (newText.length() >= 3) {

                    downloadOrUpdateCityList(newText, recyclerView);

                }
                return false;
            }
        });

        // Expands the search field at once, so it is ready for typing when the dialog opens.
        searchView.onActionViewExpanded();

        // Stored in the field so CityAdapter's click handler can dismiss the same dialog.
        dialog = ShowAlertDialog.showCustomDialog(mActivity, v, mActivity.getString(R.string.select_city));


        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * If a continent is already chosen, this instance still holds continentsArray from an earlier
     * load, so the spinner is rebuilt from it without a request. Otherwise the continents are
     * fetched first.
     */
    private void getAllContinents() {


        if (continent != null) {
            manageContinentList();
        } else {
            subscriptions.add(APIConnect.getInstance().getAllContinents()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ListResponse>() {
                        @Override
                        public void onCompleted() {
                            mActivity.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mActivity.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(ListResponse response) {
                            continentsList = response.getData();
                            continentsArray.clear();
                            // The placeholder makes continentsArray one entry longer than
                            // continentsList. That is the offset used when a position is mapped
                            // back.
                            continentsArray.add(getString(R.string.select));

                            for (Data d : continentsList) {
                                continentsArray.add(d.getAttributes().getName());
                            }

                            manageContinentList();
                        }
                    }));
        }
    }

    /**
     * Sets the continent adapter and a listener. Every selection clears all lower lists and
     * choices, then loads countries for the picked continent.
     */
    private void manageContinentList() {
        // The adapter is built from a copy of the names taken at this moment, so later changes to
        // continentsArray do not show until a new adapter is set.
        continent_spinner.setAdapter(new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, continentsArray.toArray()));
        continent_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Everything below the continent is emptied on each selection, even a repeat of
                // the same one, so no country, region or city from another continent can go with a
                // search.
                citiesArray.clear();
                citiesList.clear();
                countriesArray.clear();
                countriesList.clear();
                regionsArray.clear();
                regionsList.clear();

                continent = null;
                country = null;
                region = null;
                city = null;

                // The placeholder detaches the lower spinners, and continent stays null.
                if (position == 0) {
                    country_spinner.setAdapter(null);
                    region_spinner.setAdapter(null);
                    city_spinner.setAdapter(null);
                } else {

                    // Position 3 maps to continentsList entry 2. Its continent code is both stored
                    // and used for the country request.
                    String continentID = continentsList.get(position - 1).getAttributes().getContinent_code();
                    continent = continentID;
                    getCountries(continentID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches countries for a continent code and fills country_spinner the same way. Picking a
     * country stores its code and loads its regions.
     */
    private void getCountries(String continentCode) {


        subscriptions.add(APIConnect.getInstance().getCountriesToSearch(continentCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        countriesList = response.getData();
                        countriesArray.clear();
                        countriesArray.add(getString(R.string.select));

                        for (Data d : countriesList) {
                            countriesArray.add(d.getAttributes().getName());
                        }

                        // A new adapter replaces the old country list each time a continent is
                        // picked.
                        country_spinner.setAdapter(new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, countriesArray.toArray()));
                        country_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // A new country drops the country, region and city chosen
                                // before, so none of them is sent with the next search.
                                country = null;
                                region = null;
                                city = null;

                                // The placeholder detaches the region and city spinners, and
                                // country stays null.
                                if (position == 0) {
                                    region_spinner.setAdapter(null);
                                    city_spinner.setAdapter(null);
                                } else {

                                    // Again position - 1 maps the spinner row to countriesList.
                                    String countryCode = countriesList.get(position - 1).getAttributes().getCountry_code();
                                    country = countryCode;
                                    getRegions(countryCode);
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                }));
    }

    /**
     * Fetches regions for a country code and fills region_spinner. Picking a region stores its ID
     * and loads its cities.
     */
    private void getRegions(String countryCode) {

        subscriptions.add(APIConnect.getInstance().getRegionsToSearch(countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        regionsList = response.getData();
                        regionsArray.clear();
                        regionsArray.add(getString(R.string.select));

                        for (Data d : regionsList) {
                            regionsArray.add(d.getAttributes().getName());
                        }

                        region_spinner.setAdapter(new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, regionsArray.toArray()));
                        region_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // Likewise a new region drops the region and city chosen before.
                                region = null;
                                city = null;

                                // The placeholder detaches the city spinner, and region stays
                                // null.
                                if (position == 0) {
                                    city_spinner.setAdapter(null);
                                } else {

                                    // The country code for the city request is read from the
                                    // region entry itself, and the region is sent by its ID.
                                    String countryCode = regionsList.get(position - 1).getAttributes().getCountry_code();
                                    String regionID = regionsList.get(position - 1).getId();
                                    region = regionID;
                                    getCitiesToSearch(countryCode, regionID);
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                }));
    }


    /**
     * Fetches the cities of one region and shows their long labels. A city pick stores its ID in
     * city.
     */
    private void getCitiesToSearch(String countryCode, String state_id) {

        subscriptions.add(APIConnect.getInstance().getCitiesToSearch(countryCode, state_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        citiesList = response.getData();
                        citiesArray.clear();
                        citiesArray.add(getString(R.string.select));

                        for (Data d : citiesList) {
                            citiesArray.add(d.getAttributes().getLabels().getLong());
                        }

                        city_spinner.setAdapter(new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, citiesArray.toArray()));
                        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Choosing the placeholder leaves city as it was. It is reset to
                                // null only when a new region, country or continent is picked.
                                if (position != 0) {
                                    city = citiesList.get(position - 1).getId();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                    }
                }));
    }

    /**
     * Stores each search value under its own "SGL_search_" key in Hawk, nulls included. The keys
     * must match the ones restoreCache reads.
     */
    private void addToCache(String query,
                            String order,
                            Integer gender,
                            Integer age_from,
                            Integer age_to,
                            Integer last_login,
                            List<String> verified,
                            List<String> ambassador,
                            Integer vouch,
                            String keywords,
                            List<String> languages,
                            Integer kids,
                            Integer kidsHave,
                            Integer smoking,
                            List<String> groups,
                            String place,
                            String continent,
                            String country,
                            String state,
                            String city,
                            String place_id,
                            Integer distance,
                            List<String> readyToMeet,
                            Integer friends) {

        Hawk.put("SGL_search_query", query);
        Hawk.put("SGL_search_order", order);
        Hawk.put("SGL_search_gender", gender);
        Hawk.put("SGL_search_age_from", age_from);
        Hawk.put("SGL_search_age_to", age_to);
        Hawk.put("SGL_search_last_login", last_login);
        Hawk.put("SGL_search_verified", verified);
        Hawk.put("SGL_search_ambassador", ambassador);
        Hawk.put("SGL_search_vouch", vouch);
        Hawk.put("SGL_search_keywords", keywords);
        Hawk.put("SGL_search_languages", languages);
        Hawk.put("SGL_search_kids", kids);
        Hawk.put("SGL_search_kidsHave", kidsHave);
        Hawk.put("SGL_search_smoking", smoking);
        Hawk.put("SGL_search_groups", groups);
        Hawk.put("SGL_search_place", place);
        Hawk.put("SGL_search_continent", continent);
        Hawk.put("SGL_search_country", country);
        Hawk.put("SGL_search_state", state);
        Hawk.put("SGL_search_city", city);
        Hawk.put("SGL_search_place_id", place_id);
        Hawk.put("SGL_search_distance", distance);
        Hawk.put("SGL_search_readyToMeet", readyToMeet);
        Hawk.put("SGL_search_friends", friends);

    }

    /**
     * Puts the last cached values back into the form. Missing keys fall back to "" or -1, which
     * match no case, so those controls stay unchecked.
     */
    public void restoreCache() {
        mSGLName.setText(Hawk.get("SGL_search_query", ""));
        mKeywords.setText(Hawk.get("SGL_search_keywords", ""));
        // The ages are stored as Integers. String.valueOf turns 25 into "25", and the "" default
        // passes through unchanged.
        mAgeFrom.setText(String.valueOf(Hawk.get("SGL_search_age_from", "")));
        mAgeTo.setText(String.valueOf(Hawk.get("SGL_search_age_to", "")));

        RadioButton button;

        // The reverse of the order mapping in onSearchButtonClick. "distance", for example, checks
        // child 1.
        switch (Hawk.get("SGL_search_order", "").toString()) {
            case "experience":
                button = (RadioButton) sort_spinner.getChildAt(0);
                button.setChecked(true);
                break;

            case "distance":
                button = (RadioButton) sort_spinner.getChildAt(1);
                button.setChecked(true);
                break;

            case "last_login_date":
                button = (RadioButton) sort_spinner.getChildAt(2);
                button.setChecked(true);
                break;

            case "newest":
                button = (RadioButton) sort_spinner.getChildAt(3);
                button.setChecked(true);
                break;

            case "oldest":
                button = (RadioButton) sort_spinner.getChildAt(4);
                button.setChecked(true);
                break;

            case "city":
                button = (RadioButton) sort_spinner.getChildAt(5);
                button.setChecked(true);
                break;

            case "first_name":
                button = (RadioButton) sort_spinner.getChildAt(6);
                button.setChecked(true);
                break;

            case "last_name":
                button = (RadioButton) sort_spinner.getChildAt(7);
                button.setChecked(true);
                break;

            case "username":
                button = (RadioButton) sort_spinner.getChildAt(8);
                button.setChecked(true);
                break;

            case "percent_smiles":
                button = (RadioButton) sort_spinner.getChildAt(9);
                button.setChecked(true);
                break;

            case "replayed_to":
                button = (RadioButton) sort_spinner.getChildAt(10);
                button.setChecked(true);
                break;
        }

        // The stored gender is the child index minus one (child 0 is "any"), so child N + 1 is
        // checked for a stored N.
        switch ((int) Hawk.get("SGL_search_gender", -1)) {
            case 0:
                button = (RadioButton) mGenderSpinner.getChildAt(1);
                button.setChecked(true);
                break;

            case 1:
                button = (RadioButton) mGenderSpinner.getChildAt(2);
                button.setChecked(true);
                break;

            case 2:
                button = (RadioButton) mGenderSpinner.getChildAt(3);
                button.setChecked(true);
                break;

        }

        // The reverse of the search's mapping: 0 → child 1, 1 → 2, 7 → 3 and 30 → 4.
        switch ((int) Hawk.get("SGL_search_last_login", -1)) {
            case 0:
                button = (RadioButton) last_spinner.getChildAt(1);
                button.setChecked(true);
                break;

            case 1:
                button = (RadioButton) last_spinner.getChildAt(2);
                button.setChecked(true);
                break;

            case 7:
                button = (RadioButton) last_spinner.getChildAt(3);
                button.setChecked(true);
                break;

            case 30:
                button = (RadioButton) last_spinner.getChildAt(4);
                button.setChecked(true);
                break;

        }

        // These values are stored as the child index minus one, as the search sends them.
        int vouch = (int) Hawk.get("SGL_search_vouch", -1);
        int kids = (int) Hawk.get("SGL_search_kids", -1);
        int kidsHave = (int) Hawk.get("SGL_search_kidsHave", -1);
        int smoking = (int) Hawk.get("SGL_search_smoking", -1);
        int friends = (int) Hawk.get("SGL_search_friends", -1);


        // For example, a stored vouch of 0 checks child 1. The -1 default skips the group.
        if (vouch != -1) {
            ((RadioButton) vouch_spinner.getChildAt(vouch + 1)).setChecked(true);
        }


        if (kids != -1) {
            ((RadioButton) want_children_spinner.getChildAt(kids + 1)).setChecked(true);
        }


        if (kidsHave != -1) {
            ((RadioButton) children_spinner.getChildAt(kidsHave + 1)).setChecked(true);
        }


        if (smoking != -1) {
            ((RadioButton) smoking_spinner.getChildAt(smoking + 1)).setChecked(true);
        }


        if (friends != -1) {
            ((RadioButton) friends_spinner.getChildAt(friends + 1)).setChecked(true);
        }

        // Read with no default, so a missing key leaves place_spinner unchecked. Checking a child
        // fires the place listener and shows the matching layouts.
        String place = (String) Hawk.get("SGL_search_place");

        if (place != null) {

            switch (place) {
                case "current_location":
                    button = (RadioButton) place_spinner.getChildAt(1);
                    button.setChecked(true);

                    break;

                case "browse":
                    button = (RadioButton) place_spinner.getChildAt(2);
                    button.setChecked(true);

                    break;

                case "place_text":
                    button = (RadioButton) place_spinner.getChildAt(3);
                    button.setChecked(true);

                    break;

            }

        }

        // The reverse of the distance mapping: 0 checks child 0, 5 child 1, 10 child 2, 25 child 3
        // and 100 child 4. A distance is cached only for "place_text" searches.
        Integer distance = (Integer) Hawk.get("SGL_search_distance");

        if (distance != null) {

            switch (distance) {
                case 0:
                    button = (RadioButton) place_range_spinner.getChildAt(0);
                    button.setChecked(true);

                    break;

                case 5:
                    button = (RadioButton) place_range_spinner.getChildAt(1);
                    button.setChecked(true);

                    break;

                case 10:
                    button = (RadioButton) place_range_spinner.getChildAt(2);
                    button.setChecked(true);

                    break;

                case 25:
                    button = (RadioButton) place_range_spinner.getChildAt(3);
                    button.setChecked(true);

                    break;

                case 100:
                    button = (RadioButton) place_range_spinner.getChildAt(4);
                    button.setChecked(true);

                    break;

            }
        }

        // Each stored string checks its box. Boxes whose strings are absent keep their current
        // state.
        List<String> readyToMeet = (List<String>) Hawk.get("SGL_search_readyToMeet");


        if (readyToMeet != null) {

            if (readyToMeet.contains("definitely")) {
                wantMetDefinitely.setChecked(true);
            }

            if (readyToMeet.contains("yes")) {
                wantMetYes.setChecked(true);
            }

            if (readyToMeet.contains("maybe")) {
                wantMetMaybe.setChecked(true);
            }

            if (readyToMeet.contains("no")) {
                wantMetNo.setChecked(true);
            }
        }


        // "payment", "phone" and "address" map one to one onto their check boxes.
        List<String> verified = (List<String>) Hawk.get("SGL_search_verified");


        if (verified != null) {

            if (verified.contains("payment")) {
                payment.setChecked(true);
            }

            if (verified.contains("phone")) {
                phone.setChecked(true);
            }

            if (verified.contains("address")) {
                address.setChecked(true);
            }
        }


        // "city", "country" and "global" check the matching ambassador boxes.
        List<String> ambassador = (List<String>) Hawk.get("SGL_search_ambassador");


        if (ambassador != null) {

            if (ambassador.contains("city")) {
                city_ambassador.setChecked(true);
            }

            if (ambassador.contains("country")) {
                country_ambassador.setChecked(true);
            }

            if (ambassador.contains("global")) {
                global_ambassador.setChecked(true);
            }

        }

    }

    /**
     * Checks the ages, turns each control into a request value, caches the values, and sends the
     * search. Also called by onShowOnMapClick and onCreateView.
     */
    @OnClick(R.id.search_button)
    public void onSearchButtonClick() {
        String query = mSGLName.getText().toString();

        String keywords = mKeywords.getText().toString();

        String ageFrom = mAgeFrom.getText().toString();

        String ageTo = mAgeTo.getText().toString();

        // A lone bound must lie within 16 to 120. For example, 15 is refused and 16 accepted.
        if (!ageFrom.isEmpty()) {

            int age = Integer.valueOf(ageFrom);

            if (age < 16 || age > 120) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.age_error));
                // Every early return resets isShowOnMap, so a map search that fails its checks
                // does not turn the next plain search into a map search.
                isShowOnMap = false;
                return;
            }

        }

        if (!ageTo.isEmpty()) {

            int age = Integer.valueOf(ageTo);

            if (age > 120 || age < 16) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.age_error));
                isShowOnMap = false;
                return;
            }

        }

        // With both bounds set, "from" may not exceed "to". For example, 30 and 30 pass, but 31
        // and 30 are refused.
        if (!ageFrom.isEmpty() && !ageTo.isEmpty()) {

            int ageFromInt = Integer.valueOf(ageFrom);
            int ageToInt = Integer.valueOf(ageTo);

            if (ageFromInt > ageToInt) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.age_error));
                isShowOnMap = false;
                return;
            }

        }


        // Empty text becomes null, so the field is left out of the request rather than sent as an
        // empty string.
        if (query.isEmpty()) {
            query = null;
        }

        if (keywords.isEmpty()) {
            keywords = null;
        }

        String order = null;
        Integer gender = null;
        Integer lastLogin = null;
        Integer vouch = null;
        Integer kids = null;
        Integer kidsHave = null;

        // With nothing checked, findViewById(-1) finds no view and indexOfChild gives -1. That
        // matches no case, so order stays null.
        switch (sort_spinner.indexOfChild(sort_spinner.findViewById(sort_spinner.getCheckedRadioButtonId()))) {

            case 0:
                order = "experience";
                break;

            case 1:
                order = "distance";
                break;

            case 2:
                order = "last_login_date";
                break;

            case 3:
                order = "newest";
                break;

            case 4:
                order = "oldest";
                break;

            case 5:
                order = "city";
                break;

            case 6:
                order = "first_name";
                break;
            case 7:
                order = "last_name";
                break;
            case 8:
                order = "username";
                break;
            case 9:
                order = "percent_smiles";
                break;
            case 10:
                order = "replayed_to";
                break;

        }

        // No check (-1) or child 0 leaves gender null. Child 2, for example, sends 1.
        switch (mGenderSpinner.getCheckedRadioButtonId()) {
            case -1:
                break;

            default:
                int index = mGenderSpinner.indexOfChild(mGenderSpinner.findViewById(mGenderSpinner.getCheckedRadioButtonId()));

                if (index > 0) {
                    gender = index - 1;
                }

                break;
        }

        // Child 0 means "any" and sends null. Child 3, for example, sends 7.
        if (last_spinner.getCheckedRadioButtonId() != -1) {

            switch (last_spinner.indexOfChild(last_spinner.findViewById(last_spinner.getCheckedRadioButtonId()))) {

                case 0:
                    lastLogin = null;

                    break;

                case 1:
                    lastLogin = 0;
                    break;
                case 2:
                    lastLogin = 1;
                    break;
                case 3:
                    lastLogin = 7;
                    break;
                case 4:
                    lastLogin = 30;
                    break;
            }
        }


        // vouch, kids, kidsHave and smoking all follow one rule: child 0 means "any", and child N
        // sends N - 1.
        if (vouch_spinner.getCheckedRadioButtonId() != -1) {

            int index = vouch_spinner.indexOfChild(vouch_spinner.findViewById(vouch_spinner.getCheckedRadioButtonId()));

            if (index > 0) {
                vouch = index - 1;
            }
        }

        if (want_children_spinner.getCheckedRadioButtonId() != -1) {

            int index = want_children_spinner.indexOfChild(want_children_spinner.findViewById(want_children_spinner.getCheckedRadioButtonId()));

            if (index > 0) {
                kids = index - 1;
            }
        }

        if (children_spinner.getCheckedRadioButtonId() != -1) {

            int index = children_spinner.indexOfChild(children_spinner.findViewById(children_spinner.getCheckedRadioButtonId()));

            if (index > 0) {
                kidsHave = index - 1;
            }
        }

        Integer smoking = null;

        if (smoking_spinner.getCheckedRadioButtonId() != -1) {

            int index = smoking_spinner.indexOfChild(smoking_spinner.findViewById(smoking_spinner.getCheckedRadioButtonId()));

            if (index > 0) {
                smoking = index - 1;
            }
        }

        String place = null;

        // No check (-1) or child 0 leaves place null.
        switch (place_spinner.indexOfChild(place_spinner.findViewById(place_spinner.getCheckedRadioButtonId()))) {

            case 0:
                place = null;

                break;

            case 1:
                place = "current_location";
                break;
            case 2:
                place = "browse";
                break;
            case 3:
                place = "place_text";
                break;

        }

        Integer distance = null;

        // A range is sent only with "place_text". Child 3 of the range group, for example, sends
        // 25. With no range checked, distance stays null.
        if (place != null && place.equals("place_text")) {
            switch (place_range_spinner.indexOfChild(place_range_spinner.findViewById(place_range_spinner.getCheckedRadioButtonId()))) {

                case 0:
                    distance = 0;

                    break;

                case 1:
                    distance = 5;
                    break;
                case 2:
                    distance = 10;
                    break;
                case 3:
                    distance = 25;
                    break;
                case 4:
                    distance = 100;
                    break;
            }
        }

        Integer friends = null;

        // Like gender: no check or child 0 leaves friends null, and child N sends N - 1.
        switch (friends_spinner.getCheckedRadioButtonId()) {
            case -1:
                break;

            default:
                int index = friends_spinner.indexOfChild(friends_spinner.findViewById(friends_spinner.getCheckedRadioButtonId()));

                if (index > 0) {
                    friends = index - 1;
                }

                break;
        }


        // Parsed again after the checks above, so these values are known to lie within 16 to 120.
        Integer ageFromInt = null;
        Integer ageToInt = null;

        if (!ageFrom.isEmpty()) {
            ageFromInt = Integer.valueOf(ageFrom);
        }

        if (!ageTo.isEmpty()) {
            ageToInt = Integer.valueOf(ageTo);
        }

        // The three lists are cleared and refilled on each search, so a box unchecked since the
        // last search is no longer sent.
        readyToMeet.clear();

        if (wantMetDefinitely.isChecked()) {
            readyToMeet.add("definitely");
        }

        if (wantMetYes.isChecked()) {
            readyToMeet.add("yes");
        }

        if (wantMetMaybe.isChecked()) {
            readyToMeet.add("maybe");
        }

        if (wantMetNo.isChecked()) {
            readyToMeet.add("no");
        }

        verification.clear();

        if (payment.isChecked()) {
            verification.add("payment");
        }

        if (phone.isChecked()) {
            verification.add("phone");
        }

        if (address.isChecked()) {
            verification.add("address");
        }


        ambassador.clear();

        if (city_ambassador.isChecked()) {
            ambassador.add("city");
        }

        if (country_ambassador.isChecked()) {
            ambassador.add("country");
        }

        if (global_ambassador.isChecked()) {
            ambassador.add("global");
        }


        // Hidden again by the request's completion or error.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);

        // The cache is written before the request, so the form comes back on the next view even if
        // this search fails or finds nothing.
        addToCache(query, order, gender, ageFromInt, ageToInt, lastLogin, verification, ambassador, vouch, keywords, languages, kids, kidsHave, smoking, groups, place, continent, country, region, city, mCityID, distance, readyToMeet, friends);
        // Sends the filled form, including the chosen languages, groups, location levels and
        // picked city ID, with 1 as the last argument. The history replay passes 0 there.
        subscriptions.add(APIConnect.getInstance().searchSGLs(query, order, gender, ageFromInt, ageToInt, lastLogin, verification, ambassador, vouch, keywords, languages, kids, kidsHave, smoking, groups, place, continent, country, region, city, mCityID, distance, readyToMeet, friends, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                        isShowOnMap = false;

                    }

                    @Override
                    public void onNext(ListResponse response) {
                        Utils.hideSoftKeyboard(mActivity);
                        // An empty result shows an error dialog and leaves this fragment on
                        // screen, with the map flag reset for the next search.
                        if (response.getData().isEmpty()) {
                            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.no_search_results));
                            isShowOnMap = false;
                        } else {

                            // For a map search, the first included entry of type
                            // "sgl_search_history" gives the token for a new MapFragment. If there
                            // is no such entry, nothing is shown, but the flag is still reset.
                            if (isShowOnMap) {

                                for (Included i : response.getIncluded()) {
                                    if (i.getType().equals("sgl_search_history")) {


                                        String searchID = i.getId();

                                        MapFragment f = MapFragment.newInstance();
                                        f.setSearch_token(searchID, 0);

                                        // Set before the fragment is shown.
                                        f.firstLoad = false;

                                        mActivity.showFragment(f);

                                        break;
                                    }
                                }
                                isShowOnMap = false;
                                return;
                            }

                            // A plain search hands the whole response to the list fragment.
                            SGLListSearchFragment f = SGLListSearchFragment.newInstance(response);
                            mActivity.showFragment(f);
                        }
                    }
                }));
    }

    /**
     * Drops the picked city, so it is no longer sent as place_id, and puts back the "click to
     * choose" label. Reset also uses it.
     */
    @OnClick(R.id.hide_button)
    protected void onHideSearchClicked() {
        mCityID = null;
        mCityButton.setText(R.string.click_to_choose);
    }

    /**
     * Set only by the map button. It is read when a search answer arrives and cleared on every
     * exit: failed checks, errors, empty results, the map route and onDestroyView.
     */
    boolean isShowOnMap = false;

    /**
     * Sets the flag before running the normal search, whose answer handler then opens the map
     * instead of the list.
     */
    @OnClick(R.id.map)
    protected void onShowOnMapClick() {
        isShowOnMap = true;
        onSearchButtonClick();
    }

    /**
     * Overwrites every cached key with null and clears the form controls, so the next restoreCache
     * finds nothing to put back.
     */
    @OnClick(R.id.reset_button)
    protected void onResetSearchClick() {

        addToCache(null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        mSGLName.setText("");
        mKeywords.setText("");
        mAgeFrom.setText("");
        mAgeTo.setText("");
        mGenderSpinner.clearCheck();
        sort_spinner.clearCheck();
        last_spinner.clearCheck();
        vouch_spinner.clearCheck();
        want_children_spinner.clearCheck();
        children_spinner.clearCheck();
        smoking_spinner.clearCheck();
        friends_spinner.clearCheck();
        // Clearing the place group fires its listener with -1, which matches no case there.
        place_spinner.clearCheck();
        place_range_spinner.clearCheck();
        mGenderSpinner.clearCheck();
        onHideSearchClicked();
        payment.setChecked(false);
        wantMetDefinitely.setChecked(false);
        wantMetYes.setChecked(false);
        wantMetMaybe.setChecked(false);
        wantMetNo.setChecked(false);
        city_ambassador.setChecked(false);
        country_ambassador.setChecked(false);
        global_ambassador.setChecked(false);
        phone.setChecked(false);
        address.setChecked(false);
    }

    /**
     * Fetches the search history and lists it in a dialog. Tapping an entry closes the dialog and
     * runs that entry's stored search again, with the same list or map routing as a form search.
     */
    @OnClick(R.id.history_button)
    protected void onHistoryClick() {

        subscriptions.add(APIConnect.getInstance().getSearchHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(final ListResponse response) {

                        View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);

                        RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);


                        // The button row is shown, but only Cancel stays visible to close the
                        // dialog.
                        ButterKnife.findById(someLayoutView, R.id.button_layout).setVisibility(View.VISIBLE);

                        final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");

                        HistoryAdapter mAdapter = new HistoryAdapter(mActivity, response.getData());

                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {

                                alertDialog.dismiss();

                                mActivity.mProgressBar.setVisibility(View.VISIBLE);


                                // The entry's stored parameters drive the new search. The form is
                                // neither read nor changed, and nothing is cached.
                                Attributes params = response.getData().get(position).getAttributes();

                                Integer distance = null;

                                // The stored distance is a string and is parsed to an Integer.
                                // With no stored distance, null is sent.
                                if (params.getDistance() != null) {
                                    distance = Integer.valueOf(params.getDistance());
                                }


                                // Verification, languages, children-had, ready-to-meet and friends
                                // are sent as null here. The other filters come from the entry's
                                // attributes.
                                subscriptions.add(APIConnect.getInstance().searchSGLs(params.getQ(), params.getOrder(), params.getGender(), params.getAge_from(), params.getAge_to(), params.getLast_login(), null, (List<String>) params.getAmbassador(), params.getVouch(), params.getKeywords(), null, params.getKids(), null, params.getSmoking(), params.getGroups(), params.getPlace(), params.getContinent(), params.getCountry(), params.getState(), params.getCity(), params.getPlace_id(), distance, null, null, 0)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<ListResponse>() {
                                            @Override
                                            public void onCompleted() {
                                                mActivity.mProgressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                                mActivity.mProgressBar.setVisibility(View.GONE);
                                                ErrorManager.manageErrorFromResponse(mActivity, e);
                                                isShowOnMap = false;

                                            }

                                            @Override
                                            public void onNext(ListResponse response) {
                                                Utils.hideSoftKeyboard(mActivity);
                                                if (response.getData().isEmpty()) {
                                                    ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.no_search_results));
                                                } else {

                                                    // Uses the same isShowOnMap flag as the form search.
                                                    // If set, the search opens the map and the flag is
                                                    // cleared.
                                                    if (isShowOnMap) {

                                                        for (Included i : response.getIncluded()) {
                                                            if (i.getType().equals("sgl_search_history")) {


                                                                String searchID = i.getId();

                                                                MapFragment f = MapFragment.newInstance();
                                                                f.firstLoad = false;
                                                                f.setSearch_token(searchID, 0);

                                                                mActivity.showFragment(f);

                                                                break;
                                                            }
                                                        }
                                                        isShowOnMap = false;
                                                        return;
                                                    }

                                                    SGLListSearchFragment f = SGLListSearchFragment.newInstance(response);
                                                    mActivity.showFragment(f);
                                                }
                                            }
                                        }));

                            }


                        });


                        // Like the city list, the history list gets a fresh layout manager and
                        // adapter each time it is shown.
                        usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        usersRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        View okButton = ButterKnife.findById(someLayoutView, R.id.ok_button);

                        okButton.setVisibility(View.GONE);

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                            }
                        });

                        View cancelButton = ButterKnife.findById(someLayoutView, R.id.cancel_button);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                            }
                        });


                    }
                }));


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers for a view that is gone are dropped; a search that was running has its bar
        // hidden and its map choice undone, as its answer would have.
        subscriptions.clear();
        isShowOnMap = false;
        mActivity.mProgressBar.setVisibility(View.GONE);
    }
}
