package com.brasatro.app.bean

/**
 * One post of the shared-content feed: its texts, the goods it shows and the photo URLs.
 * list holds the goods of the image grid; arrayList holds the photo URLs for the preview.
 */
data class FriendBean(
        val number: Int,
        val content: String?,
        val comment1: String?,
        val comment2: String?,
        val commission_rate: String?,
        val final_price: Float,
        val send_time: String?,
        val item_id: String?,
        val list: List<GoodsBean>?,
        val arrayList: ArrayList<String>?
)
