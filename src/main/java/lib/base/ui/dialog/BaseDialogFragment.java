/*
 * A dialog fragment whose behaviour subclasses adjust by overriding hooks. onStart reads
 * isAutoDismiss each time the fragment starts. Every hook returns false or zero, except
 * isAutoDismiss, which returns true.
 */
package lib.base.ui.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments (written for this project: the private library it came from
 * is not available). Subclasses tune it through the protected hooks; the base applies
 * isAutoDismiss, which lets a touch outside the dialog close it. The other hooks are settings of
 * that library that nothing here reads.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then the setting is
        // skipped.
        if (dialog != null) {
            // Applied in onStart because the dialog has been created by then.
            dialog.setCanceledOnTouchOutside(isAutoDismiss());
        }
    }

    protected boolean shouldAnimateBack() {
        return false;
    }

    protected boolean isDragEnabled() {
        return false;
    }

    protected boolean isVibrateEnabled() {
        return false;
    }

    protected float getRadiusDp() {
        return 0;
    }

    protected int getBadgeGravity() {
        return 0;
    }

    protected boolean isAutoDismiss() {
        return true;
    }
}
