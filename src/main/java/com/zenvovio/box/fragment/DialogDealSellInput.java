/*
 * Dialog that edits one text field of the sell form and reports the result to a listener. The
 * caller passes title, hint, bounds and current text in the Bundle to showDialog, then calls
 * setListener on the returned dialog. OK checks only the lower bound, because the input filter
 * already caps the upper one.
 */
package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;

/**
 * Text input for the sell form (title, description, second password). Arguments: title, hint,
 * inputmin, inputmax and the current content.
 */
public class DialogDealSellInput extends DialogFragment {

    /**
     * Optional; with none set, OK still validates and closes, but the text goes nowhere.
     */
    private OnInputCompleteListener listener;

    public interface OnInputCompleteListener {
        void onInputComplete(String content);
    }

    public static DialogDealSellInput showDialog(FragmentTransaction transaction, Bundle bundle) {
        DialogDealSellInput dialog = new DialogDealSellInput();
        dialog.setArguments(bundle);
        dialog.show(transaction, "DialogDealSellInput");
        return dialog;
    }

    public void setListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_deal_sell_input, container, false);
        Bundle bundle = getArguments();
        // Bundle.getInt gives 0 for a missing key, so without inputmin any text, even empty text,
        // passes the check on OK.
        final int min = bundle.getInt("inputmin");
        final int max = bundle.getInt("inputmax");
        ((TextView) view.findViewById(R.id.text_input_title)).setText(bundle.getString("title"));
        final EditText editInput = (EditText) view.findViewById(R.id.edit_input);
        editInput.setHint(bundle.getString("hint"));
        editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        editInput.setText(bundle.getString("content", ""));
        view.findViewById(R.id.btn_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so surrounding spaces don't count. With min 5, "  ab
                // " becomes "ab" of length 2, so a hint toast is shown and the dialog stays open.
                String content = editInput.getText().toString().trim();
                if (content.length() < min) {
                    Toast.makeText(getActivity(), "请输入" + min + "-" + max + "个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onInputComplete(content);
                }
                dismiss();
            }
        });
        return view;
    }
}
