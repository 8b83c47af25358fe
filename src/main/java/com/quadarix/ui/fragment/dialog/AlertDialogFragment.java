/*
 * Shows a cancelable message dialog with a positive and a negative button. Their texts come from
 * an AlertDialogBean stored in the fragment arguments, and button clicks are passed on to an
 * AlertDialogListener when one is set.
 */
package com.quadarix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.quadarix.ui.fragment.dialog.bean.AlertDialogBean;
import com.quadarix.ui.fragment.dialog.listener.AlertDialogListener;

/**
 * 消息提示框 Dialog
 */

public class AlertDialogFragment extends DialogFragment {

    public static final String TAG = AlertDialogFragment.class.getSimpleName();
    public static final String ARG_ALERT_DIALOG_BEAN = "AlertDialogBean";
    private AlertDialogListener listener;

    /**
     * The bean goes into the arguments Bundle, so it is restored when the fragment is recreated.
     * The listener lives only in a field, so a recreated fragment has none until setListener is
     * called again.
     */
    public static AlertDialogFragment newInstance(AlertDialogBean alertDialogBean, AlertDialogListener listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ALERT_DIALOG_BEAN, alertDialogBean);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on newInstance having stored the bean under this key.
        AlertDialogBean alertDialogBean = (AlertDialogBean) getArguments().getSerializable(ARG_ALERT_DIALOG_BEAN);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(alertDialogBean.getMessage())
                .setCancelable(true)
                .setPositiveButton(alertDialogBean.getPositiveText(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no listener, a click only closes the dialog.
                        if (listener != null) {
                            listener.onPositiveClick();
                        }
                    }
                })
                .setNegativeButton(alertDialogBean.getNegativeText(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onNegativeClick();
                        }
                    }
                }).create();
        return dialog;
    }
}
