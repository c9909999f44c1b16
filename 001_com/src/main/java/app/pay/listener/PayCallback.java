/*
 * Declares the listener through which the pay service reports order, price and trade-query results
 * and their failures.
 */
package app.pay.listener;

import app.pay.model.Order;
import app.pay.model.QueryResult;

public interface PayCallback {

    void onOrder(Order order);

    void onOrderError(Exception e);

    void onPrice(float price);

    void onQuery(QueryResult result);

    void onQueryError(Exception e);

}
