/*
 * Title and imgId come from the constructor, while imgUrl and imgType start empty and zero.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class OperationBean(var title: String, var imgId: Int) {
    var imgUrl:String=""
    var imgType:Int=0
}
