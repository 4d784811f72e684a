package com.lantetec.coteya.data

/**
 * Equality compares both id and search_name, not the id alone.
 */
data class Search(
    var id: String,
    var search_name: String
)
