/*
 * Wraps a ChangeBean that is created fresh for each FirstBean instance.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class FirstBean {
    var changeBean= com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChangeBean()
}
