/*
 * Collects event search criteria (name, date range, sort order, type and city), runs the event
 * search and opens EventListSearchFragment with the results. onCreateView binds the views and
 * fills the spinners. If sendTextToImmadetlySearch was called before the view existed,
 * onCreateView puts the stored text into the name field and starts the search at once. The city
 * button opens a dialog whose search box looks up places once three characters are typed; picking
 * one stores its ID in mCityID, which onSearchButtonClick later sends. Each search runs on the io
 * scheduler, reports on the main thread and is held in subscriptions so that onDestroyView can
 * drop it.
 */
package org.dorveto.fragment.search;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import org.dorveto.fragment.DatePickerFragment;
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

public class EventSearchFragment extends Fragment {


    @BindView(R.id.scroll)
    protected ScrollView mScrollView;

    @BindView(R.id.name_text)
    protected EditText mNameText;

    @BindView(R.id.from_text)
    protected EditText mFrom;

    @BindView(R.id.to_text)
    protected EditText mTo;

    @BindView(R.id.sort_spinner)
    protected Spinner mSortSpinner;

    @BindView(R.id.type_spinner)
    protected Spinner mTypeSpinner;

    @BindView(R.id.city_button)
    protected Button mCityButton;

    private MainActivity mActivity;

    /**
     * The place lookup in flight. A newer query unsubscribes it, so a late response to an older
     * query is not shown.
     */
    private Subscription s;

    /**
     * Holds the event searches. onDestroyView calls clear, which unsubscribes them and leaves the
     * composite usable for the next view.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The city dialog currently shown; the city list's click handler and the cancel button both
     * dismiss it through this field.
     */
    private AlertDialog dialog;

    private Attributes mCity;

    /**
     * Sent as the city filter. It is null when no city is chosen, and onHideSearchClicked resets
     * it to null.
     */
    private String mCityID;

    /**
     * Kept on the fragment rather than the button, so initViews can restore the button text when
     * the view is rebuilt.
     */
    private String cityName;

    /**
     * Set by sendTextToImmadetlySearch and consumed once in onCreateView.
     */
    private boolean searchImmadetly;

    private String textToSearch;

    public static EventSearchFragment newInstance() {
        EventSearchFragment fragment = new EventSearchFragment();
        return fragment;
    }

    /**
     * Only records the request; the search runs the next time onCreateView builds the view.
     * Calling this while a view already exists does nothing until that view is rebuilt.
     */
    public void sendTextToImmadetlySearch(String textToSearch) {
        this.searchImmadetly = true;
        this.textToSearch = textToSearch;
    }

