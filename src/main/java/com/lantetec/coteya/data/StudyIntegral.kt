package com.lantetec.coteya.data

/**
 * isok and fen are Strings, not Boolean or numbers; compare text explicitly.
 */
data class StudyIntegral(
    var id:String,
    var name:String,
    var fen:String,
    var fenyi:String,
    var isok:String
)
