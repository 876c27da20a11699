/*
 * Holds one label name; the teacher detail screen builds a list of these from its flag reply.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean

class User_Falg_Bean {
    var flag_name = ""
}