    public EventSearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_events_search, container, false);
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);
        initViews();

        if (searchImmadetly) {
            // Reset before searching, so a later rebuild of the view does not repeat the search.
            searchImmadetly = false;
            mNameText.setText(textToSearch);
            onSearchButtonClick();
        }
        return v;
    }

    private void initViews() {
        // The item order returned by SearchSpinner has to match the position switches in
        // onSearchButtonClick, or a choice would send the wrong sort key or type.
        mSortSpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, SearchSpinner.initEventSortSpinner(mActivity)));
        mTypeSpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, SearchSpinner.initEventTypeSpinner(mActivity)));
        //city layout
        if(cityName!=null) {
            mCityButton.setText(cityName);
        }

    }

    /**
     * Replaces the list in recyclerView with the places that match query, after unsubscribing any
     * earlier lookup. Each result builds a new CityAdapter whose click handler reads from that
     * same response, so a position matches the row shown. A failed lookup only prints its stack
     * trace and leaves the current list in place.
     */
    private void downloadOrUpdateCityList(String query, final RecyclerView recyclerView) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }

        s = APIConnect.getInstance().searchPlaces(query, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataCity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final DataCity response) {


                        CityAdapter cityAdapter = new CityAdapter(response.getData(), new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // The chosen place fills mCity and mCityID. Its normal label goes
                                // both on the button and into cityName, so it can be restored
                                // later.
                                mCity = response.getData().get(position).getAttributes();
                                mCityID = response.getData().get(position).getId();
                                mCityButton.setText(mCity.getLabels().getNormal());
                                cityName = mCity.getLabels().getNormal();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds a dialog containing a search box and a list of places. Typing fetches matching
     * places, and the cancel button closes the dialog without changing the chosen city.
     */
    @OnClick(R.id.city_button)
    protected void onCityClick() {

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View v = inflater.inflate(R.layout.view_recycler, null);

        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        SearchView searchView = (SearchView) v.findViewById(R.id.search_view);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Queries shorter than three characters are ignored: "ab" sends nothing and "abc"
                // sends a lookup. Deleting back below three characters leaves the last list on
                // screen.
                if (newText.length() >= 3) {
                    downloadOrUpdateCityList(newText, recyclerView);
                }
                return false;
            }
        });

        // Expands the search box so it takes input as soon as the dialog opens.
        searchView.onActionViewExpanded();

        // Stored in the field so that the city adapter's click handler and the cancel button can
        // dismiss it.
        dialog = ShowAlertDialog.showCustomDialog(mActivity, v, mActivity.getString(R.string.select_city));

        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Fills mFrom with the picked date in day-month-year order. DatePicker months start at zero,
     * hence the +1, and single digits get a leading zero: dayOfMonth 5 and monthOfYear 2 become
     * "05" and "03".
     */
    @OnClick(R.id.from_text)
    protected void onDateFromClick() {
        DatePickerFragment newFragment = DatePickerFragment.newInstance(true);
        newFragment.show(mActivity.getFragmentManager(), "datePicker", new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String d = String.valueOf(dayOfMonth);
                String m = String.valueOf(monthOfYear + 1);
                String y = String.valueOf(year);
                if (dayOfMonth < 10) {
                    d = "0" + dayOfMonth;
                }
                if (monthOfYear + 1 < 10) {
                    m = "0" + (monthOfYear + 1);
                }
                mFrom.setText(d + "-" + m + "-" + y);
            }
        });
    }

    /**
     * Works like onDateFromClick, but the result goes into mTo.
     */
    @OnClick(R.id.to_text)
    protected void onDateToClick() {
        DatePickerFragment newFragment = DatePickerFragment.newInstance(true);
        newFragment.show(mActivity.getFragmentManager(), "datePicker", new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String d = String.valueOf(dayOfMonth);
                String m = String.valueOf(monthOfYear + 1);
                String y = String.valueOf(year);
                if (dayOfMonth < 10) {
                    d = "0" + dayOfMonth;
                }
                if (monthOfYear + 1 < 10) {
                    m = "0" + (monthOfYear + 1);
                }
                mTo.setText(d + "-" + m + "-" + y);
            }
        });
    }

    /**
     * Empty text fields become null, so no value is sent for those filters.
     */
    @OnClick(R.id.search_button)
    protected void onSearchButtonClick() {
        String name = mNameText.getText().toString();
        String dateFrom = mFrom.getText().toString();
        String dateTo = mTo.getText().toString();
        if (name.isEmpty()) {
            name = null;
        }
        if (dateFrom.isEmpty()) {
            dateFrom = null;
        }
        if (dateTo.isEmpty()) {
            dateTo = null;
        }
        String order = null;
        String type = null;
        // Spinner positions 0 to 7 map to sort keys, and any other position leaves order null.
        // Position 4, for example, sends "distance,asc".
        switch (mSortSpinner.getSelectedItemPosition()) {
            case 0:
                order = "from,asc";
                break;
            case 1:
                order = "from,desc";
                break;
            case 2:
                order = "participants_count,desc";
                break;
            case 3:
                order = "participants_count,asc";
                break;
            case 4:
                order = "distance,asc";
                break;
            case 5:
                order = "distance,desc";
                break;
            case 6:
                order = "name,asc";
                break;
            case 7:
                order = "name,desc";
                break;
        }

        // Only positions 1 and 2 set a type; position 0 and any other position send type as null.
        switch (mTypeSpinner.getSelectedItemPosition()) {
            case 1:
                type = "attending";
                break;
            case 2:
                type = "created";
                break;
        }

        // Hidden again on completion or error, or by onDestroyView if the view is destroyed first.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);

        subscriptions.add(APIConnect.getInstance().searchEvents(name,order,dateFrom,dateTo,type,mCityID)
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
                        Utils.hideSoftKeyboard(mActivity);

                        // An empty result keeps the user on this screen and shows an error dialog
                        // instead of opening an empty list.
                        if (response.getData().isEmpty()) {
                            ShowAlertDialog.showERRORDialog(mActivity, mActivity.getString(R.string.error), mActivity.getString(R.string.no_search_results));
                            return;
                        }
                        EventListSearchFragment f = EventListSearchFragment.newInstance(response);
                        mActivity.showFragment(f);
                    }
                }));

    }

    /**
     * Clears only the city filter; the name, the dates and the spinners keep their values.
     */
    @OnClick(R.id.hideSearch)
    protected void onHideSearchClicked() {
        mCityID = null;
        cityName = null;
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
