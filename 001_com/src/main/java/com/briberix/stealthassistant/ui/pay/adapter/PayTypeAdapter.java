/*
 * Binds each PayTypeBean row into item_pay_type: fixed title and offer strings, a price line, and
 * a selection style. The price line shows the original price struck through when it is higher than
 * the current price. Selected rows get a solid background and a visible check icon; other rows get
 * an outline and a hidden icon.
 */
package com.briberix.stealthassistant.ui.pay.adapter;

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
        String originalCurPrice;
        float originalPrice = item.getOriginalPrice();
        float price = item.getPrice();
        // String.valueOf gives the float's shortest text, for example 19.9f becomes "19.9".
        String curPrice = String.valueOf(price);
        // With an original price of 30.0 and a price of 19.9, the line is "￥30.0 ￥19.9". An equal
        // or lower original price gives " ￥19.9".
        if(originalPrice > price) {
            originalCurPrice = "￥" + originalPrice;
        }else {
            originalCurPrice = "";
        }
        ((TextView) helper.getView(R.id.pay_type_tv)).setText(R.string.buy_vip);
        ((TextView) helper.getView(R.id.offer_tips_tv)).setText(R.string.limited_time_special);
        String priceString = originalCurPrice + " ￥" + curPrice;
        SpannableString styledText = new SpannableString(priceString);
        // The span covers the original part plus the following space and ￥. When the original part
        // is empty, it covers just " ￥".
        styledText.setSpan(new AbsoluteSizeSpan(13, true), 0, originalCurPrice.length()+2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours everything from the end of the original part onward, which is the current price
        // and its symbol.
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTextDefault)),
                originalCurPrice.length(), priceString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Strikes only the original part; when that part is empty the span has zero length.
        styledText.setSpan(
                new StrikethroughSpan(),
                0,
                originalCurPrice.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        styledText.setSpan(new AbsoluteSizeSpan(13, true), priceString.length(), priceString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPay)),
                priceString.length(), priceString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.price_tv, styledText);
        // The selection style is set in both branches, so a recycled view never keeps the previous
        // row's look.
        if (item.isSelected()) {
            helper.getView(R.id.pay_rl).setBackgroundResource(R.drawable.bg_gold_solid);
            helper.getView(R.id.selected_iv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.pay_rl).setBackgroundResource(R.drawable.bg_gold_stroke);
            helper.getView(R.id.selected_iv).setVisibility(View.GONE);
        }
    }
}
