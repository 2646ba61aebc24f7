/*
 * Requests child home screen data: page layout, hot-sale lists with load-more, and shake items.
 */
package com.brasatro.app.models.interfaces;

public interface IChildHomeModel {
    void requestHomeDiy();
    void requestHotSales(Boolean isLoadMore, int hourType);
    void requestMoreHotSales(Boolean isLoadMore, int hourType);

    void executeGetShake();
}
