// Stand-in for the DialogSheet library (not served here): a plain dialog showing the inflated layout.
package com.marcoscg.popupsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DialogSheet {
    private final Dialog dialog;
    private View inflatedView;

    public DialogSheet(Context context) { dialog = new Dialog(context); }

    public void setView(int layoutRes) {
        inflatedView = LayoutInflater.from(dialog.getContext()).inflate(layoutRes, null);
        dialog.setContentView(inflatedView);
    }

    public View getInflatedView() { return inflatedView; }

    public void setCancelable(boolean cancelable) { dialog.setCancelable(cancelable); }

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }
}
