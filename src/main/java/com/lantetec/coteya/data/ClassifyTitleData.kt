/*
 * Serializable category record holding an id, a name and an is_learn flag, all as strings.
 */
package com.lantetec.coteya.data

import java.io.Serializable

data class ClassifyTitleData(var cat_id: String,var cat_name: String,var is_learn: String) : Serializable {
}
