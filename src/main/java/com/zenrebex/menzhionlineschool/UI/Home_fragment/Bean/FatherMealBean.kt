/*
 * Pairs one TagCodesBean with a list of child TagCodesBean entries and a list of code strings.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

import java.util.ArrayList

class FatherMealBean {
    var Tagcodebean = TagCodeBean.ObjectBean.TagCodesBean()
    var ChildBean:ArrayList<TagCodeBean.ObjectBean.TagCodesBean> = ArrayList()
    var CanChooseCode=ArrayList<String>()
}
