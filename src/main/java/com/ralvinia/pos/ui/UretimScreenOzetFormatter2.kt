package com.ralvinia.pos.ui

import org.json.JSONObject

/**
 * Builds the same label as UretimScreenOzet, and a missing miktar reaches Fmt.miktar as NaN.
 */
internal fun UretimScreenOzet2(o: JSONObject): CharSequence =
    "${o.optString("ad")} ${Fmt.miktar(o.optDouble("miktar"), o.optString("birim"))}"
