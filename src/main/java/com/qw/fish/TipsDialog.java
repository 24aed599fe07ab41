/*
 * Shows a two-button dialog with the given message text. After onCreate inflates the layout, each
 * button press calls the matching OnCloseListener method and then dismisses the dialog. Tapping
 * outside does not close it.
 */
package com.qw.fish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class TipsDialog extends AlertDialog implements View.OnClickListener{
    public interface OnCloseListener{
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }
    /**
     * Must be non-null, since each button press calls it.
     */
    private OnCloseListener mOnCloseListener;
    private String _tips;
    public TipsDialog(Context context,String tips, OnCloseListener onCloseListener) {
        super(context, R.style.tips_dialog);
        _tips = tips;
        mOnCloseListener = onCloseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Runs from onCreate after setContentView, so the ids looked up here exist.
     */
    private void initView() {
        TextView dialogContent = findViewById(R.id.dialog_content);
        if(dialogContent.equals("")){
            dismiss();
        }
        ((TextView)findViewById(R.id.dialog_content)).setText(_tips);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_btn_confirm).setOnClickListener(this);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }


    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still use the dialog it receives.
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                mOnCloseListener.onCancel(this);
                break;
            case R.id.dialog_btn_confirm:
                mOnCloseListener.onConfirm(this);
                break;
        }
        // Dismisses for any clicked view, including views matched by neither case.
        dismiss();
    }
}
