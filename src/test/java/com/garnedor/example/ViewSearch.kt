package com.garnedor.example

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The first view, depth first from [view], that is a TextView showing exactly [text]. */
fun findByText(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findByText(view.getChildAt(it), text) }
    else -> null
}
