/*
 * Joins a JSON row's name and its unit-formatted quantity into one label.
 */
package com.ralvinia.pos.ui

import org.json.JSONObject

internal fun UretimScreenOzet(o: JSONObject): CharSequence =
    "${o.optString("ad")} ${Fmt.miktar(o.optDouble("miktar"), o.optString("birim"))}"
