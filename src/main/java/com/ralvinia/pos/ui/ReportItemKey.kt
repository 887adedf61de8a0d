/*
 * Maps a LazyColumn index to its item's key by applying key.
 */
package com.ralvinia.pos.ui

import org.json.JSONObject

private class ReportItemKey(
    private val key: (JSONObject) -> Any,
    private val items: List<JSONObject>
) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
