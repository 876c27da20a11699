/*
 * Mutable holder pairing positions, a classroom id and a name with three lists.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

import java.util.ArrayList

class ChangeBean {
    var parentPosition: Int= 0
    var classRoomId: String=""
    var showName:String=""
    var vediopos:Int=0
    /**
     * Each of the three lists starts as a separate empty ArrayList.
     */
    var broad_item_Bean: ArrayList<broad_item_Bean> = ArrayList()
    var buyBean: ArrayList<broad_item_Bean> = ArrayList()
    var allData: ArrayList<broad_item_Bean> = ArrayList()
}
