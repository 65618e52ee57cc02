package app.grid

/** Span of a stream tile (columns, rows): the grid library's SpanSize. */
typealias GridSpan = com.arasthel.spannedgridlayoutmanager.SpanSize
