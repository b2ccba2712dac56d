/*
 * Holds untyped private and shared values; backticks let the modifier private serve as a name.
 */
package com.quaneto.googleapi.calendar.bean

data class Properties(
    val `private`: Any,
    val shared: Any
)
