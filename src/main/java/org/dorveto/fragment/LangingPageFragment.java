package org.dorveto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.TodoAdapter;
import org.dorveto.model.Data;
import org.dorveto.model.Response;

public class LangingPageFragment extends Fragment {

    /**
     * Set only by newInstance, as plain fields rather than through the fragment's arguments
     * Bundle.
     */
    List<Data> dashboardList;
    private Response response;
    private MainActivity mActivity;
    private TodoAdapter mAdapter;
    @BindView(R.id.todo_list)
    protected RecyclerView mTodoRecyclerView;

    public static LangingPageFragment newInstance(List<Data> dashboardList, Response response) {
        LangingPageFragment fragment = new LangingPageFragment();
        fragment.dashboardList = dashboardList;
        fragment.response = response;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_landing_page, container, false);
        // The host must be a MainActivity, or this cast throws ClassCastException; initData and
        // the close handler both rely on it.
        mActivity = (MainActivity) getActivity();

        // Binding must come before initData, because initData uses mTodoRecyclerView.
        ButterKnife.bind(this, v);

        initData();
        return v;
    }


    protected void initData(){
        // If the response or its included data is null, no adapter or layout manager is attached
        // and the list stays blank.
        if(response != null && response.getIncluded() != null) {
            mAdapter = new TodoAdapter(mActivity, dashboardList, response.getIncluded());
            mTodoRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mTodoRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mTodoRecyclerView.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();
        }
    }



    @OnClick(R.id.close_button)
    protected void onCloseButtonClick(){
        mActivity.setupMap();
    }

}
