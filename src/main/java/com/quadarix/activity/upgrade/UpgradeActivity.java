/*
 * Offers a pending upgrade. It reads an AppVersion from the starting intent, builds the screen in
 * code, and on request downloads the apk through ApkDownloader and passes it to ApkInstaller.
 * Without that extra the activity closes at once. The install button stays disabled while a
 * download runs. A failure re-enables it, and a success installs and finishes.
 */
package com.quadarix.activity.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarix.activity.upgrade.install.ApkInstaller;
import com.quadarix.network.api.upgrade.UpgradeHelper;

import java.io.File;

/**
 * 新版本提示：显示新版本的信息，下载并安装apk
 */
public class UpgradeActivity extends Activity {

    /**
     * The intent key for the AppVersion, read once in onCreate.
     */
    private static final String EXTRA_VERSION = "UpgradeActivity_map";

    private AppVersion version;

    private ProgressBar progressBar;
    private Button installButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unreadable extra gives null, and the screen closes before any view is
        // built.
        version = (AppVersion) getIntent().getSerializableExtra(EXTRA_VERSION);
        if (version == null) {
            finish();
            return;
        }
        // 16 dp converted to pixels; at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setText("发现新版本 " + (version.getVersion() != null ? version.getVersion() : ""));
        layout.addView(titleView);

        // Without a description the row is left out, so the progress bar follows the title
        // directly.
        if (version.getDescription() != null) {
            TextView descView = new TextView(this);
            descView.setPadding(0, padding, 0, padding);
            descView.setText(version.getDescription());
            layout.addView(descView);
        }

        // The horizontal style makes the bar determinate; a max of 100 matches the percentages
        // that ApkDownloader posts.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Hidden until a download starts, and hidden again on failure.
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);

        installButton = new Button(this);
        installButton.setText("立即更新");
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstall();
            }
        });
        layout.addView(installButton);

        Button laterButton = new Button(this);
        laterButton.setText("一周内不再提示");
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Automatic checks stay quiet for a week; a check from the settings still runs.
                UpgradeHelper.saveLong(getApplicationContext(), UpgradeHelper.WEEK_UPDATE_TIME_KEY,
                        System.currentTimeMillis() + UpgradeHelper.WEEK_MILLIS);
                finish();
            }
        });
        layout.addView(laterButton);

        setContentView(layout);
    }

    private void startInstall() {
        // Disabled so a second tap cannot start a parallel download into the same file.
        installButton.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        ApkDownloader.download(version.getFilePath(), version.getFileHash(), new ApkDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess(File apkFile) {
                // The installer gets both the file and the version info; the screen then closes.
                new ApkInstaller(apkFile, version).install();
                finish();
            }

            @Override
            public void onFailure() {
                // Once the activity is finishing, the views and toast are skipped.
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                installButton.setEnabled(true);
                // The button is usable again, so retrying is just another tap.
                Toast.makeText(UpgradeActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
