/*
 * Feeds a pager with one ShelfPagerFragment per Folder held in a list. Each page gets the folder's
 * idx, its position, its name and the folder itself as arguments. getItemPosition always returns
 * POSITION_NONE, so any notifyDataSetChanged from add or addAll rebuilds every page. Pages that
 * are removed are also unregistered from the event bus.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class ShelfFragmentPagerAdapter extends CustomFragmentStatePagerAdapter {
    /**
     * Index order here is page order, since getItem and getCount read it directly.
     */
    private List<Folder> shelves;

    public ShelfFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        shelves = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        Folder folder = shelves.get(position);
        if(folder != null) {
            Fragment fragment = new ShelfPagerFragment();
            Bundle args = new Bundle();
            // The page fragment reads its shelf from these keys, so a renamed key breaks that
            // lookup.
            args.putInt("index", folder.idx);
            args.putInt("pageNum", position);
            args.putString("shelfName", folder.name);
            args.putSerializable("shelf", folder);
            fragment.setArguments(args);
            return fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return shelves.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // A page that never registered on the bus throws here, and that exception is swallowed so
        // destruction goes on.
        try {
            BusProvider.getInstance().unregister(object);
        } catch (IllegalArgumentException e) {
            // object not registered
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager drop and recreate all fragments on each
        // data change, instead of matching old pages to new positions.
        return POSITION_NONE;
    }

    /**
     * Returns the live list, so changes made through it show up only after the adapter is
     * notified.
     */
    public List<Folder> getFolder() {
        return shelves;
    }

    public void addAll(List<Folder> items) {
        // Keeps the caller's list as given rather than copying it, so a later add appends to that
        // same list.
        shelves = items;
        notifyDataSetChanged();
    }

    public void add(Folder item) {
        shelves.add(item);
        notifyDataSetChanged();
    }
}
