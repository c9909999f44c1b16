/*
 * Binds each PaymentMethod to a row of icon, title and radio button from item_payment_method.
 */
package com.quanevik.hidemaster.ui.pay.adapter;

import androidx.annotation.Nullable;

import app.shared.core.ui.pay.bean.PaymentMethod;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briberix.stealthassistant.R;

import java.util.List;

public class PaymentMethodAdapter extends BaseQuickAdapter<PaymentMethod, BaseViewHolder> {

    public PaymentMethodAdapter(@Nullable List<PaymentMethod> data) {
        super(R.layout.item_payment_method, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PaymentMethod item) {
        helper.setImageResource(R.id.payment_method_iv, item.getIconRes());
        helper.setText(R.id.payment_method_tv, item.getTitle());
        // The radio state is copied from the item on every bind, so the selection lives in the
        // data list, not in the views.
        helper.setChecked(R.id.payment_method_rb, item.isChecked());
    }
}
