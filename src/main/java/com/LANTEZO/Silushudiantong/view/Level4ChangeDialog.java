/*
 * A full-width dialog pinned to the bottom of the screen that lists the units of one
 * ClassLevel4ListBean. The constructor wires the list and window once, and each show() re-applies
 * the skin, loads the data and selects a row. A confirm click closes the dialog, then hands the
 * item and its position to OnClassSelect.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean;
import com.LANTEZO.Silushudiantong.ui.read.adapter.DialogLevel4ListAdapter;
import com.tincent.android.utils.TXShareFileUtil;

/**
 * Bottom sheet for picking a unit (level four). Tapping a row moves the selection there; the row's
 * own OK button confirms it.
 */
public class Level4ChangeDialog extends Dialog {
    private final ListView lvLevel4;
    /**
     * Kept as a field because the confirm handler passed to its own constructor reads it; by the
     * time a click arrives, it has been assigned.
     */
    private DialogLevel4ListAdapter adapter;

    public Level4ChangeDialog(Activity context, OnClassSelect onClassSelect) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_choose_level4);
        lvLevel4 = findViewById(R.id.lvLevel4);
        // Only the selected row shows its OK button, whose tag is that row's position.
        adapter = new DialogLevel4ListAdapter(getContext(), v -> {
            // The tag must be an Integer row position or the cast fails; the dialog is already
            // closed when the receiver runs.
            int index = (int) v.getTag();
            dismiss();
            onClassSelect.select(adapter.getItem(index), index);
        });
        lvLevel4.setAdapter(adapter);
        // A row tap only moves the highlight; nothing is reported until the confirm button fires.
        lvLevel4.setOnItemClickListener((parent, view, position, id) -> adapter.setCurrentIndex(position));
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background leaves only the layout's own drawable visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Shows the units of bean with curIndex selected and scrolled into view.
     */
    public void show(ClassLevel4ListBean bean, int curIndex) {
        show();
        // The "pifu" preference set to "lan" or unset picks the light drawables and colours, and
        // any other value picks the dark set. It is re-read on every show, so a skin change
        // applies the next time the dialog opens.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            lvLevel4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title4);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            lvLevel4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_black_skin1));
        }
        // The index is set after the data so that it refers to rows of the new list.
        adapter.setDataList(bean.data);
        adapter.setCurrentIndex(curIndex);
        lvLevel4.setSelection(curIndex);
    }

    /**
     * Receives the confirmed unit and its position in the list.
     */
    public interface OnClassSelect {
        void select(ClassLevel4ListBean.Language4 language4, int index);
    }
}
