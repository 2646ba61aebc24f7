package com.brasatro.app.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 搜索历史/猜你喜欢
 * The primary key is the search text passed to createObject; name is set afterwards, since Realm
 * does not allow a primary key to change.
 */
public class GuessLikeBean extends RealmObject {
    /**
     * Each search text gets one row. Realm rejects a second createObject with the same key, so a
     * repeated search has to reuse the stored row.
     */
    @PrimaryKey
    private String keyword;
    private String name;
    private String strId;
    private int is_choose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public int getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(int is_choose) {
        this.is_choose = is_choose;
    }
}
