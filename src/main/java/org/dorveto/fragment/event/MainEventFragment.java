/*
 * Shows one event's header image and name above tabs built from the menu titles, and lets the
 * event's owner edit or delete it. onCreateView binds the views and calls fillFields, which loads
 * the event by id. onNext stores the event, shows the owner actions when the owner id matches the
 * current user, and calls setupViewPager to build the tabs and header. The tab pages receive the
 * loaded event object, and the info page can ask for a reload, which runs fillFields again after a
 * one-second delay. onDestroyView cancels the request and any pending reload.
 */
package org.dorveto.fragment.event;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.helper.MenuHelper;
import org.dorveto.interfaces.OnFragmentInteractionListener;
import org.dorveto.model.Included;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.model.event.EventResponse;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainEventFragment extends Fragment {

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.tabs)
    protected TabLayout mTabLayout;
    @BindView(R.id.event_image)
    protected ImageView mEventImage;
    @BindView(R.id.event_name)
    protected TextView mEventName;
    @BindView(R.id.action_layout)
    protected View mActionLayout;

    private MainActivity mActivity;
    private String mEventID;
    /**
     * Null until the first onNext; the pager pages and the edit action read it.
     */
    private EventResponse mEventObject;
    /**
     * The current load, replaced by each fillFields call and unsubscribed in onDestroyView, which
     * relies on onCreateView having started one.
     */
    private Subscription subscription;
    /**
     * Created with the fragment, so delayed reloads run on the looper of the thread that built it.
     */
    private Handler mHandler = new Handler();

    /**
     * eventID is also kept in the arguments, so a fragment recreated from the empty constructor
     * loads the same event.
     */
    public static MainEventFragment newInstance(String eventID) {
        MainEventFragment fragment = new MainEventFragment();
        fragment.mEventID = eventID;
        Bundle args = new Bundle();
        args.putString("mEventID", eventID);
        fragment.setArguments(args);
        return fragment;
    }

    public MainEventFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_event_main, container, false);
        mActivity = (MainActivity) getActivity();
        // Read from the arguments only when newInstance did not set it.
        if (mEventID == null) {
            mEventID = getArguments().getString("mEventID");
        }

        // bind views
        ButterKnife.bind(this, v);

        // fill fields and onClicks
        fillFields();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load or delayed reload still pending is dropped; onCreateView loads again.
        mHandler.removeCallbacksAndMessages(null);
        subscription.unsubscribe();
    }

    /**
     * Fill fields with data.
     */
    private void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // Owner actions start hidden on every load, including reloads, and only the owner check in
        // onNext shows them again; this also keeps edit and delete from being pressed before
        // mEventObject is set.
        mActionLayout.setVisibility(View.GONE);

        subscription = APIConnect.getInstance().getEventByID(mEventID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                        //TODO handle errors
                    }

                    @Override
                    public void onNext(EventResponse s) {
                        mEventObject = s;
                        mEventObject.getData().getAttributes().getParticipate();
                        mEventObject.getData().getAttributes().getTo(true);
                        if (mEventObject.getData().getRelationships().getOwner().getData().getId().equals(User.getMyID())) {
                            // i m the owner
                            mActionLayout.setVisibility(View.VISIBLE);
                        }
                        // Each successful load builds a new pager adapter, so a reload replaces
                        // all tab pages with ones made from the fresh object.
                        setupViewPager();
                    }
                });
    }

    /**
     * Init viewpager to show differents fragments.
     */
    private void setupViewPager() {
        // MenuHelper's titles set the number of tabs. A second title must exist, and its {}
        // placeholder becomes the participant count; for example, "{} going" with 12 participants
        // reads "12 going".
        String[] menu = MenuHelper.initEventMenu(mActivity);
        int participants = mEventObject.getData().getAttributes().getParticipants_count();
        menu[1] = menu[1].replace("{}", String.valueOf(participants));
        // The child fragment manager ties the pages to this fragment's lifecycle.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), menu);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // platno
        for (Included i : mEventObject.getIncluded()) {
            if (i.getType().equals("event_photo")) {
                String photoURL = i.getAttributes().getOriginal_url();
                ImageLoader.getInstance().displayImage(photoURL, mEventImage);
                break;
            }
        }
        // nadpis
        mEventName.setText(mEventObject.getData().getAttributes().getName());
    }

    @OnClick(R.id.edit_action)
    protected void onEditActionClick() {
        // The edit screen receives the loaded event through the setter, while newInstance gets
        // null here.
        CreateEventFragment f = CreateEventFragment.newInstance(null);
        f.setEventObject(mEventObject);
        mActivity.showFragment(f);
    }

    @OnClick(R.id.delete_action)
    protected void onDeleteActionClick() {
        // The removal request starts only from the dialog's confirm listener.
        ShowAlertDialog.showChooseDialog(mActivity, getString(R.string.removeing_event), getString(R.string.remove_event_question),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.mProgressBar.setVisibility(View.VISIBLE);
                        APIConnect.getInstance().removeEvent(mEventID)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Response>() {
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
                                    public void onNext(Response r) {
                                        // After removal the profile screen replaces this one;
                                        // onCompleted then hides the progress bar.
                                        mActivity.showFragment(MainProfileFragment.newInstance(null, 4));
                                    }
                                });
                    }
                }, null);
    }

    /**
     * Adapter to show fragments in event.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The titles also set the page count; the constructor replaces the empty default.
         */
        private String[] TITLES = new String[0];

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            TITLES = titles;
            notifyDataSetChanged();
        }

        @Override
        public Parcelable saveState() {
            // Returning null here, together with the empty restoreState, keeps no page state, so
            // getItem builds pages anew instead of restoring them.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    EventInfoFragment infoFragment = EventInfoFragment.newInstance(mEventObject);
                    // The info page's listener reloads the whole event: the progress bar shows at
                    // once, and fillFields runs 1000 ms later on mHandler, a delay that
                    // onDestroyView cancels.
                    infoFragment.listener = new OnFragmentInteractionListener() {
                        @Override
                        public void onFragmentInteraction(Object data) {
                            mActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fillFields();
                                }
                            }, 1000);
                        }
                    };
                    return infoFragment;
                case 1:
                    return EventParticipantsFragment.newInstance(mEventObject);
                case 2:
                    return EventCommentsFragment.newInstance(mEventObject);
            }
            // Positions outside 0 to 2, which occur if the menu has more than three titles, fall
            // back to another info page.
            return EventInfoFragment.newInstance(mEventObject);
        }
    }
}
