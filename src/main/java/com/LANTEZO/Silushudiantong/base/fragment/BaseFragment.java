/*
 * Base fragment that applies the saved skin to an optional llForSkin view and routes network
 * replies to three abstract callbacks. A 200 reply is parsed into BaseBean, and onResponseSuccess
 * runs only when code equals OK_CODE. Every other outcome calls hideLoading first and then goes to
 * onResponseFailed or onResponseDataEmpty. Skin-change messages recolour the same view and then
 * call the lan or jin hooks, which subclasses may override.
 */
package com.LANTEZO.Silushudiantong.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.google.gson.Gson;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.fragment.AbsFragment;
import com.tincent.android.utils.TXShareFileUtil;

import org.json.JSONObject;

public abstract class BaseFragment extends AbsFragment {

    public abstract void onResponseDataEmpty(TXNetworkEvent event);

    public abstract void onResponseSuccess(String requestTag, Object response);

    public abstract void onResponseFailed(TXNetworkEvent event);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //修改背景
        if (TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")){
            // Layouts without an llForSkin view skip recolouring instead of failing.
            if (mLayouContainner.findViewById(R.id.llForSkin) != null) {
                mLayouContainner.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_white_2r);
            }
        }else{
            if (mLayouContainner.findViewById(R.id.llForSkin) != null) {
                mLayouContainner.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_151821_2r);
            }
        }

        // Returns the container field held by the parent class, not the value the super call
        // returned.
        return mLayouContainner;
    }

    @Override
    public void onRecvNetworkResponse(TXNetworkEvent event) {
        super.onRecvNetworkResponse(event);

        // A non-200 status goes straight to onResponseFailed without parsing the body.
        if (event.statusCode == 200) {
            if (event.response != null && event.response.toString().length() > 0) {
                // The cast requires a 200 body to be a JSON object. It is reserialised for Gson,
                // and only its code field decides success.
                JSONObject jsonObject = (JSONObject) event.response;
                BaseBean bean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
                if (bean.code == BaseBean.OK_CODE) {

                    // The raw JSONObject is passed on, not the parsed BaseBean. hideLoading is not
                    // called on this path, so subclasses handle it.
                    onResponseSuccess(event.requestTag, event.response);
                } else {
                    hideLoading();
                    onResponseFailed(event);
                }
            } else {
                hideLoading();
                onResponseDataEmpty(event);
            }
        } else {
            hideLoading();
            onResponseFailed(event);
        }
    }

    @Override
    public void onRecvNativeMessage(TXNativeEvent event) {
        super.onRecvNativeMessage(event);

        //修改背景
        if (event.eventType.equals("lan")) {
            if (mLayouContainner.findViewById(R.id.llForSkin) != null) {
                mLayouContainner.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_white_2r);
            }
            lan();
        } else if (event.eventType.equals("jin")) {
            if (mLayouContainner.findViewById(R.id.llForSkin) != null) {
                mLayouContainner.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_151821_2r);
            }
            jin();
        }
    }

    /**
     * No-op hooks that run after the background change, for subclasses to restyle their own views.
     */
    public void lan(){}
    public void jin(){}
}
