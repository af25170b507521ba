/*
 * Extends the library tab strip so tab titles take their colours from a colour state list
 * according to selection. The strip keeps the pager and the list, and recolours the tabs when the
 * list is set, when the pager changes page and after the tabs are rebuilt. Recolouring waits until
 * both a list and a pager are present, so either may be set first.
 */
package app.selravio.launcher.theme.lib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The tab strip with sizes set in one call and tab titles coloured by a colour list, the
 * selected tab in its selected colour.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    private ColorStateList textColors;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSizes(int tabPadding, int dividerPadding, int indicatorHeight) {
        setTabPaddingLeftRight(tabPadding);
        setDividerPadding(dividerPadding);
        setIndicatorHeight(indicatorHeight);
    }

    public void setTextColorStateList(int resId) {
        textColors = getResources().getColorStateList(resId);
        updateTitleColors();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitleColors();
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateTitleColors();
    }

    private void updateTitleColors() {
        if (textColors == null || pager == null) {
            return;
        }
        // Treats the first child as the container holding the tab views.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Only the current page's tab is marked selected, which lets the state list pick its
            // selected colour. The list itself is reapplied to every text tab each time.
            tab.setSelected(i == pager.getCurrentItem());
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(textColors);
            }
        }
    }
}
