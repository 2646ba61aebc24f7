package com.brasatro.app.bean

/**
 * One entrance icon: name, description, icon and the link it opens.
 */
data class DiyEntranceDataBean(val name: String?, val desc: String?, val imageUrl: String?, val url: String?)
