/*
 * Lets the user choose an avatar from the camera or the gallery, sends the image through
 * CropActivity, and posts the cropped result as an AvatarUriEvent on the default EventBus before
 * dismissing itself. A bottom-anchored AvatarChooseDialog supplies three buttons. The click
 * listener set in onCreateDialog drives takePhoto, pickFromGallery or dismissal. For the camera
 * path, onCreate creates a FileProvider URI in the app cache and keeps it across recreation
 * through the saved state. That URI is granted to camera apps for writing and handed to
 * CropActivity once capture succeeds. On platforms that need runtime permissions, capture waits
 * for the camera permission result.
 */
package com.quadarix.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadarix.activity.permission.PermissionHelper;
import com.quadarix.ecamera.activity.CropActivity;
import com.quadarix.metis.R;
import com.zenrevo.utils.ListUtils;
import com.zenrevo.utils.SystemUtils;
import com.zenrevo.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AvatarChooseFragment extends android.support.v4.app.DialogFragment {

    private static final int REQUEST_CAPTURE = 1;
    /**
     * Also used as the request code for the camera permission request, which is the code
     * onRequestPermissionsResult checks.
     */
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;
    private static final String IMAGE_MIME_TYPE = "image/*";

    private String avatarFileName = "avatar.jpg";

    private File captureFile;

    /**
     * Destination for the camera shot. It is restored from saved state so the capture result still
     * finds the same file after the activity is recreated while the camera app is open.
     */
    private Uri imageUri;
    /**
     * Key under which imageUri is stored in the saved-state bundle.
     */
    private static String KEY_URI = "KEY_URI";
    private PermissionHelper permissionHelper;

    /**
     * Event posted on the default EventBus, carrying the URI taken from the crop result's data.
     */
    public static class AvatarUriEvent {
        private Uri uri;
        public AvatarUriEvent(Uri uri){
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    /**
     * Restores imageUri before making a new one, so a new timestamped file is created only on
     * first creation or when nothing was saved. imageUri can still end up null if createImageUri
     * fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(getActivity());
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable(KEY_URI);
        }
        if (imageUri == null) {
            imageUri = createImageUri();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_URI, imageUri);
    }

    public File getCaptureFile() {
        return captureFile;
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Permissions checked and requested before capture when SystemUtils reports that runtime
     * permissions are needed.
     */
    static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };
    /**
     * The camera app writes to imageUri instead of returning the image in data, which is why the
     * capture branch of onActivityResult crops imageUri and ignores data.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The output URI travels as an extra, not as the intent's data, so write access is granted
        // explicitly to every package that resolves the capture intent before the intent is
        // started.
        grantUriToApps(getActivity(), intent, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Chains the steps: a capture or pick result leads to CropActivity, and the crop result ends
     * the flow. Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored
     * and the dialog stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE) {
                Intent intent = new Intent(getActivity(), CropActivity.class);
                intent.setData(imageUri);
                startActivityForResult(intent, REQUEST_CROP);
            } else if (requestCode == REQUEST_PICK) {
                Intent intent = new Intent(getActivity(), CropActivity.class);
                intent.setData(data.getData());
                startActivityForResult(intent, REQUEST_CROP);
            } else if (requestCode == REQUEST_CROP) {
                // dismissAllowingStateLoss avoids the IllegalStateException that plain dismiss
                // throws if the host's state has already been saved when this result arrives.
                org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarUriEvent(data.getData()));
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Names the file with the current time in milliseconds plus .jpg inside the avatar cache
     * directory and wraps it in a content URI from the app's FileProvider authority. The file
     * itself is not created here. Any exception is printed and null is returned.
     */
    private Uri createImageUri() {
        try {
            File file = new File(getAvatarDir(), System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.metis.fileprovider", file);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns cacheDir/avatar, creating that one directory level if it is absent. The result of
     * mkdir is not checked.
     */
    private File getAvatarDir() {
        File parentFile = getActivity().getCacheDir();
        File avatarDir = new File(parentFile, "avatar");
        if (!avatarDir.exists()) {
            avatarDir.mkdir();
        }
        return avatarDir;
    }

    // Builds the dialog offering camera capture, gallery pick or cancel.
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener must be set before the dialog is shown, because the dialog attaches it to
        // its views in its own onCreate.
        AvatarChooseDialog avatarChooseDialog = new AvatarChooseDialog(getActivity());
        avatarChooseDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_tv_capture:
                        // When runtime permissions apply and the camera permission is missing,
                        // capture is deferred. takePhoto then runs from onRequestPermissionsResult
                        // once the grant comes back.
                        if(SystemUtils.needsRuntimePermission()){
                            final String[] CAMERA_PERMISSIONS = AvatarChooseFragment.CAMERA_PERMISSIONS;
                            if (permissionHelper.hasMissingPermission(CAMERA_PERMISSIONS)) {
                                requestPermissions(CAMERA_PERMISSIONS, REQUEST_PICK);
                            } else {
                                takePhoto();
                            }
                        } else {
                            takePhoto();
                        }
                        break;
                    case R.id.avatar_tv_local:
                        pickFromGallery();
                        break;
                    case R.id.avatar_tv_cancel:
                        AvatarChooseFragment.this.dismiss();
                        break;
                }
            }
        });
        return avatarChooseDialog;
    }

    /**
     * Grants flag on fileUri to each package from queryIntentPackages. With no matching packages,
     * nothing is granted.
     */
    private void grantUriToApps(Context context, Intent intent, Uri fileUri, int flag) {
        List<String> packages = queryIntentPackages(context, intent);
        if (!ListUtils.isEmpty(packages)) {
            for (String pkg : packages) {
                context.grantUriPermission(pkg, fileUri, flag);
            }
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits results to activities that startActivity could choose for this
     * intent. Always returns a new list: empty when nothing resolves, otherwise one entry per
     * resolved activity, so a package can appear more than once.
     */
    private List<String> queryIntentPackages(Context context, Intent intent) {
        List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<String> stringList = new ArrayList<>();
        if (!ListUtils.isEmpty(resolveList)) {
            for (ResolveInfo resolveInfo : resolveList) {
                stringList.add(resolveInfo.activityInfo.packageName);
            }
        }
        return stringList;
    }

    /**
     * Walks permissions and grantResults as parallel arrays and acts only on the camera entry: a
     * grant starts the capture, a denial shows a toast. Empty arrays, as when the request is
     * interrupted, do nothing.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PICK) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    } else {
                        ToastUtils.show("需要摄像头权限");
                    }
                }
            }
        }
    }

    //---------AvatarChooseDialog--------------------------------

    public static class AvatarChooseDialog extends Dialog {

        /**
         * Views of a bottom-anchored dialog for capture, gallery and cancel. All three share one
         * click listener, which the fragment switches on by view id.
         */
        private TextView captureView;
        private TextView localView;
        private TextView cancelView;
        private View.OnClickListener clickListener;

        public AvatarChooseDialog(Context context) {
            super(context, R.style.MovieDetailSetDialog);
        }

        /**
         * Order matters: the layout must be set before findViews can look up ids.
         * bindClickListeners needs both the found views and a listener already given through
         * setClickListener. A listener set after this runs is not attached unless
         * bindClickListeners is called again.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_choose_avatar_dialog);
            findViews();
            applyBottomGravity();
            bindClickListeners();
        }

        /**
         * Reads the current window attributes, changes only the gravity to the bottom edge and
         * writes them back, so the other layout params stay as they were.
         */
        private void applyBottomGravity() {
            Window window = this.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void bindClickListeners() {
            captureView.setOnClickListener(clickListener);
            localView.setOnClickListener(clickListener);
            cancelView.setOnClickListener(clickListener);
        }

        private void findViews() {
            captureView = (TextView) findViewById(R.id.avatar_tv_capture);
            localView = (TextView) findViewById(R.id.avatar_tv_local);
            cancelView = (TextView) findViewById(R.id.avatar_tv_cancel);
        }
    }
}
