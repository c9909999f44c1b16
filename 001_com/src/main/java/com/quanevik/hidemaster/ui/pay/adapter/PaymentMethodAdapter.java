package com.quanevik.hidemaster.ui.pay.adapter;

import androidx.annotation.Nullable;

import app.internal.core.module.pay.model.PayMethodBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briberix.stealthassistant.R;

import java.util.List;

/**
 * Payment method rows. The check state comes only from item.isChecked(), so a selection change
 * needs the beans updated and the adapter notified.
 */
public class PaymentMethodAdapter extends BaseQuickAdapter<PayMethodBean, BaseViewHolder> {

    public PaymentMethodAdapter(@Nullable List<PayMethodBean> data) {
        super(R.layout.item_pay_type, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PayMethodBean item) {
        helper.setImageResource(com.android.calculator2.R.id.message, item.getIcon());
        helper.setText(R.id.motion_base, item.getName());
        helper.setChecked(R.id.middle, item.isChecked());
    }
}
