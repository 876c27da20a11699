package com.zenrebex.menzhionlineschool

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

object BottomNavigationViewHelper {
    /** Every tab keeps its label and its place: no shifting when one is selected. */
    fun disableShiftMode(view: BottomNavigationView?) {
        view?.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        view?.isItemHorizontalTranslationEnabled = false
    }
}
