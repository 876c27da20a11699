package com.zenrebex.menzhionlineschool.UI.Study_fragment.event

/** The classroom chosen in Top_dialog: its index in the list the dialog was given. */
class ChangeTitleEvent<T>(val pos: Int)
