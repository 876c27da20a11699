/*
 * Mutable banner record of id, path, link path and type strings.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class Home_Bean {
    var banner_id=""
    var banner_path = ""
    var banner_linkpath = ""
    var banner_type=""
}
