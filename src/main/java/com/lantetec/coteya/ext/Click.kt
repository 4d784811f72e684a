package com.lantetec.coteya.ext

import android.view.View

fun View.click(block: () -> Unit) = setOnClickListener { block() }

// Same JVM signature as the extension above, hence another JVM name.
@JvmName("clickOn")
fun click(view: View, block: () -> Unit) = view.click(block)
