/*
 * Holds id, name, fen, fenyi and isok as mutable strings, compared by value.
 */
package com.lantetec.coteya.data

data class StudyIntegral(
    var id:String,
    var name:String,
    var fen:String,
    var fenyi:String,
    var isok:String
)
