/*
 * Takes a place name and an optional country, searches places through the API, and opens a results
 * list or a no-results dialog. Each onCreateView starts loading all countries into countriesList.
 * The country dialog shows that list, and a pick stores the country code that onSearchButtonClick
 * sends. Requests run on the IO scheduler and report on the main thread, showing and hiding the
 * activity's progress bar. sendTextToImmadetlySearch can queue a search before the view exists,
 * and it runs once when the view is created.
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
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.PlaceAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.DataCity;
import org.dorveto.model.ListResponse;
import org.dorveto.util.Utils;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PlaceSearchFragment extends Fragment {

    @BindView(R.id.name_text)
    protected EditText mNameText;

    @BindView(R.id.country_button)
    protected Button mCountryButton;

    private MainActivity mActivity;

    /**
     * Country code of the picked country, sent with each search. It is null when no country is
     * picked and again after onHideSearchClicked.
     */
    private String mCountryID;
    /**
     * Place searches are added here so onDestroyView can drop them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Filled when the countries request returns and null until then.
     */
    private List<Data> countriesList;

    private boolean searchImmadetly;
    private String textToSearch;

    public static PlaceSearchFragment newInstance() {
        PlaceSearchFragment fragment = new PlaceSearchFragment();
        return fragment;
    }

    public PlaceSearchFragment() {
    }

    /**
     * Takes effect only if called before onCreateView, which consumes the flag once.
     */
    public void sendTextToImmadetlySearch(String textToSearch) {
        this.searchImmadetly = true;
        this.textToSearch = textToSearch;
    }

    // the fragment initialization work, FragmentManager has already attached this
    //  fragment
    //  to the activity and when fragment inflates its layout in onCreateView(),
    //  we pass it the View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_place_search, container, false);
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);

        // The queued search runs before the countries request starts, so it is sent with the
        // country code as it stands, which is null for a new fragment.
        if (searchImmadetly) {
            searchImmadetly = false;
            mNameText.setText(textToSearch);
            onSearchButtonClick();
        }

        // The countries are fetched on each view creation, and countriesList is replaced by the
        // latest result.
        APIConnect.getInstance()
                .getAllCountries()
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
                        countriesList = response.getData();
                    }
                });

        return v;
    }

    // when country button is clicked, then all countries available are displayed and one can be chosen
    @OnClick(R.id.country_button)
    protected void onCountryClick() {
        final View v = mActivity.getLayoutInflater().inflate(R.layout.view_recycler,
                null);

        RecyclerView recyclerView = (RecyclerView) v.findViewById
                (R.id.recycler_view);

        SearchView searchView = (SearchView) v.findViewById(R.id.search_view);

        // The country list is shown in full and not filtered, so the search field in the shared
        // layout is hidden and its listener does nothing.
        searchView.setVisibility(View.GONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The dialog is shown before its list has an adapter; the adapter is attached just after,
        // on the same thread.
        final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mActivity, v, mActivity.getString(R.string.select_country));

        PlaceAdapter adapter = new PlaceAdapter(countriesList, new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Data country = countriesList.get(position);
                // The country code, not the name, becomes mCountryID; the name only labels the
                // button.
                mCountryID = country.getAttributes().getCountry_code();
                mCountryButton.setText(country.getAttributes().getName());
                dialog.dismiss();
            }
        });

        // set up the RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    // when search button is clicked, then search query will be sent
    @OnClick(R.id.search_button)
    protected void onSearchButtonClick() {

        String query = mNameText.getText().toString();

        // Empty text is sent as null. With no country picked, both arguments to searchPlaces can
        // be null.
        if (query.isEmpty()) {
            query = null;
        }

        // Hidden again by onCompleted or onError, or by onDestroyView if the view is destroyed
        // first.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        subscriptions.add(APIConnect.getInstance()
                .searchPlaces(query, mCountryID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataCity>() {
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
                    public void onNext(DataCity response) {
                        Utils.hideSoftKeyboard(mActivity);
                        // An empty result shows an error dialog and keeps this screen. Otherwise
                        // the response goes to PlaceListSearchFragment, which also stores it in
                        // its arguments.
                        if (response.getData().isEmpty()) {
                            ShowAlertDialog.showERRORDialog(mActivity,
                                    mActivity.getString(R.string.error),
                                    mActivity.getString(R.string.no_search_results));
                        } else {
                            PlaceListSearchFragment f = PlaceListSearchFragment.newInstance(response);
                            mActivity.showFragment(f);
                        }
                    }
                }));
    }

    // when hide search is clicked, country ID and name are cleared
    @OnClick(R.id.hideSearch)
    protected void onHideSearchClicked() {
        // Only the code and the label are reset. countriesList is kept, so the dialog can reopen
        // without reloading.
        mCountryID = null;
        mCountryButton.setText(R.string.click_to_choose);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search still running for this view is dropped, and its bar hidden as its end would.
        subscriptions.clear();
        mActivity.mProgressBar.setVisibility(View.GONE);
    }
}
