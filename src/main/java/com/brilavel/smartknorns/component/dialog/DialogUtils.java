/*
 * Builds an input dialog in code, with a title, a single-line edit, a red tip line and cancel and
 * save buttons. Whether save is enabled follows the trimmed text length, and each edit goes to the
 * callback, which can set the tip and can also disable save. Neither button dismisses the dialog
 * here; the callbacks receive it to do so.
 */
package com.brilavel.smartknorns.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.eques.plug.R;

/**
 * Dialogs of the app.
 */
public class DialogUtils {

    public interface EditTextDialogCallback {
        /**
         * Each change of the text, trimmed as save hands it on, with the tip line and the save button to update.
         */
        void onInput(String input, TextView tip, TextView saveButton);

        void onSave(Dialog dialog, String input);

        void onCancel(Dialog dialog);
    }

    /**
     * A minimum length of 1 keeps save disabled while the text is empty or only spaces.
     */
    public static void showEditTextDialog(Context context, CustomEditViewDialog model, EditTextDialogCallback callback) {
        showEditTextDialog(context, model, 1, callback);
    }

    /**
     * Shows a dialog with the title, an edit line holding the start text, a tip line, and cancel
     * and save buttons. Save hands on the trimmed text, and stays disabled while the trimmed text
     * is shorter than minLength.
     */
    public static void showEditTextDialog(Context context, CustomEditViewDialog model, final int minLength,
                                          final EditTextDialogCallback callback) {
        final Dialog dialog = new Dialog(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(model.getTitle());
        title.setTextSize(18);
        root.addView(title);

        final EditText edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setText(model.getEditText());
        // Puts the cursor after the start text.
        edit.setSelection(edit.getText().length());
        root.addView(edit);

        final TextView tip = new TextView(context);
        tip.setTextColor(0xFFE53935);
        root.addView(tip);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.common_cancel);
        cancel.setPadding(pad, pad, pad, 0);
        final TextView save = new TextView(context);
        save.setText(R.string.common_save);
        save.setPadding(pad, pad, 0, 0);
        // Sets the starting state, since the watcher only runs on later edits.
        save.setEnabled(edit.getText().toString().trim().length() >= minLength);
        buttons.addView(cancel);
        buttons.addView(save);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled before the callback and the length check comes after it. So the
                // callback can disable save, e.g. for a name already taken, but can never enable
                // it for a text that is too short: with minLength 1, "  " trims to "" and save
                // ends disabled.
                save.setEnabled(true);
                callback.onInput(s.toString().trim(), tip, save);
                if (s.toString().trim().length() < minLength) {
                    save.setEnabled(false);
                }
            }
        });
        cancel.setOnClickListener(v -> callback.onCancel(dialog));
        // The text is read and trimmed at click time, so it matches what the last onInput
        // received.
        save.setOnClickListener(v -> callback.onSave(dialog, edit.getText().toString().trim()));

        dialog.setContentView(root);
        dialog.show();
    }
}
