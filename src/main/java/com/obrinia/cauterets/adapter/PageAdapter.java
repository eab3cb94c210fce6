/*
 * Supplies the three fragments of the main menu pager, chosen by position.
 */
package com.obrinia.cauterets.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrinia.cauterets.fragment.MenuDeuxFragment;
import com.obrinia.cauterets.fragment.MenuTroisFragment;
import com.obrinia.cauterets.fragment.MenuUnFragment;

/**
 * Les trois pages du menu principal
 */
public class PageAdapter extends FragmentPagerAdapter {

    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map to the first two fragments; any other position, including 2, falls
        // through to MenuTroisFragment. getCount's 3 must therefore match these cases.
        switch (position) {
            case 0:
                return MenuUnFragment.newInstance();
            case 1:
                return MenuDeuxFragment.newInstance();
            default:
                return MenuTroisFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Fixed at three; HomeActivityTest checks that the menu pager reports this count.
        return 3;
    }
}
