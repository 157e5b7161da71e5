/*
 * Supplies a pager with exactly one page, a SeaBreathVisualizerView created on demand and tagged
 * with Constant.SEA_PAGE_TAG. The page is removed from its container again when the pager destroys
 * it.
 */
package com.pelnotra.kimado_download.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.kimado_download.fragment.SeaBreathVisualizerView;
import com.pelnotra.kimado_download.object.Constant;

public class PlayerPagerAdapter extends PagerAdapter {

    Context context;

    public PlayerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a view matches only the key
        // that is itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SeaBreathVisualizerView vv = new SeaBreathVisualizerView(context);
        vv.setTag(Constant.SEA_PAGE_TAG);
        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(vv);
        return vv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
