/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package com.ralvinia.pos.ui

import org.json.JSONObject

private class ReportItemTypeB(
    private val contentType: (JSONObject) -> Any?,
    private val items: List<JSONObject>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
