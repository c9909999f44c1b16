/*
 * Binds rows of the pay-type adapter into real views under Robolectric. It checks each row's price
 * text, with its struck-through part marked, and whether the selected icon shows.
 */
package com.briberix.stealthassistant.ui.pay.adapter;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.ui.pay.bean.PayTypeBean;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayTypeAdapterTest {

    /** The price text with its struck-through part in brackets, and whether the row shows as chosen. */
    private static String row(PayTypeAdapter adapter, int position) {
        // Each call builds a new holder under a throwaway FrameLayout, using view type 0 for the
        // adapter's single layout.
        BaseViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        Spanned price = (Spanned) ((TextView) holder.getView(R.id.price_tv)).getText();
        StringBuilder text = new StringBuilder(price);
        // Inserting ']' at the span end first leaves the start offset valid. For example, a span
        // over 0–6 gets '[' at 0 and ']' at 7.
        for (StrikethroughSpan span : price.getSpans(0, price.length(), StrikethroughSpan.class)) {
            text.insert(price.getSpanEnd(span), ']').insert(price.getSpanStart(span), '[');
        }
        return text + (holder.getView(R.id.selected_iv).getVisibility() == View.VISIBLE ? " chosen" : "");
    }

    @Test
    public void priceWithAndWithoutDiscount() {
        PayTypeAdapter adapter = new PayTypeAdapter(Arrays.asList(
                new PayTypeBean(19.9f, 30f, true), new PayTypeBean(19.8f, 0f, false)));
        assertEquals("[￥30.0] ￥19.9 chosen", row(adapter, 0));
        // With no original price, the struck span is empty and prints as "[]", and a row that is
        // not chosen gets no suffix.
        assertEquals("[] ￥19.8", row(adapter, 1));
    }
}
