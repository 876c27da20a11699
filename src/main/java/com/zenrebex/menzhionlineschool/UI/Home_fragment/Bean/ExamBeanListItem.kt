/*
 * An ArrayList of ExamBeanItemItem in which every override only calls the ArrayList version, so it
 * behaves as a plain list.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

import java.util.ArrayList

class ExamBeanListItem:ArrayList<ExamBeanItemItem>(){
    /**
     * Matching uses data-class equality, so all three string fields must agree.
     */
    override fun contains(element: ExamBeanItemItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: ExamBeanItemItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ExamBeanItemItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ExamBeanItemItem): Boolean {
        return super.remove(element)
    }

    /**
     * Returns the removed item and shifts later entries down by one.
     */
    override fun removeAt(index: Int): ExamBeanItemItem {
        return super.removeAt(index)
    }
}
