/*
 * Shows a bottom-anchored dialog with three linked lists for picking one entry at each level of a
 * ClassListBean tree: data, then a level-one item's language_two, then a level-two item's
 * language_three. Each click reloads the lists below it and moves their selection to the first
 * entry, so the three held choices stay one path through the tree. setClassListBean loads the tree
 * and must run before showC(int, int, int), which reads it. OK dismisses and passes the three
 * choices to OnClassSelect.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.ClassListBean;
import com.LANTEZO.Silushudiantong.ui.read.adapter.DialogClass1ListAdapter;
import com.LANTEZO.Silushudiantong.ui.read.adapter.DialogClass2ListAdapter;
import com.LANTEZO.Silushudiantong.ui.read.adapter.DialogClass3ListAdapter;
import com.tincent.android.utils.TXShareFileUtil;

public class ClassChangeDialog extends Dialog {
    private OnClassSelect onClassSelect;
    private ClassListBean classListBean;
    /**
     * Current choice at each level; null until setClassListBean or a list click sets them, and
     * passed as-is to OnClassSelect on OK.
     */
    private ClassListBean.Language1 language1;
    private ClassListBean.Language2 language2;
    private ClassListBean.Language3 language3;

    public ClassChangeDialog(Activity context, OnClassSelect onClassSelect) {
        super(context, R.style.bottom_dialog);
        this.onClassSelect = onClassSelect;
        setContentView(R.layout.dialog_choose_class);
        lvClass1 = findViewById(R.id.lvClass1);
        lvClass2 = findViewById(R.id.lvClass2);
        lvClass3 = findViewById(R.id.lvClass3);
        Button btnCancel = findViewById(R.id.btnCancel);
        Button btnOk = findViewById(R.id.btnOk);

        adapter1 = new DialogClass1ListAdapter(getContext());
        lvClass1.setAdapter(adapter1);
        adapter2 = new DialogClass2ListAdapter(getContext());
        lvClass2.setAdapter(adapter2);
        adapter3 = new DialogClass3ListAdapter(getContext());
        lvClass3.setAdapter(adapter3);
        // Touching outside closes the dialog like Cancel, without calling onClassSelect.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 设置dialog的宽度为当前手机屏幕的宽度

        DisplayMetrics m = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(m);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Level-one click: shows the clicked item's language_two in the second list and its first
        // child's language_three in the third, selecting index 0 in both; get(0) throws if the
        // clicked item's language_two is empty.
        lvClass1.setOnItemClickListener((parent, view, position, id) -> {
            language1 = adapter1.getItem(position);
            // The position is stored on the model object itself, so the receiver of select can
            // read where each choice sits in its list.
            language1.index = position;
            adapter1.setCurrentIndex(position);
            adapter2.setCurrentIndex(0);
            adapter2.setDataList(language1.language_two);
            adapter3.setCurrentIndex(0);
            adapter3.setDataList(language1.language_two.get(0).language_three);
            language2 = adapter2.getItem(0);
            language2.index = 0;
            language3 = adapter3.getItem(0);
            language3.index = 0;
        });


        // Level-two click: only the third list is reloaded and reset to its first entry; language1
        // stays as it was.
        lvClass2.setOnItemClickListener((parent, view, position, id) -> {
            language2 = adapter2.getItem(position);
            language2.index = position;
            adapter2.setCurrentIndex(position);
            adapter3.setCurrentIndex(0);
            adapter3.setDataList(language2.language_three);
            language3 = adapter3.getItem(0);
            language3.index = 0;
        });

        lvClass3.setOnItemClickListener((parent, view, position, id) -> {
            language3 = adapter3.getItem(position);
            language3.index = position;
            adapter3.setCurrentIndex(position);
        });

        // Cancel only dismisses; the fields and list positions keep the browsed choice, so a later
        // showC() reopens on it.
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });

        btnOk.setOnClickListener(v -> {
            dismiss();
            ClassChangeDialog.this.onClassSelect.select(language1, language2, language3);
        });
    }

    private final ListView lvClass1;
    private final ListView lvClass2;
    private final ListView lvClass3;
    private final DialogClass1ListAdapter adapter1;
    private final DialogClass2ListAdapter adapter2;
    private final DialogClass3ListAdapter adapter3;

    /**
     * Shows the dialog with whatever selection is currently held; the skin is applied right after
     * show().
     */
    public void showC() {
        show();

        // The stored "pifu" setting chooses the skin: "lan", also given as the default argument,
        // picks the bg_class_title set, any other value the bg_class_title4 set.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {

            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            lvClass1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            lvClass2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffe5e5e5));
            lvClass3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffdddddd));

        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title4);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            lvClass1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_black_skin1));
            lvClass2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_222B38));
            lvClass3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_222B38));

        }
    }

    /**
     * Reopens on a given path: index2 and index3 index into the children of the chosen parents, so
     * showC(1, 2, 0) selects data[1].language_two[2].language_three[0]; an index past its list's
     * end throws, and a null classListBean fails at the first lookup.
     */
    public void showC(int index1, int index2, int index3) {
        show();

        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {

            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            lvClass1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            lvClass2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffe5e5e5));
            lvClass3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffdddddd));

        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title4);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            lvClass1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_black_skin1));
            lvClass2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_222B38));
            lvClass3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_222B38));

        }


        language1 = classListBean.data.get(index1);
        language1.index = index1;

        language2 = language1.language_two.get(index2);
        language2.index = index2;

        language3 = language2.language_three.get(index3);
        language3.index = index3;


        // The first list's data was loaded by setClassListBean; only its highlighted row changes
        // here, while the lower two lists are reloaded for the chosen parents.
        adapter1.setCurrentIndex(index1);


        adapter2.setDataList(language1.language_two);
        adapter2.setCurrentIndex(index2);


        adapter3.setDataList(language2.language_three);
        adapter3.setCurrentIndex(index3);
    }

    /**
     * Loads the tree into all three lists and selects the first entry at each level; data, the
     * first item's language_two and that item's first language_three must each be non-empty or the
     * get(0) calls throw.
     */
    public void setClassListBean(ClassListBean classListBean) {
        this.classListBean = classListBean;
        language1 = classListBean.data.get(0);
        language2 = classListBean.data.get(0).language_two.get(0);
        language3 = classListBean.data.get(0).language_two.get(0).language_three.get(0);
        language1.index = 0;
        language2.index = 0;
        language3.index = 0;
        adapter1.setDataList(classListBean.data);
        adapter2.setDataList(classListBean.data.get(0).language_two);
        adapter3.setDataList(classListBean.data.get(0).language_two.get(0).language_three);

    }

    /**
     * Receives the three chosen items, each with its index field set to its position in its own
     * list.
     */
    public interface OnClassSelect {
        void select(ClassListBean.Language1 language1, ClassListBean.Language2 language2, ClassListBean.Language3 language3);
    }

}
