/*
 * Search screen. Text from a field outside this fragment arrives through getTextWatcher and goes
 * to callSearch, which debounces it on a Handler. searchResults then queries simpleSearch with the
 * current query and searchType and fills the SearchAdapter. Tapping a result opens it through
 * MainActivity and records the choice with saveSearch. The isVisible and hasLoadedArchive flags
 * decide when searches run: nothing is debounced while hidden, and the first setVisible call loads
 * results until one load completes. MainActivity's progress bar is shown for the length of each
 * search request.
 */
package org.dorveto.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.SearchAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnSearchResultClickListener;
import org.dorveto.interfaces.SearchTypeChangable;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFragment extends Fragment implements SearchTypeChangable{

    @BindView(R.id.sgl_recyclerview)
    RecyclerView mSglView;
    SearchAdapter mSearchAdapter;
    Handler mHandler;
    Runnable mRunnable;
    /**
     * Starts empty, so the first load before any typing sends an empty query.
     */
    String query = "";
    /**
     * -1 until the first keystroke; callSearch overwrites it with the current time.
     */
    long lastCall = -1;

    private MainActivity mActivity;
    boolean isVisible = false;
    /**
     * Set in onCompleted of a search or a saved-search call; until then each setVisible call
     * starts a new load.
     */
    boolean hasLoadedArchive = false;
    /**
     * A one-shot flag: it suppresses exactly one text change, then resets itself.
     */
    boolean restoreQuery = false;
    /**
     * Null until onTypeChanged sets it, and set back to null for position 0 or any unmapped
     * position.
     */
    String searchType;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the field is being refilled with a restored query, that change is not searched
            // and the flag is cleared for the next keystroke.
            if(!restoreQuery) {
                callSearch(s.toString());
            } else{
                restoreQuery = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_search, container, false);
        mActivity = (MainActivity) getActivity();

        ButterKnife.bind(this, fragmentView);
        initSearch();
        return fragmentView;
    }

    public TextWatcher getTextWatcher() {
        return mTextWatcher;
    }

    /**
     * Calling this with false still triggers a load if none has completed yet, because only
     * hasLoadedArchive is checked.
     */
    public void setVisible(boolean visible){
        isVisible = visible;
        if(!hasLoadedArchive){
            searchResults();
        }
    }

    public void setRestoreQuery(boolean restore){
        restoreQuery = restore;
    }

    public String getQuery(){
        return query;
    }


    private void initSearch(){
        // The adapter starts with an empty data list so the RecyclerView has an adapter before any
        // results arrive.
        ListResponse list = new ListResponse();
        list.setData(new ArrayList<Data>());
        mSearchAdapter = new SearchAdapter(mActivity, list, new OnSearchResultClickListener() {
            @Override
            public void onSearchResultClick(Data data) {
                Observable<Response> observable = null;
                // Each result type maps to its own saveSearch key and destination. Unknown types
                // leave observable null, so they neither navigate nor record anything.
                switch (data.getType()) {
                    case "sgl":
                        observable = APIConnect.getInstance().saveSearch("user_token", data.getId());
                        // Navigation happens at once; it does not wait for the save request to
                        // finish.
                        mActivity.goToUserProfile(data.getId());
                        break;
                    case "event":
                        observable = APIConnect.getInstance().saveSearch("event_token", data.getId());
                        mActivity.goToEvent(data.getId());
                        break;
                    case "place":
                        observable = APIConnect.getInstance().saveSearch("place_id", data.getId());
                        mActivity.goToPlace(data);
                        break;
                    case "group":
                        observable = APIConnect.getInstance().saveSearch("group_token", data.getId());
                        mActivity.goToGroup(data.getId());
                        break;
                }

                if(observable != null){
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                    // A finished save also counts as loaded, so later setVisible
                                    // calls skip the initial search.
                                    hasLoadedArchive = true;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Response listResponse) {
                                }
                            });
                }

            }
        });

        mSglView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSglView.setItemAnimator(new DefaultItemAnimator());
        mSglView.setAdapter(mSearchAdapter);

        mSearchAdapter.notifyDataSetChanged();


        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // callSearch posts this 1200 ms after the last keystroke and cancels earlier
                // posts. Example: keys at t=0 and t=500 leave only the post for t=1700, and
                // 1700-500 = 1200 > 1000, so the search runs.
                if (System.currentTimeMillis() - lastCall > 1000) {
                    searchResults();
                }
                // Drops any remaining queued copy of this runnable so a stale one cannot fire
                // later.
                mHandler.removeCallbacks(this);
            }
        };

        // Covers setVisible(true) arriving before the view existed; the pending search runs now
        // that the adapter is in place.
        if(isVisible){
            searchResults();
        }

    }


    /**
     * The query is stored even while hidden, so a later setVisible or type change searches with
     * the latest text.
     */
    private void callSearch(String query){
        this.query = query;
        if(isVisible){
            lastCall = System.currentTimeMillis();
            mHandler.removeCallbacks(mRunnable);
            // Removing the earlier post first means only the last keystroke in a burst leads to a
            // request.
            mHandler.postDelayed(mRunnable, 1200);
        }
    }

    protected void searchResults(){
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // type is captured for this request, but query is read again in onNext, so the adapter
        // gets the query current when results arrive.
        final String type = searchType;
        APIConnect.getInstance().simpleSearch(query, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
            @Override
            public void onCompleted() {
                hasLoadedArchive = true;
                mActivity.mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mActivity.mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onNext(ListResponse listResponse) {
                mSearchAdapter.setData(listResponse, type, query);
            }
        });
    }

    @Override
    public void onTypeChanged(int position) {
        // Positions 1 to 4 select a single result type; 0 and any other value clear the filter to
        // null.
        switch (position) {
            case 1:
                searchType = "sgls";
                break;
            case 2:
                searchType = "events";
                break;
            case 3:
                searchType = "cities";
                break;
            case 4:
                searchType = "groups";
                break;
            default:
                searchType = null;
                break;
        }
        // Searches at once, without the visibility check or debounce that callSearch applies.
        searchResults();
    }

}
