/*
 * onCreate reads the PhotoListInfo extra, pages its image URLs through PhotoPagerAdapter and keeps
 * a caption of position and count in step with the pager. Every touch passes through a
 * GestureDetector before normal dispatch, so a long press anywhere opens SaveImgDialog, whose
 * cancel callback SaveImgClickHandler builds from this activity. saveCurrentImage closes that
 * dialog if there is one, saves the URL of the page now shown through ImageLoader and toasts the
 * outcome.
 */
package com.quadarix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.adapter.PhotoPagerAdapter;
import com.quadarix.callback.ActionCallback;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.PhotoListInfo;
import com.quadarix.widget.SaveImgDialog;

/**
 * Full-screen pictures of an article, opened on the picture that was tapped ("photo_list" extra);
 * a long press offers to save the picture shown.
 */
public class PhotoViewActivity extends AppCompatActivity {
    @BindView(R.id.photoview_pager)
    ViewPager photoViewPager;
    @BindView(R.id.photo_index_text)
    TextView photoIndexText;
    @BindColor(R.color.white)
    int colorWhite;
    @BindColor(R.color.white54)
    int colorWhite54;

    private PhotoListInfo photoInfo;
    private SaveImgDialog saveImgDialog;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);

        // The intent must carry a PhotoListInfo under "photo_list", because everything below reads
        // its images and index.
        photoInfo = (PhotoListInfo) getIntent().getSerializableExtra("photo_list");
        photoViewPager.setAdapter(new PhotoPagerAdapter(this, photoInfo.getImages()));
        // For index 0, setCurrentItem selects no new page and this listener does not fire, which
        // is why showIndex is also called directly below.
        photoViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A negative stored index falls back to the first picture, so -1 becomes 0.
        int index = Math.max(photoInfo.getIndex(), 0);
        photoViewPager.setCurrentItem(index);
        showIndex(index);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showSaveDialog();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so a long press is caught even
        // over the pager; its return value is ignored so normal handling still happens.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows "3/10" with the current number in white and the total in 54% white.
     */
    private void showIndex(int position) {
        // Positions are zero-based, so position 2 of 10 images gives "3/10": the white span covers
        // "3" (0 to 1) and the dimmed span covers "/10" (1 to 4).
        String current = String.valueOf(position + 1);
        SpannableString text = new SpannableString(current + "/" + photoInfo.getImages().size());
        text.setSpan(new ForegroundColorSpan(colorWhite), 0, current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(colorWhite54), current.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        photoIndexText.setText(text);
    }

    private void showSaveDialog() {
        // A new dialog is built on each long press; the field keeps only the latest so
        // saveCurrentImage can dismiss it.
        saveImgDialog = SaveImgDialog.newInstance();
        saveImgDialog.setCancelCallback(SaveImgClickHandler.create(this));
        saveImgDialog.show(saveImgDialog, getSupportFragmentManager());
    }

    void saveCurrentImage() {
        if (saveImgDialog != null) {
            saveImgDialog.dismiss();
        }
        // Uses the page shown when this runs, which may differ from the one long-pressed if the
        // pager has moved since.
        String url = photoInfo.getImages().get(photoViewPager.getCurrentItem());
        ImageLoader.getInstance().saveArticleImage(this, url, new ActionCallback() {
            @Override
            public void onConfirm() {
                // The application context lets the toast show even if the callback arrives after
                // this activity has closed.
                Toast.makeText(getApplicationContext(), "图片已保存", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
