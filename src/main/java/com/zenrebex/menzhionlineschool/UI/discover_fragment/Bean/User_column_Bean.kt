package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean

/** A column of a teacher's detail; content is the column's rich text. */
class User_column_Bean {
    var column_name = ""
    var is_check = false
    var content = ""
}
