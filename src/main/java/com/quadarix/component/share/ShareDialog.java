/*
 * Shows a two-item list dialog for one ShareInfo. The first item sends the title and url through
 * the system chooser as plain text, and the second puts the url on the clipboard. The info travels
 * in the fragment arguments, so newInstance must build the dialog. showDialog shows it only when
 * that info is non-null, and onCreate reads it back before any item can be clicked.
 */
package com.quadarix.component.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

/**
 * Share menu for an article: hand the title and link to another app, or copy the link. Third-party
 * share SDKs are not used; the system share sheet reaches the same apps.
 */
public class ShareDialog extends DialogFragment {

    private static final String KEY_SHARE_INFO = "share_info";
    /**
     * The order matters: onClick maps index 0 to sharing and any other index to copying, and the
     * first label doubles as the chooser title.
     */
    private static final String[] ITEMS = {"分享给好友", "复制链接"};

    private ShareInfo shareInfo;

    /**
     * A dialog made with a null info (the article is not loaded yet) is not shown.
     */
    public static ShareDialog newInstance(ShareInfo shareInfo) {
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        // Stored as a Serializable argument so the info survives the fragment being recreated; a
        // null is stored as is and is checked later by showDialog.
        args.putSerializable(KEY_SHARE_INFO, shareInfo);
        dialog.setArguments(args);
        return dialog;
    }

    public void showDialog(FragmentManager manager, String tag) {
        // Without this check a null info would reach shareToApp or copyLink and fail on getTitle.
        if (getArguments().getSerializable(KEY_SHARE_INFO) != null) {
            show(manager, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareInfo = (ShareInfo) getArguments().getSerializable(KEY_SHARE_INFO);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            shareToApp();
                        } else {
                            copyLink();
                        }
                    }
                })
                .create();
    }

    private void shareToApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        // EXTRA_TEXT joins the title, one space and the url, so the link goes along even where
        // only the text is used.
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getTitle() + " " + shareInfo.getUrl());
        startActivity(Intent.createChooser(intent, ITEMS[0]));
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(shareInfo.getTitle(), shareInfo.getUrl()));
        Toast.makeText(getActivity(), "链接已复制", Toast.LENGTH_SHORT).show();
    }
}
