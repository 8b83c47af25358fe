/*
 * A dialog fragment that shows a bottom-anchored sheet with two tappable rows: one notifies a
 * CancelCallback and the other dismisses the dialog. onCreateDialog builds the Dialog, binds the
 * rows with ButterKnife, and sets the window to wrap its content at the bottom of the screen. show
 * adds the fragment through a transaction that may commit after state is saved, after first trying
 * to set two fragment flags by reflection.
 */
package com.quadarix.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.metis.R;

import java.lang.reflect.Field;

public class SaveImgDialog extends BaseDialog {

    @BindView(R.id.save_img)
    RelativeLayout saveImg;
    @BindView(R.id.cancel)
    RelativeLayout cancel;

    protected CancelCallback cancelCallback;

    public static SaveImgDialog newInstance() {
        SaveImgDialog fragment = new SaveImgDialog();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MovieDetailSetDialog);
        dialog.setContentView(R.layout.layout_save_img_dialog);
        // Binding must follow setContentView so the rows exist in the dialog's view tree; saveImg
        // and cancel stay null until this call.
        ButterKnife.bind(this, dialog);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);
        saveImg.setOnClickListener(view -> onCancelClick(view));
        cancel.setOnClickListener(view -> onSaveClick(view));

        return dialog;
    }

    void onCancelClick(View view) {
        // With no callback set, the tap does nothing.
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }

    void onSaveClick(View view) {
        super.dismiss();
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void show(SaveImgDialog dialog, FragmentManager fragmentManager) {
        Class dialogClass = dialog.getClass();
        // If either field lookup or write fails, the exception is printed and the method still
        // goes on to add the fragment.
        try {
            Field mDismissed = dialogClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(dialog, false);
            Field mShownByMe = dialogClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(dialog, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, SaveImgDialog.class.getName());
        // Unlike commit, this does not throw once the activity has saved its state, but the
        // addition can then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    public interface CancelCallback {

        void onCancel();
    }
}
