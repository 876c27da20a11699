package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean

/**
 * Posted when the user logs out: the main screen closes.
 */
class LoginOutBean
