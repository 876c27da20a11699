/*
 * An ArrayList of ExamBeanItemItemTwo in which every override only calls the ArrayList version, so
 * it behaves as a plain list.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

import java.util.ArrayList

class ExamBeanItem : ArrayList<ExamBeanItemItemTwo>(){

    /**
     * Lookups use data-class equality, so all four fields must match.
     */
    override fun contains(element: ExamBeanItemItemTwo): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: ExamBeanItemItemTwo): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ExamBeanItemItemTwo): Int {
        return super.lastIndexOf(element)
    }

    /**
     * remove drops the first equal element and reports whether one was found.
     */
    override fun remove(element: ExamBeanItemItemTwo): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ExamBeanItemItemTwo {
        return super.removeAt(index)
    }
}
