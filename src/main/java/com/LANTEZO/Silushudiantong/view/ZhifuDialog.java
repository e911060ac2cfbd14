/*
 * Shows a created order's shop name, order id and price in a full-width sheet at the bottom of the
 * screen, with a radio choice between the two payment methods. The constructor preselects the
 * radio from the static type, so each new dialog opens on the last confirmed choice. Call
 * show(result), not plain show(), so that the order fields and skin colours are filled. Confirming
 * writes type before it dismisses and posts, so anything reacting to the event reads the new
 * choice.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.CreateOrderResultBean;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.utils.TXShareFileUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet showing a new order and the payment choice. Confirming stores the choice in type and
 * posts a "pay" event, which VipListActivity turns into the Alipay or WeChat payment.
 */
public class ZhifuDialog extends Dialog {

    /**
     * The chosen payment: "ali" for Alipay, "wx" for WeChat. It keeps the last choice.
     */
    public static String type = "ali";

    private final Activity activity;
    private final TextView tvShopName;
    private final TextView tvOrderId;
    private final TextView tvPrice;
    private final RadioGroup rgPay;

    public ZhifuDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_zhifu);
        tvShopName = findViewById(R.id.tvShopName);
        tvOrderId = findViewById(R.id.tvOrderId);
        tvPrice = findViewById(R.id.tvPrice);
        rgPay = findViewById(R.id.rgPay);
        // Any stored value other than "ali" checks the WeChat button.
        rgPay.check(type.equals("ali") ? R.id.rbAli : R.id.rbWx);
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            // If no button is checked, getCheckedRadioButtonId returns -1 and the choice falls to
            // "wx".
            type = rgPay.getCheckedRadioButtonId() == R.id.rbAli ? "ali" : "wx";
            dismiss();
            EventBus.getDefault().post(new TXNativeEvent("pay"));
        });
        setCanceledOnTouchOutside(true);

        // A full width and a transparent window background let the layout's own background span
        // the screen edge to edge, with the height wrapping the content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void show(CreateOrderResultBean.CreateOrderResult result) {
        // The views already exist because the content view was set in the constructor, so filling
        // them after show() still works.
        show();
        tvShopName.setText(result.order.shop_name);
        // The resource is used as a format pattern, and its placeholder receives orderid.
        tvOrderId.setText(String.format(activity.getResources().getString(R.string.dlg_order_id), result.order.orderid));
        tvPrice.setText("￥" + result.order.pay_price);
        //皮肤
        boolean lan = TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan");
        // Any stored "pifu" value other than "lan" selects the second skin; the price keeps its
        // layout colour in both skins.
        int textColor = ContextCompat.getColor(getContext(), lan ? R.color.colorPrimaryDark : R.color.color_B2BBCC);
        findViewById(R.id.llRootView).setBackgroundResource(lan ? R.drawable.bg_class_title : R.drawable.bg_class_title4);
        tvShopName.setTextColor(textColor);
        tvOrderId.setTextColor(textColor);
        ((RadioButton) findViewById(R.id.rbAli)).setTextColor(textColor);
        ((RadioButton) findViewById(R.id.rbWx)).setTextColor(textColor);
    }
}
