/*
 * Shows the posts as swipeable pages, opening at the post that was tapped, and keeps page tracking
 * and a day toast in step with the selected page. A first launch reads the post from the intent
 * and the post list and day list from ObjectCache. A re-created activity reads all three from the
 * bundle that onSaveInstanceState fills. Each page change closes tracking for the old post, opens
 * it for the new one and shows the day toast for the new position. A pinch on the frame changes
 * the font size by at most one step per gesture, posts a Markers.Marker event and shows the font
 * toast.
 */
package com.quadarix.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ScaleGestureDetector;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.article.adapter.ArticleDetailPagerAdapter;
import com.quadarix.base.player.MetisVideoPlayerPool;
import com.quadarix.cache.ObjectCache;
import com.quadarix.display.FontSizeSettings;
import com.quadarix.metis.tracking.PageName;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.model.ArticleDay;
import com.quadarix.model.PostItem;
import com.quadarix.widget.DateFlipToast;
import com.quadarix.widget.FontScaleToast;
import com.quadarix.widget.ScaleGestureFrame;
import com.quadarix.wrapper.Markers;
import com.umeng.socialize.UMShareAPI;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Keys shared by the launching intent (EXTRA_ARTICLE), the ObjectCache hand-off (the two list
	 * keys) and the saved-state bundle.
	 */
	public static final String EXTRA_ARTICLE = "ARTICLE_EXTRA";
	public static final String EXTRA_ARTICLE_LIST = "ARTICLE_EXTRA_LIST";
	public static final String EXTRA_ARTICLE_DAYS = "ARTICLE_EXTRA_DAYS";

	/**
	 * Post of the selected page. It stays null when onCreate returns early, and the lifecycle
	 * tracking checks for that.
	 */
	private PostItem currentPost;
	private List<PostItem> postList;
	/**
	 * Optional. When it is not empty it is read at the same index as postList, so it needs an
	 * entry for every page position.
	 */
	private List<ArticleDay> articleDays;

	@BindView(R.id.article_view_pager)
	ViewPager articleViewPager;
	@BindView(R.id.fl_date_toast)
	DateFlipToast dateFlipToast;
	@BindView(R.id.fl_font_toast)
	FontScaleToast fontScaleToast;

	@BindView(R.id.scale_gesture_frame)
	ScaleGestureFrame scaleGestureFrame;

	@BindColor(R.color.white)
	int colorWhite;
	@BindColor(R.color.white54)
	int colorWhite54;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		ButterKnife.bind(this);
		Intent intent = getIntent();
		// With no intent or no data onCreate returns early, leaving currentPost null; onStart,
		// onStop and onDestroy then skip the page tracking.
		if (intent == null) {
			Timber.e("intent is null");
			return;
		}
		if (savedInstanceState == null) {
			currentPost=(PostItem)intent.getSerializableExtra(EXTRA_ARTICLE);
			// The two lists are passed through ObjectCache under the extra keys, not inside the
			// intent.
			postList = (List<PostItem>) ObjectCache.getInstance().take(EXTRA_ARTICLE_LIST);
			articleDays = (List<ArticleDay>) ObjectCache.getInstance().take(EXTRA_ARTICLE_DAYS);
		} else {
			Timber.d("savedInstanceState is not null");
			// This is the re-creation path: the values written by onSaveInstanceState are used and
			// the cache is not read.
			currentPost = (PostItem) savedInstanceState.getSerializable(EXTRA_ARTICLE);
			postList = (List<PostItem>) savedInstanceState.getSerializable(EXTRA_ARTICLE_LIST);
			articleDays = (List<ArticleDay>) savedInstanceState.getSerializable(EXTRA_ARTICLE_DAYS);
		}
		// Both the list and the post are required. Without them the pager gets no adapter and no
		// enter tracking is recorded; articleDays may still be null.
		if (postList == null || currentPost == null) {
			Timber.d("mArticleData==null is %s ,postItem==null is %s", String.valueOf(postList == null), String.valueOf(currentPost == null));
			return;
		}
		ArticleDetailPagerAdapter articlePagerAdapter = new ArticleDetailPagerAdapter(getSupportFragmentManager(), postList);
		articleViewPager.setAdapter(articlePagerAdapter);
		// The start page is the tapped post's position in the list. Passing false to
		// setCurrentItem jumps there without animating through the earlier pages.
		int postIndex =  PostItem.indexOf(postList,currentPost);
		articleViewPager.setCurrentItem(postIndex, false);
		// Keeps two pages on each side of the current one alive.
		articleViewPager.setOffscreenPageLimit(2);

		// Enter tracking for the first post happens here. The page listener is added only after
		// setCurrentItem, so the initial jump never reaches onPageSelected and is not counted a
		// second time.
		Tracker.enterPage(currentPost.getSid(), "browse","enter",new String[]{"contentType","contentSid","entrance"}
				,new String[]{"article",currentPost.getSid(),PageName.getSource()});
		//dateFlipToast翻页监听
		articleViewPager.addOnPageChangeListener(this);
		if (articleDays != null && !articleDays.isEmpty()) {
			dateFlipToast.show(articleDays.get(postIndex).getDay(), articleDays.get(postIndex).getCount(), currentPost.getDate());
		}
		scaleGestureFrame.setScaleListener(this, scaleGestureListener);
	}

	/**
	 * Set by onScaleBegin and cleared after the first font step or at onScaleEnd, so one pinch
	 * changes the size once. Example: factors 1.0, 1.08, 1.2 in a gesture give one increase at
	 * 1.08, and 1.2 is ignored.
	 */
	private boolean isScaling =false;
	private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
		@Override public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			if (isScaling) {
                if (scaleFactor != 1) {
                    if (scaleFactor > 1) {
                        //放大
                        FontSizeSettings.increaseFontSize(getApplicationContext());
                    } else if (scaleFactor < 1) {
                        //缩小
                        FontSizeSettings.decreaseFontSize(getApplicationContext());
                    }
                    // Subscribers receive a Markers.Marker after every font step.
                    EventBus.getDefault().post(new Markers.Marker());
                    fontScaleToast.show();
                    isScaling =false;
                }
            }
			// Returning false keeps the detector from resetting its baseline, so the factor stays
			// measured from the span at gesture start.
			return false;
		}
		@Override public boolean onScaleBegin(ScaleGestureDetector detector) {
			isScaling =true;
			// The detector sends onScale only when onScaleBegin returns true.
			return true;
		}
		@Override public void onScaleEnd(ScaleGestureDetector detector) {
			isScaling =false;
		}
	};

	/**
	 * Resume and pause are paired through onStart and onStop around the enter and leave calls.
	 */
	@Override protected void onStart() {
		super.onStart();
		if (currentPost != null) {
			Tracker.resumePage(currentPost.getSid());
		}
	}

	@Override protected void onStop() {
		super.onStop();
		if (currentPost != null) {
			Tracker.pausePage(currentPost.getSid());
		}
	}

	/**
	 * Leave tracking uses the post that is still selected. The video player pool is trimmed after
	 * the activity's own teardown.
	 */
	@Override protected void onDestroy() {
		if (currentPost != null) {
			Tracker.leavePage(currentPost.getSid(),"browse","exit",new String[]{"contentType","contentSid","entrance"}
					,new String[]{"article",currentPost.getSid(),PageName.getSource()});
		}
		super.onDestroy();
		MetisVideoPlayerPool.getInstance().trim();
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The order matters: leave must run with the old post's sid before currentPost is replaced,
	 * then enter runs for the new page.
	 */
	@Override public void onPageSelected(int position) {
		Tracker.leavePage(currentPost.getSid(),"browse","exit",new String[]{"contentType","contentSid","entrance"}
				,new String[]{"article",currentPost.getSid(),PageName.getSource()});
		currentPost = postList.get(position);
		Tracker.enterPage(currentPost.getSid(), "browse","enter",new String[]{"contentType","contentSid","entrance"}
				,new String[]{"article",currentPost.getSid(),PageName.getSource()});
		if (articleDays != null && !articleDays.isEmpty()) {
			dateFlipToast.show(articleDays.get(position).getDay(),articleDays.get(position).getCount(), currentPost.getDate());
		}
	}

	@Override public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Writes the three values that the savedInstanceState branch of onCreate reads back.
	 */
	@Override @lifecycle.annotation.LifecycleCallback protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_ARTICLE, currentPost);
		outState.putSerializable(EXTRA_ARTICLE_LIST, (Serializable) postList);
		outState.putSerializable(EXTRA_ARTICLE_DAYS, (Serializable) articleDays);
	}

	/**
	 * Forwards the result to UMShareAPI so the share SDK gets the callback for flows it started.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
