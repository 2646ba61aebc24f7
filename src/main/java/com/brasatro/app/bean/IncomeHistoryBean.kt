package com.brasatro.app.bean

/**
 * The income report Gson reads from the chart answer; no view reads its figures, so it keeps none.
 */
class IncomeHistoryBean
