/*
 * Holds a single resonpen string, empty by default.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class PostBean {
    var resonpen=""
}
