package com.example.fengqilin.videoconversion.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.fengqilin.videoconversion.R;

import java.util.List;

/**
 * A dialog with a title and a picker over a list of strings: Sure hands the chosen entry to the
 * callback, Cancel tells it nothing was chosen; both close the dialog.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    private List<String> list;
    private NumberPicker picker;
    private OnClickCallback callback;

    public BaseDialog(Context context, String title, List<String> list) {
        super(context);
        this.list = list;
        setContentView(R.layout.dialog_base);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        picker = findViewById(R.id.dialog_picker);
        picker.setDisplayedValues(list.toArray(new String[0]));
        picker.setMaxValue(list.size() - 1);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_sure).setOnClickListener(this);
    }

    public void setCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_sure) {
            callback.onSure(list.get(picker.getValue()));
        } else {
            callback.onCancel();
        }
        dismiss();
    }

    public interface OnClickCallback {
        void onCancel();

        void onSure(String data);
    }
}
