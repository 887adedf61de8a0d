/*
 * Compares JSON entries by day count, passing y before x to reverse the order; a missing "gun"
 * counts as 0.
 */
package com.ralvinia.pos.ui

import org.json.JSONObject

// Orders entries by "gun" (days), largest first
internal class AgingScreenComparator : Comparator<JSONObject> {
    override fun compare(x: JSONObject, y: JSONObject): Int {
        return compareValues(y.optInt("gun"), x.optInt("gun"))
    }
}
