/*
 * Declares the request for the top-level category list.
 */
package com.brasatro.app.models.interfaces;

public interface ITaobaoModel {
    /**
     * 一级分类列表
     */
    void requestClasses();
}
