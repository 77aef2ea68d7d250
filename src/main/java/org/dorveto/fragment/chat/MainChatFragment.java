/*
 * Hosts the chat screen's two tabs, regular and pending conversations, in a ViewPager linked to a
 * TabLayout. onCreateView binds the views and then builds the pager adapter from two localized
 * titles. The titles array sets both the tab count and the labels. Position 0 maps to a
 * ChatListFragment with isWaiting false, and position 1 to one with isWaiting true.
 */
package org.dorveto.fragment.chat;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;

public class MainChatFragment extends Fragment {

    private MainActivity mActivity;

    @BindView(R.id.tabs) protected TabLayout mTabLayout;
    @BindView(R.id.view_pager) protected ViewPager mViewPager;
    private MyPagerAdapter mAdapter;

    public static MainChatFragment newInstance(){
        MainChatFragment fragment = new MainChatFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_main, container, false);

        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);
        setupViewPager();
        return v;
    }

    private void setupViewPager() {
        String[] menu = new String[2];
        menu[0] = getString(R.string.chats);
        menu[1] = getString(R.string.chats_waiting);

        // The child fragment manager is used because the tab fragments live inside this fragment.
        mAdapter = new MyPagerAdapter(getChildFragmentManager(), menu);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager reads the page titles from the adapter, so the adapter has to be set
        // first.
        mTabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and keep only their saved state, so
     * getItem builds a new list fragment each time a page is needed.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private String[] TITLES = new String[0];

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            TITLES = titles;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                case 0:
                    f = ChatListFragment.newInstance(false);
                    break;
                case 1:
                    f = ChatListFragment.newInstance(true);
                    break;
                // Positions above 1 fall back to the regular list; with two titles they never
                // occur.
                default:
                    f = ChatListFragment.newInstance(false);
                    break;
            }
            return f;
        }
    }

}
