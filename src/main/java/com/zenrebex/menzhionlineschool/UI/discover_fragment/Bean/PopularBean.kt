/*
 * Plain mutable holder for one popular entry's name.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean

class PopularBean {
    var popularName = ""
}
