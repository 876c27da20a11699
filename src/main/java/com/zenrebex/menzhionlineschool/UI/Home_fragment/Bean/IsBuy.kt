/*
 * Declares IsBuy as an empty class with no members.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class IsBuy
