/*
 * Holds non-null paging counters and a links list typed as Any.
 */
package com.brasatro.app.bean

data class Pagination(
        val count: Int,
        val current_page: Int,
        val links: List<Any>,
        val per_page: Int,
        val total: Int,
        val total_pages: Int
)
