/*
 * Base for the bottom resolution picker. newInstance stores the current resolution description in
 * the arguments and onCreate reads it back. onCreateDialog inflates the subclass layout, binds its
 * views and passes that description to updateResolution so the subclass can show it. The user's
 * choice is reported through the SelectCallback given to setListener. show adds the dialog with a
 * transaction of its own after setting the dismissal fields by reflection.
 */
package com.quadarix.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.quadarix.metis.R;
import com.zenrevo.utils.DisplayUtils;

import java.lang.reflect.Field;

public abstract class ResolutionDialog extends BaseDialog{

    public static final String KEY_RESOLUTION = "CacheResolutionKey";
    private String resolutionKey;
    /**
     * Null until setListener is called.
     */
    protected SelectCallback callback;

    public abstract int getLayoutId();

    /**
     * Called on each dialog creation after the views are bound, with the value from the arguments,
     * which may be null.
     */
    public abstract void updateResolution(String definitionDesc);

    /**
     * Always builds a CacheResolutionDialogTv and stores the resolution under KEY_RESOLUTION.
     */
    public static ResolutionDialog newInstance(String definitionDesc) {
        // The return type is the base class, so callers only rely on setListener and show.
        ResolutionDialog dialogTv = new CacheResolutionDialogTv();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RESOLUTION, definitionDesc);
        dialogTv.setArguments(bundle);
        return dialogTv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; without them getArguments() returns null.
        resolutionKey = getArguments().getString(KEY_RESOLUTION);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MovieDetailSetDialog);
        dialog.setContentView(getLayoutId());
        // Views are bound before updateResolution so the subclass can fill them in.
        ButterKnife.bind(this, dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is 145 dp tall and pinned to the bottom.
        lp.height = DisplayUtils.dpToPx(getActivity(), 145);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        updateResolution(resolutionKey);
        return dialog;
    }

    public void setListener(SelectCallback callback) {
        this.callback = callback;
    }

    public interface SelectCallback{
        void onSelected(String definitionName);
    }

    /**
     * Sets mDismissed and mShownByMe by reflection before adding the dialog. getDeclaredField
     * looks only at the runtime class. A missing field only prints a stack trace, and the add
     * still goes ahead.
     */
    public void show(ResolutionDialog dialog, FragmentManager manager){
        Class<? extends ResolutionDialog> cazz = dialog.getClass();
        try {
            Field field = cazz.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(dialog, false);
            Field shownByMeField = cazz.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(dialog, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Every subclass is added under the same tag, the ResolutionDialog class name.
        transaction.add(dialog, ResolutionDialog.class.getName());
        // Allows the commit after the activity has saved its state; the add may then be lost if
        // that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
