/*
 * Hosts the library tabs. A ViewPager's child-fragment adapter builds the songs, albums, artists,
 * playlists and folders pages, and a TabLayout bound to it labels them from TITLES.
 */
package com.pelnotra.kimado_download.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.kimado_download.R;

public class CenteredTextFragment extends Fragment {

    private static final String EXTRA_TEXT = "text";
    // in the order PlayerConstants.FRAGMENT numbers the tabs, folders last
    private static final String[] TITLES = {"Songs", "Albums", "Artists", "Playlists", "Folders"};

    /**
     * Passing the text through a Bundle keeps it when the system re-creates the fragment, which a
     * constructor argument would not survive.
     */
    public static CenteredTextFragment createFor(String text) {
        CenteredTextFragment fragment = new CenteredTextFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.tabpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // the pager adapter leaves only the shown page's options menu (its search) visible
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position past 3 yields FolderFragment. getCount limits positions to 0..4, so
                // only 4 reaches the default.
                switch (position) {
                    case 0:
                        return new AllSongFragment();
                    case 1:
                        return new AlbumFragment();
                    case 2:
                        return new ArtistFragment();
                    case 3:
                        return new PlaylistFragment();
                    default:
                        return new FolderFragment();
                }
            }

            @Override
            public int getCount() {
                // The page count follows TITLES, so adding a title also needs a matching case in
                // getItem.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Creates one tab per page, labelled by getPageTitle, and keeps tab taps and swipes in
        // step.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
