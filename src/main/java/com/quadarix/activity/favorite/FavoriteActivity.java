/*
 * Hosts the favorites screen: a tabbed pager of fragments, a toolbar action button that toggles
 * edit mode, and a bottom bar with select-all and delete. Every button and mode change goes to
 * whichever pager page is showing, looked up by its fragment tag and used only if it implements
 * EditableFragment. No field stores the edit state; the toolbar action text itself, edit_desc
 * versus canel_desc, marks the active mode. Each mode change switches the pager, tabs, bottom bar,
 * button text and title together. Entry and exit are logged to Tracker along with the time spent
 * on the screen.
 */
package com.quadarix.activity.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.activity.favorite.adapter.FavoritePagerAdapter;
import com.quadarix.component.pageindicator.MovieDetailSetPagerTab;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.widget.FavoriteViewPager;
import com.quadarix.widget.SlideBottomTabRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class FavoriteActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, MovieDetailSetPagerTab.ItemPagerChangeListener {

    public static final int MODE_EDIT = 0;
    public static final int MODE_NORMAL = 1;
    private static final int ANIMATION_DURATION = 300;

    @BindView(R.id.setting_favorite_bottom)
    SlideBottomTabRelativeLayout settingFavoriteBottom;
    @BindView(R.id.setting_favorite_set_tabs)
    MovieDetailSetPagerTab settingFavoriteSetTabs;
    @BindView(R.id.setting_favorite_set_pager)
    FavoriteViewPager settingFavoriteSetPager;
    @BindView(R.id.setting_favorite_tv_right)
    TextView settingFavoriteTvRight;

    /**
     * FavoriteActivityBinding wires this click handler. A page that is not an EditableFragment
     * ignores the click.
     */
    @OnClick(R.id.setting_favorite_tv_left) void selectAll() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof EditableFragment)
            ((EditableFragment) fragment).selectAll();
    }

    @OnClick(R.id.setting_favorite_tv_right) void delete() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof EditableFragment)
            ((EditableFragment) fragment).delete();
    }

    private Fragment getCurrentFragment() {
        // Builds the tag FragmentPagerAdapter gives a page from the pager id and position.
        // findFragmentByTag returns null when that page has not been created yet, and null fails
        // the instanceof checks, so callers then do nothing.
        String name = "android:switcher:" + R.id.setting_favorite_set_pager + ":" + settingFavoriteSetPager.getCurrentItem();
        return getSupportFragmentManager().findFragmentByTag(name);
    }

    /**
     * Wall-clock time set in trackEnter and read in trackExit to work out how long the user
     * stayed.
     */
    private long enterTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.favorite_desc));
        setContentView(R.layout.activity_setting_favorite);
        trackEnter();
        setupPager();
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void setupPager() {
        String[] titleData = getResources().getStringArray(R.array.favorite_titles);
        settingFavoriteSetPager.setAdapter(
                new FavoritePagerAdapter(getSupportFragmentManager(), titleData)
        );
        settingFavoriteSetTabs.setViewPager(settingFavoriteSetPager);
        settingFavoriteSetTabs.setType(1);
        settingFavoriteSetTabs.setOnItemPagerChangeListener(this);
        // A limit of 2 keeps two pages on each side alive, so neighbouring fragments keep their
        // state across swipes.
        settingFavoriteSetPager.setOffscreenPageLimit(2);
        // The button's current text chooses the action, so this one listener both enters and
        // leaves edit mode.
        toolbar.setActionButton(getString(R.string.edit_desc), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getString(R.string.edit_desc).equals(toolbar.getActionBtnText())) {
                    enterEditMode();
                } else if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
                    exitEditMode();
                }
            }
        });
        setToolbarActionColor(getResources().getColor(R.color.black87));
        // The action button starts hidden and stays hidden until showActionButton is called.
        hideActionButton();
    }

    private void trackEnter() {
        enterTime = System.currentTimeMillis();
        Map<String, String> attr = new HashMap<>();
        attr.put("duration", "0");
        Tracker.sendLog("enterCollect", "enter", attr);
    }

    private void trackExit() {
        // Integer division truncates to whole seconds, so a 2,500 ms stay is logged as "2".
        long duration = (System.currentTimeMillis() - enterTime) / 1000;
        Map<String, String> attr = new HashMap<>();
        attr.put("duration", String.valueOf(duration));
        Tracker.sendLog("enterCollect", "exit", attr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackExit();
    }

    public void enterEditMode() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof EditableFragment) {
            EditableFragment editable = (EditableFragment) fragment;
            // Edit mode is entered only when the current page reports at least one selected item.
            // Otherwise the click changes nothing and the button keeps its edit text.
            if (editable.getSelectedCount() > 0) {
                // Page mode, tab visibility, the pager's event flag, the bottom bar, the button
                // text and the title change together. exitEditMode and resetEditMode undo the same
                // set.
                editable.setEditMode(MODE_EDIT);
                settingFavoriteSetTabs.animateTabsVisibility(settingFavoriteSetPager.getCurrentItem(), true);
                settingFavoriteSetPager.setIsEvent(true);
                settingFavoriteBottom.slideIn(ANIMATION_DURATION);
                toolbar.setActionBtnText(getString(R.string.canel_desc));
                // The title becomes the current tab's name, found by indexing the pager position
                // into the same array used for the tab titles.
                String current = getResources().getStringArray(R.array.favorite_titles)[settingFavoriteSetPager.getCurrentItem()];
                setTitle(current);
            }
        }
    }

    public void exitEditMode() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof EditableFragment) {
            EditableFragment editable = (EditableFragment) fragment;
            // Leaving is gated on a non-zero selection count, just like entering. resetEditMode is
            // the path without that gate.
            if (editable.getSelectedCount() > 0) {
                editable.setEditMode(MODE_NORMAL);
                settingFavoriteSetTabs.animateTabsVisibility(settingFavoriteSetPager.getCurrentItem(), false);
                settingFavoriteSetPager.setIsEvent(false);
                settingFavoriteBottom.slideOut(ANIMATION_DURATION);
                toolbar.setActionBtnText(getString(R.string.edit_desc));
                setTitle(getString(R.string.favorite_desc));
            }
        }
    }

    /**
     * Returns the current page to normal mode and restores the bar, tabs, button and title,
     * whatever the selection count.
     */
    public void resetEditMode() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof EditableFragment) {
            ((EditableFragment) fragment).setEditMode(MODE_NORMAL);
            settingFavoriteSetTabs.animateTabsVisibility(settingFavoriteSetPager.getCurrentItem(), false);
            settingFavoriteSetPager.setIsEvent(false);
            settingFavoriteBottom.slideOut(ANIMATION_DURATION);
            toolbar.setActionBtnText(getString(R.string.edit_desc));
            setTitle(getString(R.string.favorite_desc));
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first call because global layout fires on every layout pass. This way the
        // bottom bar is hidden once, with zero duration, after the first layout.
        toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        settingFavoriteBottom.slideOut(0);
    }

    @Override
    public void onBackPressed() {
        // While in edit mode, back leaves edit mode instead of closing the screen.
        if (getString(R.string.canel_desc).equals(toolbar.getActionBtnText())) {
            toolbar.setActionBtnText(getString(R.string.edit_desc));
            resetEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With canEdit true and 3 selected, the label shows the delete text plus "(3)" in blue. Zero
     * selected, or canEdit false, shows the plain text in black20.
     */
    public void updateDeleteButton(boolean canEdit, int selectCount) {
        if (canEdit) {
            if (selectCount > 0) {
                setDeleteCount(selectCount);
            } else {
                resetDeleteText();
            }
        } else {
            resetDeleteText();
        }
    }

    private void setDeleteCount(int count) {
        settingFavoriteTvRight.setTextColor(getResources().getColor(R.color.blue));
        settingFavoriteTvRight.setText(getString(R.string.delete_desc) + "(" + count + ")");
    }

    private void resetDeleteText() {
        settingFavoriteTvRight.setTextColor(getResources().getColor(R.color.black20));
        settingFavoriteTvRight.setText(getString(R.string.delete_desc));
    }

    public void showActionButton() {
        if (toolbar != null) {
            toolbar.showActionButton();
        }
    }

    public void hideActionButton() {
        if (toolbar != null) {
            toolbar.hideActionButton();
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Changing tabs tells the page at the pager's current position to refresh its data.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof EditableFragment) {
            ((EditableFragment) fragment).notifyDataChanged();
        }
    }

    /**
     * Contract a page must implement to take part in edit mode, select-all, delete and tab-change
     * refresh. setEditMode receives MODE_EDIT or MODE_NORMAL.
     */
    public interface EditableFragment {
        void setEditMode(int mode);
        int getSelectedCount();

        void selectAll();
        void delete();
        void notifyDataChanged();
    }

}
