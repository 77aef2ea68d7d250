/*
 * Shows an event's place, time, organizer and description, and offers copying a link, sharing to
 * Facebook, opening the map or the organizer's profile, and setting the user's attendance. The
 * event is restored from the arguments' JSON when the field is empty. onCreateView runs
 * onPresenceChange before fillFields, so the radio group gets its initial state before its
 * listener exists. A new radio choice flows through updateEventParticipate, which may ask about
 * event cycles, into updateParticipateAPI, whose success is reported through listener.
 */
package org.dorveto.fragment.event;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.MapFragment;
import org.dorveto.interfaces.OnFragmentInteractionListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.Included;
import org.dorveto.model.event.Address;
import org.dorveto.model.event.EventResponse;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventInfoFragment extends Fragment {

    private MainActivity mActivity;
    private EventResponse mEventObject;
    /**
     * Filled by ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.event_place)                     protected TextView mEventPlace;
    @BindView(R.id.event_time)                      protected TextView mEventTime;
    @BindView(R.id.more_info)                       protected TextView mMoreInfo;
    @BindView(R.id.organizer_info)                  protected TextView mOrganizerInfo;
    @BindView(R.id.presence_radiogroup)             protected RadioGroup mPresence;

    /**
     * Set by fillFields from the included items and read there for the organizer name.
     */
    private Attributes mOrganizerProfile;
    /**
     * Public and set from outside; when it is null, a successful attendance update reports
     * nothing.
     */
    public OnFragmentInteractionListener listener;

    public static EventInfoFragment newInstance(EventResponse mEventObject) {
        EventInfoFragment fragment = new EventInfoFragment();
        fragment.mEventObject = mEventObject;
        Bundle args = new Bundle();
        args.putString("mEventObject", new Gson().toJson(mEventObject));
        fragment.setArguments(args);
        return fragment;
    }

    public EventInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_event_info, container, false);
        mActivity = (MainActivity) getActivity();
        if (mEventObject == null) {
            mEventObject = new Gson().fromJson(getArguments().getString("mEventObject"), EventResponse.class);
        }
        ButterKnife.bind(this, v);

        // Must follow binding, since it reads and checks mPresence.
        onPresenceChange();

        fillFields();
        return v;
    }

    private void fillFields() {
        Address address = mEventObject.getData().getAttributes().getAddress();
        // append adds the label after whatever text the view already holds; the time and organizer
        // lines below work the same way with a leading space.
        mEventPlace.append(address.getLabel());

        String ownerID = mEventObject.getData().getRelationships().getOwner().getData().getId();
        // Scans the included items for an entry of type sgl with the owner's id; the last match
        // wins, and the organizer line below needs a match to have been found.
        for(Included i: mEventObject.getIncluded()) {
            if (i.getType().equals("sgl") && i.getId().equals(ownerID)) {
                mOrganizerProfile = i.getAttributes();
            }
        }


        // Both ends are read with the same false flag; onPresenceChange reads the end with true
        // and parses that string as a timestamp.
        String dateFrom = mEventObject.getData().getAttributes().getFrom(false);
        String dateTo = mEventObject.getData().getAttributes().getTo(false);

        mEventTime.append(" " + dateFrom + " - " + dateTo);
        mOrganizerInfo.append(" " + mOrganizerProfile.getName());
        // fromHtml renders the description as HTML, placed after the more_info label and a line
        // break.
        mMoreInfo.setText(Html.fromHtml(getString(R.string.more_info) + "<br>" + mEventObject.getData().getAttributes().getDescription()));
    }

    @OnClick(R.id.copy_shortcut)
    protected void onShortcutClick() {
        ClipboardManager clipboard = (ClipboardManager)
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the event id; the clip label is empty.
        ClipData clip = ClipData.newPlainText("", "https://events-site.example/events/" + mEventObject.getData().getId());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(mActivity, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.facebook_share)
    protected void onFBShareClick() {

        String photoURL = null;
        // Takes the first included item of type event_photo; with none, the share carries no
        // image.
        for(Included i: mEventObject.getIncluded()) {
            if(i.getType().equals("event_photo")){
                photoURL = i.getAttributes().getOriginal_url();
                break;
            }
        }

        Uri uri = null;
        if(photoURL != null) {
            uri = Uri.parse(photoURL);
        }

        // Title and description come from the event's attributes; a null uri leaves the image
        // unset.
        ShareContent link = new ShareLinkContent.Builder()
                .setImageUrl(uri)
                .setContentTitle(mEventObject.getData().getAttributes().getName())
                .setContentDescription(
                        mEventObject.getData().getAttributes().getDescription())
                .build();

        ShareDialog shareDialog = new ShareDialog(mActivity);
        // AUTOMATIC lets the Facebook SDK choose how the share dialog is shown.
        shareDialog.show(link, ShareDialog.Mode.AUTOMATIC);
    }

    @OnClick(R.id.show_on_map_button)
    protected void onShowOnMapClick() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        MapFragment mapFragment = MapFragment.newInstance();
        // The map starts at the event's coordinates.
        LatLng latlng = new LatLng(mEventObject.getData().getAttributes().getCoordinates().getLatitude(),
                mEventObject.getData().getAttributes().getCoordinates().getLongitude());
        mapFragment.setStartLocation(latlng, null);
        MapFragment.firstLoad = false;
        // Replacing the container and adding to the back stack means Back returns to this screen.
        fragmentTransaction.replace(R.id.fragment_container, mapFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the attendance group only when the event's end lies after the current time; if the end
     * is null or does not parse, the layout's own visibility stays. It then checks the button
     * matching the current state and attaches the change listener last, so this initial check
     * sends no update.
     */
    protected void onPresenceChange(){
        String participate = mEventObject.getData().getAttributes().getParticipate();
        String to = mEventObject.getData().getAttributes().getTo(true);
        if(to != null) {
            // The end time is read as UTC in this fixed pattern, with the literal T and Z.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date newDate = null;
            try {
                newDate = format.parse(to);
                if(newDate.after(new Date())){
                    mPresence.setVisibility(View.VISIBLE);
                } else {
                    mPresence.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Child order encodes the state: index 0 is attend, 1 is maybe, 2 is no participation
        // value; any other value leaves the group unchecked.
        if(participate == null) {
            mPresence.check(mPresence.getChildAt(2).getId());
        } else if(participate.equals("attend")) {
            mPresence.check(mPresence.getChildAt(0).getId());
        } else if(participate.equals("maybe")) {
            mPresence.check(mPresence.getChildAt(1).getId());
        }
        mPresence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // A value of -1 means no button is checked, and nothing is sent.
                int radioButtonID = mPresence.getCheckedRadioButtonId();
                if(radioButtonID != -1) {
                    View radioButton = mPresence.findViewById(radioButtonID);
                    // The child's index is the option sent to the server, so tapping the second
                    // button sends option 1, the same index that maybe maps to above.
                    final int idx = mPresence.indexOfChild(radioButton);
                    updateEventParticipate(idx);
                }
            }
        });
    }

    /**
     * Sends the option and the all-cycles flag; on success the listener gets null, while errors
     * are only printed and the radio group stays on the user's new choice.
     */
    private void updateParticipateAPI(int option, boolean allCycles) {
        APIConnect.getInstance().updateEventParticipate(mEventObject.getData().getId(), option, allCycles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EventResponse response) {
                        if(listener != null) {
                            listener.onFragmentInteraction(null);
                        }
                    }
                });
    }

    /**
     * An event with an event_cycle relationship first asks whether to update every cycle: the
     * first dialog listener sends true, the second false. Without that relationship the update
     * goes out directly with false.
     */
    private void updateEventParticipate(final int option) {
        if(mEventObject.getData().getRelationships().getEvent_cycle() != null) {
            ShowAlertDialog.showChooseDialog(mActivity, getString(R.string.event_update),
                    getString(R.string.event_update_all_question),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateParticipateAPI(option, true);

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateParticipateAPI(option, false);
                        }
                    });
        } else {
            updateParticipateAPI(option, false);
        }
    }

    @OnClick(R.id.organizer_button)
    protected void onOrganizerClick() {
        // Opens the profile of the same owner id that fillFields matched against the included
        // items.
        mActivity.goToUserProfile(mEventObject.getData().getRelationships().getOwner().getData().getId());
    }
}
