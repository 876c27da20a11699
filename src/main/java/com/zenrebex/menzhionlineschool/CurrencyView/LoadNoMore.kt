/*
 * Holds a single fixed integer constant, Exactly, set to 999.
 */
package com.zenrebex.menzhionlineschool.CurrencyView

class LoadNoMore {
    val Exactly:Int = 999
}
