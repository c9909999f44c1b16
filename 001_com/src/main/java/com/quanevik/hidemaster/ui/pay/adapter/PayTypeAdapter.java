/*
 * Binds each PayTypeBean row: fixed title and offer labels, a price line that shows a
 * struck-through original price only when it exceeds the current one, and a gold solid background
 * with a check icon for the selected item.
 */
package com.quanevik.hidemaster.ui.pay.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.ui.pay.bean.PayTypeBean;

import java.util.List;

public class PayTypeAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {

    public PayTypeAdapter(@Nullable List<PayTypeBean> data) {
        super(R.layout.item_pay_type, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PayTypeBean item) {
        float originalPrice = item.getOriginalPrice();
        float price = item.getPrice();
        String curPrice = String.valueOf(price);
        String originalCurPrice = "";
        // When originalPrice is not above price, originalCurPrice stays empty, so priceString is
        // just " ￥" plus the price and the strikethrough span covers nothing.
        if (originalPrice > price) {
            originalCurPrice = "￥" + originalPrice;
        }
        ((TextView) helper.getView(R.id.pay_type_tv)).setText(R.string.buy_vip);

        ((TextView) helper.getView(R.id.offer_tips_tv)).setText(R.string.limited_time_special);
        //设置价格
        final int ORIGINAL_PRICE_FONT_SIZE = 13;
        final int CUR_PRICE_FONT_SIZE = 13;
        // Example: originalPrice 30.0 and price 18.0 give "￥30.0 ￥18.0"; the prefix has length 5,
        // so the size span covers 0 to 7 (through the second "￥"), the color span 5 to 11 and the
        // strikethrough 0 to 5.
        String priceString = originalCurPrice + " ￥" + curPrice;
        SpannableString styledText = new SpannableString(priceString);
        //设置“¥”的样式
        styledText.setSpan(new AbsoluteSizeSpan(ORIGINAL_PRICE_FONT_SIZE, true), 0, originalCurPrice.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTextDefault)), originalCurPrice.length(), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置原价中间删除线
        styledText.setSpan(new StrikethroughSpan(), 0, originalCurPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(CUR_PRICE_FONT_SIZE, true), priceString.length(), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPay)), priceString.length(), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.setText(R.id.price_tv, styledText);

        // Both branches set background and icon, so a recycled row never keeps the previous item's
        // selection look.
        if (item.isSelected()) {
            helper.getView(R.id.pay_rl).setBackgroundResource(R.drawable.bg_gold_solid);
            helper.getView(R.id.selected_iv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.pay_rl).setBackgroundResource(R.drawable.bg_gold_stroke);
            helper.getView(R.id.selected_iv).setVisibility(View.GONE);
        }
    }

}
