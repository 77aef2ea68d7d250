/*
 * Lets the user view and extend the profile's languages. fillFields loads the owned languages into
 * the RecyclerView. Only once that request ends, whether it succeeds or fails, does
 * getAllLanguages fetch the catalogue that the picker offers. The two button handlers open
 * NumberPicker dialogs whose OK button stores the choice in langID or knowledgeLevel and shows it
 * on the button. onAddNewLangClick needs both choices, posts them, then resets them and reloads
 * through fillFields. Every request runs on the IO scheduler and its callbacks run on the main
 * thread, which is why they can touch views and fields directly.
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.LanguageAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LanguagesFragment extends Fragment {

    @BindView(R.id.language_button) protected TextView language_button;
    @BindView(R.id.level_button) protected TextView level_button;

    @BindView(R.id.languages_list) protected RecyclerView mLanguagesRecyclerView;

    /**
     * Cast in onCreateView, so the fragment works only inside MainActivity; its progress bar is
     * shown while the profile request runs.
     */
    private MainActivity mActivity;
    private LanguageAdapter mAdapter;
    /**
     * The profile's own languages as last loaded; null until the first profile response, and left
     * unchanged when that request fails.
     */
    private ListResponse mResponse;
    /**
     * The catalogue offered by the language picker, replaced on each load; picker index i shows
     * and selects getData().get(i).
     */
    private ListResponse mAllLanguages;

    /**
     * Id of the language chosen in the picker; null means no choice yet, and it is set back to
     * null after a successful add.
     */
    private String langID;
    /**
     * Index into the four level names of onLevelClick, 0 to 3; -1 marks that no level has been
     * chosen.
     */
    private int knowledgeLevel = -1;

    public static LanguagesFragment newInstance(){
        LanguagesFragment fragment = new LanguagesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_languages, container, false);
        mActivity = (MainActivity) getActivity();
        // Binds the views before fillFields starts, because its callbacks write to
        // mLanguagesRecyclerView.
        ButterKnife.bind(this, v);
        fillFields();
        return v;
    }

    private void getAllLanguages(){
        // Errors are only logged and mAllLanguages keeps its earlier value, which on the first
        // load is null, so the language button then does nothing.
        APIConnect.getInstance().getAllLanguages()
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
                        // Stays null until this response arrives; a tap on the language button
                        // before then opens nothing.
                        mAllLanguages = response;
                        // Drop the languages the profile already has
                        List<Data> toRemove = new ArrayList<Data>();
                        // Data does not override equals, so contains compares by identity: entries
                        // of the two responses never match, nothing is removed and owned languages
                        // stay pickable.
                        for(Data d: mAllLanguages.getData()){
                            // mResponse is still null here when the profile request failed, since
                            // getAllLanguages is also called from onError; nothing is dropped then.
                            if(mResponse != null && mResponse.getData().contains(d))
                                toRemove.add(d);
                        }
                        // Removal happens in a separate loop after collecting, since standard Java
                        // lists do not allow changes while a for-each walks them.
                        for(Data d: toRemove)
                            mAllLanguages.getData().remove(d);
                    }
                });
    }

    public void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // The progress bar shown just above is hidden on both completion and error.
        APIConnect.getInstance().getProfileLanguages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        // The catalogue is requested only after the profile list is done, so
                        // mResponse is already in place when getAllLanguages compares against it.
                        getAllLanguages();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getAllLanguages();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mResponse = response;
                        // A new adapter is built on each load, so a reload after an add replaces
                        // the shown list instead of appending to it.
                        mAdapter = new LanguageAdapter(mActivity, mResponse);
                        mAdapter.setFragment(LanguagesFragment.this);
                        mLanguagesRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        mLanguagesRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mLanguagesRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.language_button)
    protected void onLanguageClick(){
        // With no languages loaded, or none left to add, there is nothing to pick.
        if (mAllLanguages == null || mAllLanguages.getData().isEmpty()) {
            return;
        }
        final Dialog d = new Dialog(mActivity);
        d.setTitle(R.string.select_language);
        d.setContentView(R.layout.view_number_picker);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);

        np.setMinValue(0);
        // The picker spans every remaining entry: with five languages it runs from 0 to 4. The
        // guard above keeps the maximum from becoming -1.
        np.setMaxValue(mAllLanguages.getData().size() - 1);
        np.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Shows a language name in place of the number; value stays within 0 to size-1
                // because of the range set above.
                return mAllLanguages.getData().get(value).getAttributes().getName();
            }
        });
        // No wrapping, so scrolling stops at the first and the last language.
        np.setWrapSelectorWheel(false);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking index 2 of five, for example, stores the id of the third entry and shows
                // its name on the button; nothing is sent to the server yet.
                langID = mAllLanguages.getData().get(np.getValue()).getId();
                language_button.setText(mAllLanguages.getData().get(np.getValue()).getAttributes().getName());
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves any earlier choice in langID as it was.
                d.dismiss();
            }
        });

        // Nudges the picker so the formatter is applied to the initially shown value
        try {
            Method method = np.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(np, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops the picker's text field from taking focus, so no keyboard opens and values are
        // chosen by scrolling.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        d.show();
    }

    @OnClick(R.id.level_button)
    protected void onLevelClick(){
        final Dialog d = new Dialog(mActivity);
        d.setTitle(R.string.select_knowledge_level);
        d.setContentView(R.layout.view_number_picker);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        // The index order here must match the strings sent in onAddNewLangClick: 0 basic, 1 good,
        // 2 advanced, 3 native.
        final String[] knowledge = {mActivity.getString(R.string.basic), mActivity.getString(R.string.good),
                mActivity.getString(R.string.advanced), mActivity.getString(R.string.native_)};

        np.setMinValue(0);
        // Four levels, so the picker runs over the indices 0 to 3 of knowledge.
        np.setMaxValue(3);
        np.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return knowledge[value];
            }
        });
        np.setWrapSelectorWheel(false);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the index, not the text: choosing the third entry sets knowledgeLevel to
                // 2, which onAddNewLangClick later sends as advanced.
                knowledgeLevel = np.getValue();
                level_button.setText(knowledge[np.getValue()]);
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // Nudges the picker so the formatter is applied to the initially shown value
        try {
            Method method = np.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(np, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        d.show();
    }

    @OnClick(R.id.add_new_language)
    protected void onAddNewLangClick(){
        // Both a language and a level must be chosen; otherwise only a toast appears and no
        // request is made.
        if(langID != null && knowledgeLevel != -1) {
            String lvl = null;
            // Maps the picker index to the value sent to the API. The index is within 0 to 3 here,
            // because it is set only from the level picker.
            switch (knowledgeLevel) {
                case 0:
                    lvl = "basic";
                    break;
                case 1:
                    lvl = "good";
                    break;
                case 2:
                    lvl = "advanced";
                    break;
                case 3:
                    lvl = "native";
                    break;
            }
            // Errors are only logged: the choices and button labels stay as they are, so the user
            // can tap add again.
            APIConnect.getInstance().addLanguage(langID, lvl)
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
                            // Reloads both lists, then clears the choices so the next add needs a
                            // fresh language and level.
                            fillFields();
                            langID = null;
                            knowledgeLevel = -1;
                            language_button.setText(R.string.language_);
                            level_button.setText(R.string.language_level_);
                            // The answer may come after the fragment has left its activity.
                            if (isAdded()) {
                                ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.success_added_language), null);
                            }
                        }
                    });
        } else
            Toast.makeText(mActivity, R.string.select_required_data, Toast.LENGTH_LONG).show();
    }

}
