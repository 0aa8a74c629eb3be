/*
 * Loading dialog built and shown in one call by show(), with an optional message, a close icon
 * that also fires the cancel listener, a centred window and a 0.6 background dim.
 */
package com.example.yr.YRIMOM.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.yr.YRIMOM.R;

public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Works only after a content view holding tv_message is set, as show() does. A null or empty
     * message leaves the text unchanged, and a non-empty one makes it visible again even if show()
     * hid it.
     */
    public void setMessage(String strMessage){
        if (strMessage!=null&&strMessage.length()>0){
            TextView txt = (TextView) findViewById(R.id.tv_message);
            txt.setVisibility(View.VISIBLE);
            txt.setText(strMessage);
        }
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        final CustomProgress dialog = new CustomProgress(context, R.style.wt_loading_dialog_style);
        dialog.setContentView(R.layout.wt_loading_dialog1);
        if (message == null || message.length() == 0) {
            ((TextView)dialog.findViewById(R.id.tv_message)).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.tv_message);
            txt.setText(message);
        }
        // 按返回键是否取消
        dialog.setCancelable(cancelable);

        // 监听返回键处理
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);

        }

        //关闭
        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // dismiss() alone does not fire the OnCancelListener, so the close icon calls it
                // directly. The back key, when cancelable, goes through cancel(), which fires the
                // listener itself.
                dialog.dismiss();
                if (cancelListener !=null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        // The attributes are written back with setAttributes so that the centre gravity and the
        // 0.6 dim take effect on the window.
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }

}
