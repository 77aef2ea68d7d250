/*
 * Hosts the profile editing screens as tabs. setupViewPager takes the tab titles from MenuHelper,
 * builds the pager adapter on the child fragment manager and links the TabLayout to the pager. The
 * adapter reports one page per title and creates a fresh page fragment each time it is asked for a
 * position. The layout file is shared under the name fragment_event_main, and its image area is
 * hidden here.
 */
package org.dorveto.fragment.profile.edit;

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
import org.dorveto.fragment.profile.EditProfileFragment;
import org.dorveto.helper.MenuHelper;

public class MainEditProfileFragment extends Fragment {

    private MainActivity mActivity;

    @BindView(R.id.tabs) protected TabLayout mTabLayout;
    @BindView(R.id.view_pager) protected ViewPager mViewPager;
    @BindView(R.id.image_layout) protected View imageLayout;

    private MyPagerAdapter mAdapter;

    public static MainEditProfileFragment newInstance(){
        MainEditProfileFragment fragment = new MainEditProfileFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_main, container, false);
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);
        // Hidden so that only the tabs and the pager take up the screen.
        imageLayout.setVisibility(View.GONE);
        setupViewPager();
        return v;
    }

    private void setupViewPager(){
        String[] menu = MenuHelper.initEditProfileMenu(mActivity);
        // The child fragment manager nests the page fragments inside this fragment, so their
        // lifecycle follows this fragment rather than the activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), menu);
        mViewPager.setAdapter(adapter);
        // Runs after the adapter is set, so the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and keep only their saved state,
     * calling getItem again when a page is needed.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private String[] TITLES = {};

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
            // The title count sets the page count. With seven titles, positions 0 to 6 each map to
            // one screen below, and any further position falls to the default case.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = EditProfileFragment.newInstance();
                    break;
                case 1:
                    fragment = LanguagesFragment.newInstance();
                    break;
                case 2:
                    fragment = CountriesFragment.newInstance();
                    break;
                case 3:
                    fragment = GalleryFragment.newInstance();
                    break;
                case 4:
                    fragment = ProfileSettingsFragment.newInstance();
                    break;
                case 5:
                    fragment = MailSettingsFragment.newInstance();
                    break;
                case 6:
                    fragment = FBContactsFragment.newInstance();
                    break;
                default:
                    fragment = EditProfileFragment.newInstance();
                    break;
            }
            return fragment;
        }

    }

}
