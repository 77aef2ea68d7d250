package org.dorveto.interfaces;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class for highlighting tab list items: bolds the selected tab's label and restores normal weight
 * when a tab is deselected, while still paging the ViewPager.
 */
public class OnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
    private final TabLayout mTabLayout;

    /**
     * Constructor
     * @param viewPager is needed viewpager
     * @param tabLayout is mTabLayout
     */
    public OnTabSelectedListener(ViewPager viewPager, TabLayout tabLayout) {
        super(viewPager);
        this.mTabLayout = tabLayout;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The super call keeps the ViewPager following the selected tab.
        super.onTabSelected(tab);

        // Relies on the TabLayout's first child being the strip holding one LinearLayout per tab,
        // with the label text at child index 1; a different tab layout breaks these casts.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) tabView.getChildAt(1);
        tabTextView.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        super.onTabUnselected(tab);

        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) tabView.getChildAt(1);
        tabTextView.setTypeface(null, Typeface.NORMAL);
    }

}
