package com.brasatro.app.bean

/**
 * The entrance block of the DIY home page.
 */
data class DiyEntranceBean(val data: List<DiyEntranceDataBean>?)
