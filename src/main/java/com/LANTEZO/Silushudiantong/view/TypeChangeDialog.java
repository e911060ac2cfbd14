/*
 * Bottom-anchored dialog that lets a user pick a set of codes from a fixed list of ten shown in a
 * grid. It is opened through show(typeList), which snapshots the caller's list into localTypeList,
 * keeps the caller's list itself in pageTypeList, and gives the grid a working copy in
 * tempTypeList. Grid taps and the select-all button change only the working copy, then restyle the
 * buttons by comparing it with the snapshot. OK, for a logged-in user, checks that the count is
 * between three and maxSize, then writes the copy back into the caller's list and passes that list
 * to OnTypeSelect.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.read.adapter.DialogTypeListAdapter;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;

import java.util.ArrayList;

public class TypeChangeDialog extends Dialog {

    /**
     * Grid adapter; setTypeList is called again with tempTypeList after every change to the
     * working selection and in each show().
     */
    private final DialogTypeListAdapter adapter;

    /**
     * Receives the caller's own list once OK accepts a selection whose count passes both checks.
     */
    private OnTypeSelect onTypeSelect;

    /**
     * Value of the "pifu" setting read in show(); it is passed to the toast dialogs that OK shows
     * when the count is rejected.
     */
    private String pifu;

    /**
     * Snapshot of the selection taken in show(); the toggle and select-all handlers compare
     * against it to decide how OK is styled.
     */
    private ArrayList<String> localTypeList = new ArrayList<>();
    /**
     * Working selection edited by grid taps and select-all; show() replaces it with a new copy of
     * the caller's list on each call.
     */
    private ArrayList<String> tempTypeList = new ArrayList<>();
    /**
     * The caller's list from show(); it takes the working selection only when OK accepts it.
     */
    private ArrayList<String> pageTypeList;
    /**
     * The tap handler maps a grid position straight to an index here, so position 0 toggles "ar"
     * and position 9 toggles "es".
     */
    private String[] type_arr = new String[]{"ar", "en", "fr", "de", "it", "jp", "kr", "pt", "ru", "es"};

    /**
     * The OK handler reads this field at click time, so a new cap applies to the next press of OK.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Defaults to 10, the length of type_arr; this works because type_arr is declared, and so
     * initialised, before this field.
     */
    private int maxSize = type_arr.length;

    private final Button btnCancel;
    private final Button btnOk;
    private final Button btnAll;

    /**
     * Builds the layout, places the window at the bottom of the screen and wires the four buttons;
     * the selection lists stay empty until show(typeList) is called.
     */
    public TypeChangeDialog(final Activity context, OnTypeSelect onTypeSelect) {
        super(context, R.style.bottom_dialog);
        this.onTypeSelect = onTypeSelect;
        setContentView(R.layout.dialog_choose_type);

        GridView gvClass = findViewById(R.id.gvClass1);
        adapter = new DialogTypeListAdapter(getContext());
        gvClass.setAdapter(adapter);

        btnAll = findViewById(R.id.btnAll);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk = findViewById(R.id.btnOk);

        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        DisplayMetrics d = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(d);
        // Width MATCH_PARENT with height WRAP_CONTENT makes the dialog span the screen's width and
        // grow only as tall as its content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        gvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // A tap toggles membership: a code already present is removed and an absent one is
                // appended, so taps never add a code twice.
                if (tempTypeList.contains(type_arr[position]))
                    tempTypeList.remove(type_arr[position]);
                else {
                    tempTypeList.add(type_arr[position]);
                }

                adapter.setTypeList(tempTypeList);
                // The two branches pick button images for the "lan" value of "pifu" and for any
                // other value; both apply the same change test.
                if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
                    // At ten or more selected codes, the size of type_arr, select-all takes its
                    // checked look.
                    if (tempTypeList.size() >= 10) {
                        btnAll.setBackgroundResource(R.mipmap.bg_type_check_c);
                        btnAll.setTextColor(getContext().getResources().getColor(R.color.white));
                    } else {
                        btnAll.setBackgroundResource(R.mipmap.bg_type_check_n);
                        btnAll.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryLight));
                    }
                    // the selection differs from the initial one
                    boolean haveUpdate = false;
                    // Equal sizes with every working code found in the snapshot means unchanged;
                    // with snapshot [en, fr], tapping "ar" gives sizes 3 and 2 so haveUpdate is
                    // true, and tapping "ar" again gives 2 and 2 with both codes in the snapshot,
                    // so it is false.
                    if (tempTypeList.size() == localTypeList.size()) {
                        for (String temp : tempTypeList) {
                            if (!localTypeList.contains(temp)) {
                                haveUpdate = true;
                                break;
                            }
                        }
                    } else
                        haveUpdate = true;
                    // A changed selection gives OK its active look; an unchanged one returns it to
                    // the look that show() set.
                    if (haveUpdate) {
                        btnOk.setBackgroundResource(R.mipmap.btn_bg_5);
                        btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        btnOk.setBackgroundResource(R.mipmap.btn_n);
                        btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
                    }
                } else {
                    // In this branch the select-all text stays white in both states and only its
                    // image changes; OK changes only its image too.
                    btnAll.setTextColor(getContext().getResources().getColor(R.color.white));
                    if (tempTypeList.size() >= 10)
                        btnAll.setBackgroundResource(R.mipmap.bg_type_check_c1);
                    else
                        btnAll.setBackgroundResource(R.mipmap.bg_type_check_n1);
                    boolean haveUpdate = false;
                    if (tempTypeList.size() == localTypeList.size()) {
                        for (String temp : tempTypeList) {
                            if (!localTypeList.contains(temp)) {
                                haveUpdate = true;
                                break;
                            }
                        }
                    } else
                        haveUpdate = true;
                    if (haveUpdate) {
                        btnOk.setBackgroundResource(R.mipmap.btn_bg_3);
                    } else
                        btnOk.setBackgroundResource(R.mipmap.btn_bg_2);
                }
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all rebuilds the working list as exactly the ten codes, in type_arr
                // order, dropping anything else it held.
                tempTypeList.clear();
                for (String type : type_arr)
                    tempTypeList.add(type);

                adapter.setTypeList(tempTypeList);
                if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
                    btnAll.setBackgroundResource(R.mipmap.bg_type_check_c);
                    btnAll.setTextColor(getContext().getResources().getColor(R.color.white));
                    // Only membership is checked here, not size: with snapshot [en, fr], "ar" is
                    // missing so haveUpdate is true, while a snapshot already holding all ten
                    // codes leaves OK in its unchanged look.
                    boolean haveUpdate = false;
                    for (String temp : tempTypeList) {
                        if (!localTypeList.contains(temp)) {
                            haveUpdate = true;
                            break;
                        }
                    }
                    if (haveUpdate) {
                        btnOk.setBackgroundResource(R.mipmap.btn_bg_5);
                        btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        btnOk.setBackgroundResource(R.mipmap.btn_n);
                        btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
                    }
                } else {
                    btnAll.setTextColor(getContext().getResources().getColor(R.color.white));
                    btnAll.setBackgroundResource(R.mipmap.bg_type_check_c1);
                    boolean haveUpdate = false;
                    for (String temp : tempTypeList) {
                        if (!localTypeList.contains(temp)) {
                            haveUpdate = true;
                            break;
                        }
                    }
                    if (haveUpdate) {
                        btnOk.setBackgroundResource(R.mipmap.btn_bg_3);
                    } else
                        btnOk.setBackgroundResource(R.mipmap.btn_bg_2);
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to LoginActivity instead; the dialog stays open and
                // the selection is not applied.
                if (AppManager.getInstance().isLogin()) {
                    // Accepted counts run from 3 to maxSize inclusive: with the default maxSize of
                    // 10, two codes bring up the minimum toast and the dialog stays open, and
                    // after setMaxSize(5), six codes bring up the maximum toast.
                    if (tempTypeList.size() < 3) {
                        TXToastUtil.getInstatnce().showToastDialog(context.getResources().getString(R.string.min_yuyan_count), pifu);
                        return;
                    }
                    if (tempTypeList.size() > maxSize) {
                        TXToastUtil.getInstatnce().showToastDialog(context.getResources().getString(R.string.max_yuyan_count), pifu);
                        return;
                    }
                    // The dialog is dismissed before the caller's list is rewritten and the
                    // callback fires.
                    TypeChangeDialog.this.dismiss();
                    // The accepted selection is copied into the caller's own list, which the
                    // callback then receives.
                    pageTypeList.clear();
                    pageTypeList.addAll(tempTypeList);
                    TypeChangeDialog.this.onTypeSelect.select(pageTypeList);
                } else
                    context.startActivity(new Intent(context, LoginActivity.class));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the caller's list is untouched and the next show()
                // discards the working copy.
                TypeChangeDialog.this.dismiss();
            }
        });
    }

    /**
     * Shows the dialog with the caller's current selection. typeList must not be null.
     */
    public void show(ArrayList<String> typeList) {
        // The dialog is shown first and then populated; the selection lists and all button styles
        // are reset on every call.
        show();
        localTypeList.clear();
        localTypeList.addAll(typeList);
        // Toggles and select-all work on a copy; the caller's list changes only when OK accepts.
        pageTypeList = typeList;
        tempTypeList = new ArrayList<>(typeList);
        adapter.setTypeList(tempTypeList);

        // The "pifu" value is re-read on each show() and kept for the toasts that OK may show.
        pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));

            // OK starts in its unchanged look because the working copy equals the snapshot right
            // after show().
            btnOk.setBackgroundResource(R.mipmap.btn_n);
            btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));

            // Select-all's starting look follows the initial selection, taking its checked image
            // at ten or more codes.
            if (localTypeList.size() >= 10) {
                btnAll.setBackgroundResource(R.mipmap.bg_type_check_c);
                btnAll.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                btnAll.setBackgroundResource(R.mipmap.bg_type_check_n);
                btnAll.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryLight));
            }
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_class_title4);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            btnOk.setBackgroundResource(R.mipmap.btn_bg_2);
            if (localTypeList.size() >= 10) {

                btnAll.setTextColor(getContext().getResources().getColor(R.color.white));
                btnAll.setBackgroundResource(R.mipmap.bg_type_check_c1);
            }else {
                btnAll.setBackgroundResource(R.mipmap.bg_type_check_n1);
                btnAll.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
    }


    /**
     * Callback that receives the caller's own list, already overwritten with the accepted codes.
     */
    public interface OnTypeSelect {
        void select(ArrayList<String> typeList);
    }
}
