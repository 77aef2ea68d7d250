/*
 * Shows the references written about a profile's user, lets the viewer filter them by kind, and
 * lets them add one. newInstance keeps the profile Response in a field, and onCreateView binds the
 * views and calls fillFields. fillFields fetches the references on an io thread and, back on the
 * main thread, decides whether the add button shows and installs a new adapter. The type dialog
 * filters the cached full list into a new ListResponse. The add dialog posts a reference and calls
 * fillFields again to reload.
 */
package org.dorveto.fragment.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.ReferenceAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.Smile;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReferencesFragment extends Fragment {

    @BindView(R.id.references_list)
    protected RecyclerView mReferencesList;
    @BindView(R.id.no_references_text)
    protected View mNoReferencesView;
    @BindView(R.id.add_reference_button)
    protected Button mAddReferenceButton;
    @BindView(R.id.type_button)
    protected Button mTypeButton;

    @BindView(R.id.friend_type_layout)
    protected View friendTypeLayout;

    /**
     * Set in onCreateView; its progress bar is shown while each load runs.
     */
    private MainActivity mActivity;
    /**
     * Full, unfiltered list from the last load. Every filter starts from this, never from what the
     * adapter currently shows.
     */
    private ListResponse mReferences;
    /**
     * Null until the first load delivers a result; the type dialog checks this before filtering.
     */
    private ReferenceAdapter mAdapter;
    /**
     * Profile whose references are shown. Its data id keys both the fetch and the add request, and
     * its smile decides whether adding is offered.
     */
    private Response mResponse;

    /**
     * The arguments Bundle stays empty; response reaches the fragment only through the field.
     */
    public static ReferencesFragment newInstance(Response response) {
        ReferencesFragment fragment = new ReferencesFragment();
        fragment.mResponse = response;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_references, container, false);
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);
        // The label is the sort prefix plus the active filter name; "all" matches the unfiltered
        // list the first load installs.
        mTypeButton.setText(getString(R.string.sort_type) + getString(R.string.references_all));
        friendTypeLayout.setVisibility(View.VISIBLE);
        // Without a profile nothing is fetched, and only the empty-state view is shown.
        if (mResponse != null) {
            fillFields();
        } else {
            mNoReferencesView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Also called after a reference is added. Each call builds a new adapter over the full list,
     * so any filter applied to the previous adapter is dropped. observeOn puts onNext on the main
     * thread, where it may touch views.
     */
    public void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        APIConnect.getInstance().getProfileReferences(mResponse.getData().getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the list and the add button keep whatever state
                        // they had.
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mReferences = response;
                        // The add button ends visible only when a smile exists, is accepted, and
                        // no loaded reference was created by the current user. Example: accepted
                        // smile, two references, one whose creator id equals User.getMyID():
                        // VISIBLE, then INVISIBLE in the loop.
                        Smile smile = mResponse.getData().getAttributes().getSmile();
                        if (smile != null) {
                            if (smile.isAccepted()) {
                                mAddReferenceButton.setVisibility(View.VISIBLE);
                                // The loop does not break; a single matching creator is enough to
                                // hide the button.
                                for (Data data : mReferences.getData()) {
                                    if (data.getRelationships().getCreated_by().getData().getId().equals(User.getMyID())) {
                                        mAddReferenceButton.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                mAddReferenceButton.setVisibility(View.INVISIBLE);
                            }
                            if (smile.isRequested() && !smile.isAccepted()) {
                                mAddReferenceButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mAddReferenceButton.setVisibility(View.INVISIBLE);
                        }
                        // Item clicks do nothing on this screen.
                        mAdapter = new ReferenceAdapter(mActivity, mReferences, new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                            }
                        });

                        // The adapter's item count decides whether the empty-state text shows.
                        if(mAdapter.getItemCount()==0){
                            mNoReferencesView.setVisibility(View.VISIBLE);
                        }else{
                            mNoReferencesView.setVisibility(View.GONE);
                        }
                        // Gives the adapter a reference back to this fragment.
                        mAdapter.setReferencesFragment(ReferencesFragment.this);
                        // Layout manager and animator are set anew on each load, together with the
                        // new adapter.
                        mReferencesList.setLayoutManager(new LinearLayoutManager(mActivity));
                        mReferencesList.setItemAnimator(new DefaultItemAnimator());
                        mReferencesList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The clicked button is passed in and relabelled with the chosen filter name.
     */
    @OnClick(R.id.type_button)
    protected void onTypeClick(final Button sortButton) {
        // The order here fixes the switch indices below: 0 all, 1 positive, 2 neutral, 3 negative.
        final CharSequence[] items = {getString(R.string.references_all),
                getString(R.string.references_positive), getString(R.string.references_neutral), getString(R.string.references_negative)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.choose_type);
        builder.setItems(items, new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Before the references have loaded there is nothing to filter.
                if (mAdapter == null) {
                    return;
                }
                sortButton.setText(getString(R.string.sort_type) + String.valueOf(items[item]));
                // Filtered lists keep the same included section as the full list; only the data
                // entries are narrowed.
                ListResponse filteredReferences = new ListResponse();
                filteredReferences.setIncluded(mReferences.getIncluded());
                // Case 0 hands the adapter the original list object rather than a copy.
                switch (item) {
                    case 0:
                        mAdapter.setReferences(mReferences);
                        break;
                    case 1:
                        List<Data> positiveData = new ArrayList<>();
                        for (Data d : mReferences.getData()) {
                            // Exact, case-sensitive match on ref_type. Example: an entry of type
                            // "positive" is kept, "Positive" is not.
                            if (d.getAttributes().getRef_type().equals("positive")) {
                                positiveData.add(d);
                            }
                        }
                        filteredReferences.setData(positiveData);
                        mAdapter.setReferences(filteredReferences);
                        break;
                    case 2:
                        List<Data> neutralData = new ArrayList<>();
                        for (Data d : mReferences.getData()) {
                            if (d.getAttributes().getRef_type().equals("neutral")) {
                                neutralData.add(d);
                            }
                        }
                        filteredReferences.setData(neutralData);
                        mAdapter.setReferences(filteredReferences);
                        break;
                    case 3:
                        List<Data> negativeData = new ArrayList<>();
                        for (Data d : mReferences.getData()) {
                            if (d.getAttributes().getRef_type().equals("negative")) {
                                negativeData.add(d);
                            }
                        }
                        filteredReferences.setData(negativeData);
                        mAdapter.setReferences(filteredReferences);
                        break;
                }
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens a dialog with a type radio group and a comment field; sending needs both to be filled
     * in.
     */
    @OnClick(R.id.add_reference_button)
    protected void onAddReference() {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.view_add_reference, null);

        final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mActivity, v, "Referencje");

        RadioGroup referenceType = ButterKnife.findById(v, R.id.type_radiogroup);
        EditText commentText = ButterKnife.findById(v, R.id.comment_text);
        Button addReference = ButterKnife.findById(v, R.id.send_button);
        addReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no radio button is checked. An empty comment or no choice shows a toast
                // and leaves the dialog open.
                if (!commentText.getText().toString().isEmpty() && referenceType.getCheckedRadioButtonId() != -1) {
                    String referenceTypeString = null;
                    int radioButtonID = referenceType.getCheckedRadioButtonId();
                    View radioButton = referenceType.findViewById(radioButtonID);
                    // The type comes from the checked button's position among the group's
                    // children, not from its id. The radio buttons must therefore be direct
                    // children in positive, neutral, negative order. Example: second child checked
                    // gives idx 1, which maps to "neutral". Any other index leaves the string
                    // null.
                    int idx = referenceType.indexOfChild(radioButton);

                    switch (idx) {
                        case 0:
                            referenceTypeString = "positive";
                            break;
                        case 1:
                            referenceTypeString = "neutral";
                            break;
                        case 2:
                            referenceTypeString = "negative";
                            break;
                    }

                    // Posts the reference for the profile shown, keyed by the same id that
                    // fillFields fetches.
                    APIConnect.getInstance().addReference(mResponse.getData().getId(), referenceTypeString, commentText.getText().toString())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // The dialog stays open on error, so the entered text is kept
                                    // for another try.
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                }

                                @Override
                                public void onNext(Response response) {
                                    // Reloading shows the new reference. The current user's own
                                    // entry now appears in the list, so the add button is hidden
                                    // again.
                                    fillFields();
                                    dialog.dismiss();
                                }
                            });
                } else {
                    Toast.makeText(mActivity, R.string.all_fields_required, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
