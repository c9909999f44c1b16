/*
 * Binds each PaymentMethod into item_payment_method by setting its icon, its title and the checked
 * state of its radio button.
 */
package com.briberix.stealthassistant.ui.pay.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briberix.stealthassistant.R;

import app.shared.core.ui.pay.bean.PaymentMethod;

import java.util.List;

public class PaymentMethodAdapter extends BaseQuickAdapter<PaymentMethod, BaseViewHolder> {
    public PaymentMethodAdapter(@Nullable List<PaymentMethod> data) {
        super(R.layout.item_payment_method, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PaymentMethod item) {
        helper.setImageResource(R.id.payment_method_iv, item.getIconRes());
        helper.setText(R.id.payment_method_tv, item.getTitle());
        // The checked state comes from the item, so changing a selection means updating the items
        // and refreshing the adapter.
        helper.setChecked(R.id.payment_method_rb, item.isChecked());
    }
}
