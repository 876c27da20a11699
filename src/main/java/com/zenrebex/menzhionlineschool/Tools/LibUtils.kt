package com.zenrebex.menzhionlineschool.Tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.base.OkGoUtils.OkGoExpandUtils
import org.json.JSONObject

object LibUtils {
    /** Gives the list its layout manager; its items keep their size. */
    @JvmStatic
    fun configRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
    }

    /** Dims (below 1) or restores (1) the activity's window behind a pop. */
    @JvmStatic
    fun setBackgroundAlpha(alpha: Float, activity: Activity) {
        val attributes = activity.window.attributes
        attributes.alpha = alpha
        activity.window.attributes = attributes
    }

    /**
     * False when the reply refuses the user's token (CODE_10402): its message shows and the reply is
     * not to be handled. Any other reply, readable or not, is left to the caller.
     */
    @JvmStatic
    fun checkResponse(activity: Activity, body: String?): Boolean {
        val reply = try {
            JSONObject(body)
        } catch (e: Exception) {
            return true
        }
        if (reply.optInt("code") != OkGoExpandUtils.CODE_10402) return true
        Toast.makeText(activity, reply.optString("msg"), Toast.LENGTH_SHORT).show()
        return false
    }

    /** Calls the number (the caller holds CALL_PHONE). */
    fun callPhone(activity: Activity, number: String) {
        activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    }
}
