/*
 * Plain mutable holder for a row's view type, a name and a checked flag.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean

class DS_Bean {
    var viewType: Int = 0
    var TDS_name = ""
    var TDS_check = false
}
