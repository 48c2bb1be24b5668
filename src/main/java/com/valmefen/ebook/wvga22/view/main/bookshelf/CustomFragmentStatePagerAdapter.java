package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter that remembers the page fragments it has instantiated, so
 * getFragment(position) returns the live page (null while that page is not instantiated). Pages
 * that the framework restores after a recreation are remembered at restoreState, under the "f" +
 * position keys that FragmentStatePagerAdapter saves them with.
 */
public abstract class CustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final SparseArray<Fragment> mFragments = new SparseArray<>();
    private final FragmentManager mFragmentManager;

    public CustomFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page rebuilt at the same position may already have replaced this one.
        if (mFragments.get(position) == object) {
            mFragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            for (String key : bundle.keySet()) {
                Fragment fragment = key.startsWith("f") ? mFragmentManager.getFragment(bundle, key) : null;
                if (fragment != null) {
                    mFragments.put(Integer.parseInt(key.substring(1)), fragment);
                }
            }
        }
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
