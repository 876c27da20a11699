/*
 * Four text fields, tv_Color among them, each starting empty.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

class ReportBean {
    var leftText = ""
    var rightText = ""
    var bottomText = ""
    var tv_Color = ""
}
