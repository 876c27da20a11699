// Placeholder until the live-room issue brings BroadChatRoomActivity into the build.
package com.zenrebex.menzhionlineschool.CurrencyView

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class BroadChatRoomActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, sourceId: String?, couseId: String?) {
            val i = Intent(context, BroadChatRoomActivity::class.java)
            i.putExtra("sourceId", sourceId)
            i.putExtra("couseId", couseId)
            context.startActivity(i)
        }

        fun startfree(context: Context) {
            context.startActivity(Intent(context, BroadChatRoomActivity::class.java))
        }
    }
}
