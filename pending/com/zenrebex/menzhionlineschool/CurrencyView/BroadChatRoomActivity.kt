// Placeholder until the live-room issue brings BroadChatRoomActivity into the build.
package com.zenrebex.menzhionlineschool.CurrencyView

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class BroadChatRoomActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, sourceId: String?, couseId: String?) {
            context.startActivity(Intent(context, BroadChatRoomActivity::class.java).putExtra("sourceId", sourceId).putExtra("couseId", couseId))
        }
    }
}
