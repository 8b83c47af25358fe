/*
 * Supplies ButterKnife with an Unbinder for SaveImgDialog. bind passes straight to createUnbinder,
 * which builds a SaveImgDialogUnbinder from the target, finder and source.
 */
package com.quadarix.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SaveImgDialog_ViewBinder
        implements ViewBinder<SaveImgDialog> {
    @Override
    public Unbinder bind(Finder finder, SaveImgDialog target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public <T extends SaveImgDialog> Unbinder createUnbinder(Finder finder,
            T target, Object source) {
        return new SaveImgDialogUnbinder<>(target, finder, source);
    }
}
