// Stand-in for material-dialogs (the library is not served): the builder calls the app makes,
// shown as a platform AlertDialog. See README "Stand-ins".
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final AlertDialog dialog;

    private MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title).setMessage(builder.content);
        if (builder.inputCallback != null) {
            builder.input = new EditText(builder.context);
            builder.input.setInputType(builder.inputType);
            builder.input.setHint(builder.inputHint);
            alert.setView(builder.input);
        }
        if (builder.positiveText != null) alert.setPositiveButton(builder.positiveText, builder.click(DialogAction.POSITIVE, this));
        if (builder.negativeText != null) alert.setNegativeButton(builder.negativeText, builder.click(DialogAction.NEGATIVE, this));
        dialog = alert.create();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private SingleButtonCallback onAny;
        private InputCallback inputCallback;
        private int inputType;
        private CharSequence inputHint;
        private EditText input;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textId) {
            return positiveText(context.getText(textId));
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /**
         * prefillId and allowEmpty are ignored here. In material-dialogs the field starts with the
         * prefill text, and with allowEmpty false the positive button is disabled while the field
         * is empty.
         */
        public Builder input(int hintId, int prefillId, boolean allowEmpty, InputCallback callback) {
            this.inputHint = context.getText(hintId);
            this.inputCallback = callback;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.dialog.show();
            return materialDialog;
        }

        private DialogInterface.OnClickListener click(final DialogAction action, final MaterialDialog materialDialog) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (onAny != null) onAny.onClick(materialDialog, action);
                    if (inputCallback != null && action == DialogAction.POSITIVE) inputCallback.onInput(materialDialog, input.getText());
                }
            };
        }
    }
}
