/*
 * Shows up to five hot search keywords fetched from the search API and lets the user page through
 * them. loadHotkeys runs once the view is created, copies the response into hotkeyData and fills
 * the five text views through showHotkeys. showHotkeys advances a shared cursor, hotkeyIndex, so
 * each refresh continues where the last one stopped. Tapping the refresh row spins the progress
 * icon and shows the next batch; tapping a keyword logs it through Tracker and posts a
 * SearchKeyEvent on the default EventBus. A failed request reveals the network error stub.
 */
package com.quadarix.activity.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.search.SearchEntranceActivity;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.network.api.search.SearchApiFactory;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchHotkeyFragment extends Fragment {

    private static final String TAG = SearchHotkeyFragment.class.getSimpleName();
    /**
     * Each map is one keyword entry; only its "key" value is displayed.
     */
    private List<Map<String, String>> hotkeyData = new ArrayList<>();
    /**
     * Index of the last keyword shown; -1 means none yet, so the first refresh starts at 0.
     */
    private int hotkeyIndex = -1;
    @BindColor(R.color.blue)
    int blue;
    @BindColor(R.color.blue50)
    int blue50;
    private RotateAnimation rotateAnimation;
    @BindView(R.id.change_hot_key)
    LinearLayout changeHotKey;
    @BindView(R.id.progress)
    ImageView progress;
    @BindView(R.id.change_hot_key_text)
    TextView changeHotKeyText;
    @BindViews(value = {R.id.hotkey_1, R.id.hotkey_2, R.id.hotkey_3, R.id.hotkey_4, R.id.hotkey_5})
    List<TextView> hotkeyText;
    @BindView(R.id.netErrViewStub)
    ViewStubCompat netErrView;

    public static SearchHotkeyFragment newInstance() {
        return new SearchHotkeyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_hotkey, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Dims the icon and text while the row is pressed and restores them on release or cancel;
        // returning false leaves the event unconsumed, so the click on the same row still fires.
        changeHotKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        progress.setAlpha(0.5f);
                        changeHotKeyText.setTextColor(blue50);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        progress.setAlpha(1f);
                        changeHotKeyText.setTextColor(blue);
                        break;
                }
                return false;
            }
        });
        // One full turn around the icon's center in 500 ms; setFillAfter keeps the final frame
        // after it ends.
        rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500);
        loadHotkeys();
    }

    private void loadHotkeys() {
        SearchApiFactory.getApi().hotKeywords().enqueue(new Callback<List<Map<String, String>>>() {
            @Override
            public void onResponse(Call<List<Map<String, String>>> call, Response<List<Map<String, String>>> response) {
                // Responses arriving after the host activity is gone or finishing are ignored.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (netErrView != null) netErrView.setVisibility(View.GONE);
                    List<Map<String, String>> data = response.body();
                    // A null body keeps any keywords already loaded instead of clearing them.
                    if(data!=null){
                        hotkeyData.clear();
                        hotkeyData.addAll(data);
                    }
                    // Keywords are stored even when the fragment is not visible, but are drawn
                    // only while it is visible and its views are bound.
                    if(isVisible() && hotkeyText!=null){
                        showHotkeys();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Map<String, String>>> call, Throwable t) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    netErrView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showHotkeys() {
        if (!ListUtils.isEmpty(hotkeyData)) {
            for(TextView textView:hotkeyText){
                textView.setText("");
            }
            // showSize is the smaller of the keyword count and the view count, and views past it
            // keep the empty text set above. With 7 keywords and 5 views, the first call shows
            // entries 0 to 4 and the second wraps to show 5, 6, 0, 1, 2.
            int showSize = (hotkeyData.size() > hotkeyText.size()?hotkeyText.size():hotkeyData.size());
            for (int i = 0; i < showSize; i++) {
                hotkeyIndex++;
                if (hotkeyIndex >= hotkeyData.size()) {
                    hotkeyIndex = 0;
                }
                hotkeyText.get(i).setText(hotkeyData.get(hotkeyIndex).get("key"));
            }
        }
    }

    @OnClick(R.id.change_hot_key)
    protected void changeKey() {
        progress.startAnimation(rotateAnimation);
        showHotkeys();
    }

    @OnClick(value = {R.id.hotkey_1, R.id.hotkey_2, R.id.hotkey_3, R.id.hotkey_4, R.id.hotkey_5})
    protected void onHotkeyClick(TextView hotkeyText) {
        String key = hotkeyText.getText().toString();
        // Blank views, which remain when fewer keywords than views were loaded, are ignored.
        if (!TextUtils.isEmpty(key)) {
            this.reportHotkeyClick(key);
            org.greenrobot.eventbus.EventBus.getDefault().post(new SearchEntranceActivity.SearchKeyEvent(key));
        }
    }

    private void reportHotkeyClick(String key) {

        // The tracker receives the clicked keyword under searchContent, logged as a view event of
        // searchhotword.
        Map<String, String> extend = new HashMap<>();
        extend.put("searchContent", key);
        Tracker.sendLog("searchhotword", "view", extend);
    }
}
