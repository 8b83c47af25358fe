/*
 * Lists the videos for a search term in a VideoListFragment placed in the base activity's
 * container, titled with the result count from the extras.
 */
package com.quadarix.activity.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.f2prateek.dart.Dart;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.activity.search.fragment.VideoListFragment;

public class VideoListActivity extends BaseActivity {

    protected String searchKey;
    int resultCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dart.inject(this);
        showBaseView();
        // With resultCount 5 the title reads 全部影视(5部).
        setTitle(String.format("全部影视(%s部)", resultCount));
        VideoListFragment videoListFragment;
        if (savedInstanceState == null) {
            videoListFragment = VideoListFragment.newInstance(searchKey);
        } else {
            // After recreation, the fragment restored under its simple-name tag is reused instead
            // of a new one being made.
            videoListFragment = (VideoListFragment) getSupportFragmentManager()
                    .findFragmentByTag(VideoListFragment.class.getSimpleName());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever is in the container and tags the fragment so that recreation
        // can find it.
        transaction.replace(getContainerId(), videoListFragment, VideoListFragment.class.getSimpleName());
        transaction.commit();
    }
}
