/*
 * Configures the base dialog fragment through fixed hook values: drag, vibration and auto-dismiss
 * on, animate-back off, radius 8 dp, and badge gravity value 9.
 */
package com.quadarix.widget;

import lib.base.ui.dialog.BaseDialogFragment;

public class BaseDialog extends BaseDialogFragment {
    
    @Override
    protected boolean shouldAnimateBack() {
        return false;
    }
    
    @Override
    protected boolean isDragEnabled() {
        return true;
    }
    
    @Override
    protected boolean isVibrateEnabled() {
        return true;
    }
    
    @Override
    protected float getRadiusDp() {
        return 8;
    }
    
    @Override
    protected int getBadgeGravity() {
        return 9;
    }
    
    @Override
    protected boolean isAutoDismiss() {
        return true;
    }
}
