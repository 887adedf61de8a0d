package com.ralvinia.pos.ui

/** LazyColumn items() için varsayılan contentType: her öğe için null döner. */
private object ReportNoType : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
