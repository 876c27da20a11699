/*
 * Shows the payment-result layout in a dialog and passes taps on its two text buttons to callbacks
 * that the caller registers through the setters. The click handlers read the listener fields when
 * a tap happens, so a listener set before or after the dialog is shown is used, and a tap with no
 * listener set does nothing.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.base.BaseDialog

class PaySuccessDialog(context: Context): BaseDialog(context, R.style.MyDialog) {
    /**
     * Null until setLeftOnclickListener is called; setting it again replaces the handler for later
     * taps.
     */
    private var leftOnclickListener:onLeftOnclickListener?=null

    private var rightOnclickListener:onRightOnclickListener?=null
     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         setContentView(R.layout.home_pay_result_activity)
       findViewById<TextView>(R.id.tv_backToHome).setOnClickListener {
           if (leftOnclickListener!=null){
               leftOnclickListener!!.onClick()
           }

       }
       findViewById<TextView>(R.id.tv_goStudy).setOnClickListener {
           if (rightOnclickListener!=null){
               rightOnclickListener!!.onClick()
           }
       }
     }
     fun setLeftOnclickListener(listener: onLeftOnclickListener){
         leftOnclickListener=listener
     }
     fun setRightOnclickListener(listener: onRightOnclickListener){
         rightOnclickListener=listener
     }
     interface onLeftOnclickListener {
         fun onClick()
     }
     interface onRightOnclickListener {
         fun onClick()
     }
}
