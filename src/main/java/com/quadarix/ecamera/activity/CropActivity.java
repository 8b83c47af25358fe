/*
 * Lets the user pan and zoom a picture in a PhotoView, then cuts a square out of it, saves the
 * square and returns its Uri as the activity result. The picture named by the intent data is
 * decoded on a background thread. The UI thread then pads the view, listens for matrix changes and
 * only after that wires the OK button. Each matrix change records the displayed image size and its
 * panned offset in screen pixels, which cropAndSave maps back to bitmap pixels.
 */
package com.quadarix.ecamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarix.ecamera.R;
import com.quadarix.ecamera.lib.ui.photoview.MatrixListeners;
import com.quadarix.ecamera.lib.ui.photoview.PhotoView;
import com.quadarix.ecamera.util.BitmapUtils;
import com.quadarix.ecamera.util.DensityUtil;
import com.quadarix.ecamera.util.ImageSaver;

public class CropActivity extends Activity implements MatrixListeners.OnMatrixChangeListener {

    private Bitmap bitmap;
    private PhotoView photoView;
    private ImageSaver imageSaver;
    private TextView titleView;
    private View operationBar;
    /**
     * Written by onMatrixChanged in screen pixels. cropAndSave divides by cropWidth and
     * cropHeight, so it relies on at least one matrix change having arrived first.
     */
    private float cropWidth, cropHeight;
    private float cropLeft, cropTop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        imageSaver = new ImageSaver(this);
        titleView = (TextView) findViewById(R.id.title);
        operationBar = findViewById(R.id.operation_bar);
        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView.release();

        if (bitmap != null) {
            // Recycling releases the decoded pixels at once instead of waiting for the collector,
            // and the fields are cleared so nothing later reaches the recycled bitmap.
            bitmap.recycle();
            bitmap = null;
            photoView = null;
            System.gc();
        }
    }

    private void loadImage() {
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Decoding runs off the main thread, and both outcomes are posted back through
        // runOnUiThread because they touch views or call finish. An exception inside the try is
        // only printed, and the activity stays open.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Uri uri = getIntent().getData();
                    // Both width and height are bounded by the same maximum size from DensityUtil.
                    bitmap = BitmapUtils.decodeUri(getApplicationContext(), uri,
                            DensityUtil.getImageMaxSize((Context) CropActivity.this),
                            DensityUtil.getImageMaxSize((Context) CropActivity.this));
                    if (bitmap == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CropActivity.this, R.string.fail_to_deal_image, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        if (uri != null)
                            Log.d("crop image ", uri.toString());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The top and bottom padding match the title and operation bar
                                // heights, keeping the image area between them.
                                photoView.setPadding(0, titleView.getMeasuredHeight(), 0, operationBar.getMeasuredHeight());
                                photoView.setOnMatrixChangeListener(CropActivity.this);
                                photoView.setImageBitmap(bitmap);
                                // The OK listener is attached only after the bitmap is set, so
                                // this button never reaches cropAndSave with a null bitmap.
                                findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Taps during a drag or a scale are ignored, so the crop
                                        // uses a matrix that has stopped moving.
                                        if (photoView.isDragging() || photoView.isScaling()) {
                                            return;
                                        }
                                        cropAndSave();
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onMatrixChanged(RectF matrixRect) {
        // The size of the image rectangle as currently displayed.
        cropWidth = matrixRect.right - matrixRect.left;
        cropHeight = matrixRect.bottom - matrixRect.top;
        // Only an image edge panned past the view gives an offset into the image; an edge that
        // sits inside the view gives zero.
        cropLeft = Math.max(0f, -matrixRect.left);
        cropTop = Math.max(0f, -matrixRect.top);
    }

    public void cropAndSave() {
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        // The ratio of bitmap size to displayed size turns screen offsets into bitmap pixels. For
        // example, a 2000 px wide image shown 1000 px wide and panned 200 px gives left = 2 × 200
        // = 400.
        float left = (int) (imageWidth / cropWidth * cropLeft);
        float top = (int) (imageHeight / cropHeight * cropTop);
        // size1 is the crop square's side on screen, and the same ratio turns it into bitmap
        // pixels. For example, 600 × 2 = 1200, which is capped by the image side; the smaller of
        // the width and height results becomes the square side.
        float size1 = BitmapUtils.getCropSize(this);
        float cropWidthReal = imageWidth / cropWidth * size1;
        float cropHeightReal = imageHeight / cropHeight * size1;
        float size2 = (int) Math.min(imageWidth, cropWidthReal);
        float size3 = (int) Math.min(imageHeight, cropHeightReal);
        float size = Math.min(size2, size3);

        // keep the square crop inside the image bounds
        if (left + size > imageWidth) {
            size = imageWidth - left;
        }
        if (top + size > imageHeight) {
            size = imageHeight - top;
        }

        Matrix matrix = new Matrix();
        // Scaling by size1 / size makes the output bitmap size1 pixels per side. For example, a
        // 1200 px square with size1 = 600 is scaled by 0.5.
        float scale = size1 / size;
        matrix.setScale(scale, scale);
        Bitmap newBP = Bitmap.createBitmap(bitmap, Math.round(left), Math.round(top), Math.round(size), Math.round(size), matrix, true);

        if (newBP != null) {
            try {
                Intent intent = new Intent();
                // The saved file's Uri becomes the result data. If saving throws, the error is
                // only printed, no result is set and the activity stays open.
                Uri uri = imageSaver.saveBitmap(newBP, true);
                intent.setData(uri);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
