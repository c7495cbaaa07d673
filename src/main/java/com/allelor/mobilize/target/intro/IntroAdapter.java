/*
 * Builds each intro page lazily and caches it by position in a map that instantiateItem also
 * refreshes. The hosting activity uses it to start one page's animation while resetting the rest.
 */
package com.allelor.mobilize.target.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.allelor.mobilize.target.customviews.Animatable;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the five intro pages and keeps a reference to each page's fragment, so animate can
 * reach them.
 */
public class IntroAdapter extends FragmentPagerAdapter {

    /**
     * Keys are page positions 0 to 4. A key is present only once its fragment has been built or
     * restored, so animate skips pages not yet created.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();

    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f = null;

        // FragmentPagerAdapter asks for an item only when the fragment manager holds no fragment
        // for that page, so the cache mostly serves repeat requests with the same instance.
        if (fragmentMap.containsKey(position)) {
            f = fragmentMap.get(position);
        } else {

            switch (position) {
                case 0:
                    f = new IntroHelloFragment();
                    break;
                case 1:
                    f = new IntroOurAimFragment();
                    break;
                case 2:
                    f = new IntroWithYourHelpFragment();
                    break;
                case 3:
                    f = new IntroOurAppFragment();
                    break;
                case 4:
                    f = new IntroJoinTheCommunityFragment();
                    break;
            }

            fragmentMap.put(position, f);
        }

        return f;
    }

    /**
     * A restored pager reuses the fragments the manager kept without calling getItem, so each
     * page's fragment is recorded here too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragmentMap.put(position, f);
        return f;
    }

    @Override
    public int getCount() {
        return 5;
    }

    public void animate(int position) {
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = fragmentMap.get(i);

            // A missing position gives null, which fails instanceof, so absent or non-animating
            // pages are skipped. Example: selecting position 2 starts page 2 and resets pages 0,
            // 1, 3 and 4.
            if (fragment instanceof Animatable) {
                Animatable animatable = (Animatable) fragment;
                if (i == position)
                    animatable.startAnimation();
                else
                    animatable.resetAnimation();
            }
        }
    }
}
