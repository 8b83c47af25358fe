/*
 * A search screen whose text field switches its content area between a hot-keyword fragment and a
 * results fragment. A search can start from the search button, the keyboard's search action, or a
 * SearchKeyEvent posted on the default EventBus. Each path ends in performSearch, which ignores
 * empty text, hides the hot-key fragment, and adds or updates the results fragment. Fragments are
 * found again by their class-name tags, so onCreate can show the right one after the activity is
 * recreated. The button's colour follows both whether the text is empty and whether the button is
 * being touched.
 */
package com.quadarix.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import timber.log.Timber;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.quadarix.activity.R;
import com.quadarix.activity.search.fragment.SearchHotkeyFragment;
import com.quadarix.activity.search.fragment.SearchResultFragment;
import com.quadarix.metis.tracking.PageName;
import com.quadarix.metis.tracking.Tracker;
import com.umeng.analytics.MobclickAgent;
import com.zenrevo.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import hugo.weaving.DebugLog;

public class SearchEntranceActivity extends AppCompatActivity {

    private static final String TAG = SearchEntranceActivity.class.getSimpleName();


    /**
     * Keys under which the search text and the result count are passed to the list activities; the
     * values match the keys that the extra injectors read.
     */
    public static final String EXTRA_SEARCH_KEY = "search_key";
    public static final String EXTRA_SEARCH_RESULT_NUMBER = "search_result_number";

    @BindColor(R.color.black20)
    int black20;
    @BindColor(R.color.blue)
    int blue;
    @BindColor(R.color.blue20)
    int blue20;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.search_edidtext)
    EditText searchEdidtext;
    @BindView(R.id.search_action)
    TextView searchAction;
    @BindView(R.id.search_content_layout)
    FrameLayout searchContentLayout;

    /**
     * Hot-key fragment that performSearch hides; it is set on first creation or recovered by tag
     * after recreation.
     */
    private Fragment hotkeyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that onEvent receives SearchKeyEvent; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_search_entrance);
        ButterKnife.bind(this);

        // Sets the toolbar's start and end content insets to zero.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A null bundle means a fresh start, so the hot-key fragment is created here; otherwise
        // the fragment manager has restored the fragments, and they are looked up by tag.
        if (savedInstanceState == null) {
            if (hotkeyFragment == null) {
                Timber.d("addHotkeyFragment");
                hotkeyFragment = SearchHotkeyFragment.newInstance();
                transaction.add(R.id.search_content_layout, hotkeyFragment, SearchHotkeyFragment.class
                        .getName());
                transaction.commit();
            }
            // Posted so that focus and the keyboard are requested after onCreate returns, not
            // during it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    searchEdidtext.requestFocus();
                    KeyboardUtils.showSoftInput(SearchEntranceActivity.this, searchEdidtext);
                }
            });
        } else {
            hotkeyFragment = fragmentManager.findFragmentByTag(SearchHotkeyFragment.class.getName());
            Timber.d("hotKeyFragment==null is %s", String.valueOf(hotkeyFragment == null));
            Fragment searchResultFragment = fragmentManager.findFragmentByTag(SearchResultFragment.class.getName());
            // A restored results fragment means a search had already run, so it is shown and the
            // hot-key fragment is hidden.
            if (searchResultFragment != null) {
                Timber.d("show searchResultFragment");
                transaction.show(searchResultFragment)
                        .hide(hotkeyFragment)
                        .commit();
            } else {
                Timber.d("show hotKeyFragment");
                fragmentManager.beginTransaction().show(hotkeyFragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnTextChanged(R.id.search_edidtext)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text greys out the button and disables it; any text makes it blue and clickable.
        searchAction.setTextColor(TextUtils.isEmpty(s) ? black20 : blue);
        searchAction.setEnabled(!TextUtils.isEmpty(s));
    }

    @OnClick({
            R.id.toolbar_back, R.id.search_action
    })
    protected void onclick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.search_action:
                performSearch();
                break;
        }
    }

    @OnTouch(R.id.search_action)
    public boolean onTouch(View v, MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // A lighter blue shows the pressed state until the finger lifts or the gesture is
                // cancelled.
                searchAction.setTextColor(blue20);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                searchAction.setTextColor(blue);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click handler still receives it.
        return false;
    }

    @OnEditorAction(R.id.search_edidtext)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search key starts a search and is consumed; any other action falls
        // through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    }

    @DebugLog
    private void trackSearchView(String searchWord) {
        Map<String, String> properties = new HashMap<>();
        properties.put("searchContent", searchWord);
        Tracker.sendLog("search", "view", properties);
    }

    private void performSearch() {
        // Empty text is ignored here, which covers the button, the keyboard action and events
        // alike.
        if (TextUtils.isEmpty(searchEdidtext.getText().toString())) {
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SearchResultFragment searchResultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag
                (SearchResultFragment.class
                        .getName());
        // The first search adds a results fragment created with the text. Later searches reuse it
        // through requestSearch, so repeated searches keep a single results fragment under this
        // tag.
        if (searchResultFragment == null) {
            Timber.d("replace by SearchResultFragment");
            searchResultFragment = SearchResultFragment.newInstance(searchEdidtext.getText().toString());
            transaction.hide(hotkeyFragment).add(R.id.search_content_layout, searchResultFragment,
                    SearchResultFragment.class.getName()).commit();
        } else {
            searchResultFragment.requestSearch(searchEdidtext.getText().toString());
            transaction.hide(hotkeyFragment).show(searchResultFragment).commit();
        }
        trackSearchView(searchEdidtext.getText().toString());
        PageName.setSource("search");
    }

    @Subscribe
    public void onEvent(SearchKeyEvent event) {
        // For the keyword "abc" the field shows abc with the cursor at 3, the end, and then the
        // search runs as if the text had been typed.
        searchEdidtext.setText(event.getKeyword());
        searchEdidtext.setSelection(event.getKeyword().length());
        performSearch();
    }

    /**
     * Event that carries a keyword to search for; posting one on the default EventBus fills the
     * field and runs the search while this activity is registered.
     */
    public static class SearchKeyEvent {

        public SearchKeyEvent(String keyword) {
            this.keyword = keyword;
        }

        String keyword;

        public String getKeyword() {
            return keyword;
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent; onResume reports the matching resume.
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
