/*
 * Pairs a string id with a search_name string, both reassignable vars.
 */
package com.lantetec.coteya.data

data class Search(
    var id: String,
    var search_name: String
)
