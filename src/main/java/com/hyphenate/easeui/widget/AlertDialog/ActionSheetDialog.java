/*
 * Builds a Dialog anchored to the bottom of the screen whose content is a vertical white
 * LinearLayout of centred text rows. builder() has to run first, because it creates the dialog and
 * the row container that every other method uses. addSheetItem then appends rows in call order,
 * and show() appends the black cancel row last and displays the dialog. Each tap dismisses the
 * dialog before acting, and an item tap passes the row's 1-based position to its listener.
 */
package com.hyphenate.easeui.widget.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * A sheet of choices at the bottom of the screen, ended by a cancel row.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which) throws IOException;
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.setContentView(items);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Counts the rows already added, so numbering starts at 1: the first item gets which = 1
        // and the third gets which = 3.
        final int which = items.getChildCount() + 1;
        TextView item = row(text, Color.parseColor(color.color));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the sheet even when the listener then fails.
                dialog.dismiss();
                // View.OnClickListener cannot throw an IOException, so one from the listener is
                // logged here and not rethrown.
                try {
                    listener.onClick(which);
                } catch (IOException e) {
                    Log.e("ActionSheetDialog", "sheet item failed", e);
                }
            }
        });
        items.addView(item);
        return this;
    }

    public void show() {
        TextView cancel = row("取消", Color.BLACK);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        items.addView(cancel);
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        // Only vertical padding, in pixels; setTextSize(18) above uses sp, its default unit.
        row.setPadding(0, 30, 0, 30);
        return row;
    }
}
