package org.welterex.jyotish.widget

import android.graphics.Bitmap

/** 위젯에 표시할 한 종류의 콘텐츠. */
data class WidgetContent(
    val title: String,
    val big: String,
    val line1: String = "",
    val line2: String = "",
    val line3: String = "",
    val image: Bitmap? = null,
)
