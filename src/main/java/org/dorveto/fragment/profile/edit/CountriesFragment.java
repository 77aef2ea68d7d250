/*
 * Shows the profile's countries and adds new ones. fillFields loads the profile's countries into
 * the RecyclerView; once that stream completes, getAllCountries loads every country and removes
 * those already listed. onCountryClick fills a NumberPicker dialog from that filtered list and
 * stores the chosen code in countryCode. onAddNewCountryClick sends that code, then reloads both
 * lists and resets the choice. mResponse, mAllCountries and countryCode are shared by these steps
 * in that order, so the picker depends on both loads having finished.
 */
package org.dorveto.fragment.profile.edit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.CountryAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Profile tab that lists the countries the user has visited and lets them add one picked from all
 * countries; the twin of LanguagesFragment.
 */
public class CountriesFragment extends Fragment {

    /**
     * Shows the picked country's name, or the select-country prompt when nothing is picked.
     */
    @BindView(R.id.country_button) protected TextView country_button;

    @BindView(R.id.countries_list) protected RecyclerView mCountriesRecyclerView;

    private MainActivity mActivity;
    private CountryAdapter mAdapter;
    /**
     * The profile's own countries; getAllCountries filters against it.
     */
    private ListResponse mResponse;
    /**
     * Every country minus the owned ones; null until the first getAllCountries result arrives, and
     * the picker's indexes point into its data list.
     */
    private ListResponse mAllCountries;

    /**
     * Code of the country picked in the dialog; null means nothing is picked, and it is cleared
     * after a successful add.
     */
    private String countryCode;

    public static CountriesFragment newInstance(){
        CountriesFragment fragment = new CountriesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_countries, container, false);
        mActivity = (MainActivity) getActivity();
        // Binding comes before fillFields since its callbacks use mCountriesRecyclerView.
        ButterKnife.bind(this, v);
        fillFields();
        return v;
    }

    private void getAllCountries(){
        APIConnect.getInstance().getAllCountries()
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
                        mAllCountries = response;
                        // Drop the countries the profile already has, matched by country code
                        List<String> owned = new ArrayList<>();
                        for(Data d: mResponse.getData())
                            owned.add(d.getAttributes().getCountry_code());
                        List<Data> toRemove = new ArrayList<Data>();
                        // Example: owned codes [FR, DE] and all countries [DE, ES, FR] give
                        // toRemove [DE, FR], leaving only ES for the picker.
                        for(Data d: mAllCountries.getData()){
                            if(owned.contains(d.getAttributes().getCountry_code()))
                                toRemove.add(d);
                        }
                        // removeAll compares with Data.equals, which Data does not override, so it
                        // removes by identity; that works because toRemove holds the same objects
                        // taken from this list.
                        mAllCountries.getData().removeAll(toRemove);
                    }
                });
    }

    public void fillFields() {
        // Only the profile-countries request hides the bar, on completion or error; the follow-up
        // getAllCountries runs without it.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        APIConnect.getInstance().getProfileCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Chained after the profile countries so the filter can compare against
                        // mResponse.
                        getAllCountries();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mResponse = response;
                        // A fresh adapter is built per response, so a reload after adding shows
                        // the new country.
                        mAdapter = new CountryAdapter(mActivity, mResponse);
                        mCountriesRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        mCountriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mCountriesRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.country_button)
    protected void onCountryClick(){
        final Dialog d = new Dialog(mActivity);
        d.setTitle(R.string.select_country);
        d.setContentView(R.layout.view_number_picker);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);

        // Names are laid out in the same order as mAllCountries' data, so picker value i is index
        // i in that list.
        String[] names = new String[mAllCountries.getData().size()];
        for (int i = 0; i < names.length; i++)
            names[i] = mAllCountries.getData().get(i).getAttributes().getName();
        np.setMinValue(0);
        // The range 0 to size minus one matches the names array passed to setDisplayedValues.
        np.setMaxValue(names.length - 1);
        np.setDisplayedValues(names);
        // Stops the wheel wrapping from the last name back to the first.
        np.setWrapSelectorWheel(false);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker value indexes the filtered list directly, as set up above.
                Data country = mAllCountries.getData().get(np.getValue());
                countryCode = country.getAttributes().getCountry_code();
                country_button.setText(country.getAttributes().getName());
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // Keeps the picker's inner text field from taking focus, so names are chosen by scrolling
        // rather than typed.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        d.show();
    }

    @OnClick(R.id.add_new_country)
    protected void onAddNewCountryClick(){
        // With no pick yet, a toast repeats the select-country prompt and no request is sent.
        if(countryCode != null) {
            APIConnect.getInstance().addCountry(countryCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {
                            // Reloads the list, which also refetches all countries, so the one
                            // just added drops out of the picker.
                            fillFields();
                            // The selection is reset only on success; after an error the pick
                            // stays for another try.
                            countryCode = null;
                            country_button.setText(R.string.select_country);
                            ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.success_added_country), null);
                        }
                    });
        } else
            Toast.makeText(mActivity, R.string.select_country, Toast.LENGTH_LONG).show();
    }

}
