/*
 * Collects group search criteria (a name, three spinner choices and a city picked from a
 * live-search dialog), sends them to the API, then opens a results list or shows a no-results
 * dialog. The city dialog runs lookups through downloadOrUpdateCityList, and a row click there
 * stores the choice in fields that onSearchButtonClick reads later. onSearchButtonClick turns
 * spinner positions into request values. The request runs on the IO scheduler and reports on the
 * main thread, where the activity's progress bar is shown and hidden. A caller can queue an
 * immediate search with sendTextToImmadetlySearch before the view is created, and onCreateView
 * runs it once.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.CityAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.helper.SearchSpinner;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;
import org.dorveto.model.DataCity;
import org.dorveto.model.ListResponse;
import org.dorveto.util.Utils;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GroupSearchFragment extends Fragment {

    @BindView(R.id.scroll)
    protected ScrollView mScrollView;

    @BindView(R.id.name_text)
    protected EditText mNameText;

    @BindView(R.id.sort_spinner)
    protected Spinner mSortSpinner;

    @BindView(R.id.last_active_spinner)
    protected Spinner mLastActiveSpinner;

    @BindView(R.id.official_spinner)
    protected Spinner mOfficialSpinner;

    @BindView(R.id.city_button)
    protected Button mCityButton;

    /**
     * Holds the dialog from the latest onCityClick, so each new open replaces it; the city list's
     * row click uses it to close the dialog.
     */
    private AlertDialog dialog;
    private MainActivity mActivity;

    /**
     * City ID sent with the search. It is null until a city is picked, and null again after
     * onHideSearchClicked, so the search then goes out with no city.
     */
    private String mCityID;
    private Attributes mCity;
    /**
     * Holds only the latest city lookup, so that downloadOrUpdateCityList can cancel it when the
     * query text changes.
     */
    private Subscription subscription;
    /**
     * Group searches are collected here so onDestroyView can drop them all at once; clear() leaves
     * the composite usable for later searches, unlike unsubscribe().
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Set by sendTextToImmadetlySearch and reset in onCreateView, so the queued text is searched
     * once and not on every view recreation.
     */
    private boolean searchImmadetly;
    private String textToSearch;

    public static GroupSearchFragment newInstance() {
        GroupSearchFragment fragment = new GroupSearchFragment();
        return fragment;
    }

    public GroupSearchFragment() {
    }

    /**
     * Takes effect only if called before the view is created. onCreateView then puts the text in
     * the name field and runs the search.
     */
    public void sendTextToImmadetlySearch(String textToSearch){
        this.searchImmadetly = true;
        this.textToSearch = textToSearch;
    }

    // the fragment initialization work, FragmentManager has already attached this
    //  fragment
    //  to the activity and when fragment inflates its layout in onCreateView(),
    //  we pass it the View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_groups_search, container, false);
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);

        initViews();

        // initViews must run first so the spinners have adapters. Without them
        // getSelectedItemPosition returns -1, and every switch in onSearchButtonClick falls to
        // null; sort would be null instead of "group_members_count,desc" for position 0.
        if(searchImmadetly){
            searchImmadetly = false;
            mNameText.setText(textToSearch);
            onSearchButtonClick();
        }

        return v;
    }

    /**
     * Each spinner gets its items from SearchSpinner. The item order must match the switches in
     * onSearchButtonClick, which map positions, not item text, to request values.
     */
    private void initViews() {

        mSortSpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout
                .simple_spinner_dropdown_item, SearchSpinner.initGroupSortSpinner
                (mActivity)));

        mLastActiveSpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout
                .simple_spinner_dropdown_item, SearchSpinner.initGroupLastActiveSpinner
                (mActivity)));

        mOfficialSpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout
                .simple_spinner_dropdown_item, SearchSpinner.initYesNo(mActivity)));
    }

    /**
     * Searches places for query, passing null as the second argument, and shows the results in the
     * given RecyclerView as a new CityAdapter that replaces the previous one.
     */
    private void downloadOrUpdateCityList(String query, final RecyclerView recyclerView){
        // cancel the previous, still running request before sending a new one
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        subscription = APIConnect.getInstance()
                .searchPlaces(query, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataCity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup is only logged. The list keeps its previous results and
                        // the user can go on typing.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final DataCity response) {

                        // The click handler reads the picked entry from this same response, so a
                        // position always indexes the list this adapter shows.
                        final CityAdapter cityAdapter = new CityAdapter(response.getData(), new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // mCity supplies the button label; mCityID is the value
                                // onSearchButtonClick actually sends.
                                mCity = response.getData().get(position).getAttributes();
                                mCityID = response.getData().get(position).getId();
                                mCityButton.setText(mCity.getLabels().getNormal());
                                if(dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        // set up the RecyclerView
                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
    }

    // when city button is clicked, a dialog opens in which a city can be searched for and chosen
    @OnClick(R.id.city_button)
    protected void onCityClick(){
        // The view is inflated with a null parent because it becomes the dialog's content. Each
        // click builds a fresh view and RecyclerView, so earlier results are not kept.
        final View v = mActivity.getLayoutInflater().inflate(R.layout.view_recycler,
                null);

        final RecyclerView recyclerView = (RecyclerView) v.findViewById
                (R.id.recycler_view);

        SearchView searchView = (SearchView) v.findViewById(R.id.search_view);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; lookups are
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lookups start at three characters. Typing "P" and "Pa" sends nothing, and "Par"
                // sends a request; each later change cancels the running lookup and sends the new
                // text. Deleting back below three characters leaves the last results showing.
                if(newText.length() >= 3) {
                    downloadOrUpdateCityList(newText, recyclerView);
                }
                return false;
            }
        });

        // Expands the search field at once so the user can type without tapping it first.
        searchView.onActionViewExpanded();

        // Kept in the field rather than a local because the row click in downloadOrUpdateCityList
        // must dismiss it.
        dialog = ShowAlertDialog.showCustomDialog(mActivity, v, mActivity.getString(R.string.select_city));
        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    // when search button is clicked, then search query will be sent
    @OnClick(R.id.search_button)
    protected void onSearchButtonClick(){
        String query = mNameText.getText().toString();
        Integer last_active;
        Integer official;
        String sort;
        String city_id;

        // An empty name field is sent as null rather than "".
        if(query.isEmpty()){
            query = null;
        }

        // Sort is "field,direction", chosen by spinner position. Position 2 gives
        // "group_discussion_posts_count,desc" and position 7 gives "name,desc"; any other
        // position, including -1 when nothing is selected, sends null.
        switch (mSortSpinner.getSelectedItemPosition()){
            case 0:
                sort = "group_members_count,desc";
                break;
            case 1:
                sort = "group_members_count,asc";
                break;
            case 2:
                sort = "group_discussion_posts_count,desc";
                break;
            case 3:
                sort = "group_discussion_posts_count,asc";
                break;
            case 4:
                sort = "updated_at,desc";
                break;
            case 5:
                sort = "updated_at,asc";
                break;
            case 6:
                sort = "name,asc";
                break;
            case 7:
                sort = "name,desc";
                break;
            default:
                sort = null;
        }

        // Position 1 sends official = 1 and position 2 sends 0. Position 0 or any other position
        // sends null.
        switch (mOfficialSpinner.getSelectedItemPosition()){
            case 1:
                official = 1;
                break;
            case 2:
                official = 0;
                break;
            default:
                official = null;
        }


        // Positions 1, 2 and 3 send 1, 7 and 30. Any other position sends null.
        switch (mLastActiveSpinner.getSelectedItemPosition()){
            case 1:
                last_active = 1;
                break;
            case 2:
                last_active = 7;
                break;
            case 3:
                last_active = 30;
                break;
            default:
                last_active = null;
        }

        city_id = mCityID;
        // Hidden again by onCompleted or onError, whichever ends the request, or by onDestroyView
        // if the view goes first.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // Added to subscriptions so onDestroyView can drop it if the view is destroyed while the
        // request runs.
        subscriptions.add(APIConnect.getInstance()
                .searchGroups(query, sort, city_id, last_active, official)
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
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        // The keyboard is hidden before either outcome, whether the no-results
                        // dialog or the results list.
                        Utils.hideSoftKeyboard(mActivity);
                        if(response.getData().isEmpty()){
                            ShowAlertDialog.showERRORDialog(mActivity,
                                    mActivity.getString(R.string.error),
                                    mActivity.getString(R.string.no_search_results));
                        }
                        else {
                            // The whole response is handed to the list fragment, which the
                            // activity then shows.
                            GroupListSearchFragment f = GroupListSearchFragment.newInstance(response);
                            mActivity.showFragment(f);
                        }
                    }
                }));
    }

    // when hide search is clicked, city ID and name are cleared
    @OnClick(R.id.hideSearch)
    protected void onHideSearchClicked(){
        // Only the ID and the label are reset, so the next search sends a null city.
        mCityID = null;
        mCityButton.setText(R.string.click_to_choose);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search still running for this view is dropped, and its bar hidden as its end would.
        subscriptions.clear();
        mActivity.mProgressBar.setVisibility(View.GONE);
    }
}
