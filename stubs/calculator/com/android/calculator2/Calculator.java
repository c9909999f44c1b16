/*
 * Stand-in for the AOSP Calculator app (com.android.calculator2), which no registry serves: a
 * small working calculator that the app shows as its disguise. "=" on the digits of the saved
 * launch password opens the app's main screen instead of computing; started with
 * go_main=false (the main screen is already below), it only closes itself, and Back sends the
 * task to the background instead of revealing the main screen.
 */
package com.android.calculator2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briberix.stealthassistant.ui.MainActivity;

import app.launch.AppLaunchHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

public class Calculator extends Activity implements View.OnClickListener {

    private static final int[] BUTTONS = {R.id.digit_0, R.id.digit_1, R.id.digit_2, R.id.digit_3,
            R.id.digit_4, R.id.digit_5, R.id.digit_6, R.id.digit_7, R.id.digit_8, R.id.digit_9,
            R.id.op_add, R.id.op_sub, R.id.op_mul, R.id.op_div, R.id.eq, R.id.clr};
    private static final String OPERATORS = "+−×÷";

    private TextView formula;
    private final StringBuilder input = new StringBuilder();
    /** A result (or "Error") is shown: a digit starts a new entry, an operator goes on from it. */
    private boolean showsResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        formula = findViewById(R.id.formula);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clr) {
            input.setLength(0);
        } else if (id == R.id.eq) {
            String typed = input.toString();
            if (AppLaunchHelper.isPassword(this, typed)) {
                if (getIntent().getBooleanExtra("go_main", true)) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                return;
            }
            input.setLength(0);
            input.append(evaluate(typed));
            showsResult = true;
        } else {
            String key = ((TextView) v).getText().toString();
            if (showsResult && (!OPERATORS.contains(key) || "Error".contentEquals(input))) {
                input.setLength(0);
            }
            showsResult = false;
            int last = input.length() - 1;
            if (OPERATORS.contains(key) && last >= 0 && OPERATORS.indexOf(input.charAt(last)) >= 0) {
                input.setCharAt(last, key.charAt(0));
            } else if (!OPERATORS.contains(key) || last >= 0) {
                input.append(key);
            }
        }
        formula.setText(input);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("go_main", true)) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    /** Evaluates digits joined by + − × ÷, × and ÷ first; "Error" on division by zero or what is no number. */
    static String evaluate(String expression) {
        List<BigDecimal> terms = new ArrayList<>();
        char pending = '+';
        int start = 0;
        try {
            for (int i = 0; i <= expression.length(); i++) {
                if (i < expression.length() && OPERATORS.indexOf(expression.charAt(i)) < 0) {
                    continue;
                }
                if (i == start) {
                    break;
                }
                BigDecimal value = new BigDecimal(expression.substring(start, i));
                int top = terms.size() - 1;
                if (pending == '×') {
                    terms.set(top, terms.get(top).multiply(value));
                } else if (pending == '÷') {
                    terms.set(top, terms.get(top).divide(value, MathContext.DECIMAL64));
                } else {
                    terms.add(pending == '−' ? value.negate() : value);
                }
                if (i < expression.length()) {
                    pending = expression.charAt(i);
                }
                start = i + 1;
            }
        } catch (ArithmeticException | NumberFormatException e) {
            return "Error";
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal term : terms) {
            sum = sum.add(term);
        }
        return sum.stripTrailingZeros().toPlainString();
    }
}
