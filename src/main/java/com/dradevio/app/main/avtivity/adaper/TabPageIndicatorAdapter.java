/*
 * Supplies two fixed tab titles to a ViewPager, with the page count taken from the size of the
 * title list.
 */
package com.dradevio.app.main.avtivity.adaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPageIndicatorAdapter<E>  extends FragmentPagerAdapter {

   /**
    * Titles indexed by page, so getPageTitle accepts only positions 0 and 1.
    */
   private ArrayList<String>   arrayList=new ArrayList<>();
    public TabPageIndicatorAdapter(FragmentManager fm) {
        super(fm);
        arrayList.add("大白资源");
        arrayList.add("下载管理");
    }

    @Override
    public int getCount() {
        return  arrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return  arrayList.get(position);
    }

}
