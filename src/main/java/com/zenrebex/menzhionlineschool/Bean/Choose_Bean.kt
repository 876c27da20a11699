/*
 * Mutable holder of a viewType number plus one father name and one child name.
 */
package com.zenrebex.menzhionlineschool.Bean

class Choose_Bean{
    var viewType=0
    var fathername=""
    var childname=""
}
