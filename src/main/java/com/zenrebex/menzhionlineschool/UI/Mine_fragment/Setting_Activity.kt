/*
 * Shows the version and wires the logout row. loginOut clears the stored credential and the
 * logged-in state, then logs out of the IM client and broadcasts a LoginOutBean on EventBus. Last,
 * it opens login and finishes this screen.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jpush.im.android.api.JMessageClient
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Common
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.LoginOutBean
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.setting_activity.*
import org.greenrobot.eventbus.EventBus

/** Settings: the app's version and logging out. */
class Setting_Activity : BaseCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)
        tv_title.text = "设置"
        iv_back.setOnClickListener { finish() }
        tv_version.text = Common.getVersion(this)
        loginout.setOnClickListener { loginOut() }
    }

    /** Ends the session here and in IM, closes the main screen and opens the login screen. */
    override fun loginOut() {
        // Overwritten with an empty string rather than removed, so anything reading "credential"
        // afterwards gets "".
        Tool_Data.getInstance().put(this, "credential", "")
        Tool_Data.getInstance().put_State(this, false)
        JMessageClient.logout()
        // Any EventBus subscriber of LoginOutBean receives this, and it is posted before the login
        // screen starts.
        EventBus.getDefault().post(LoginOutBean())
        LoginActivity.start(this)
        // finish() comes after the start, so settings leaves the back stack and back does not
        // return to it.
        finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, Setting_Activity::class.java))
        }
    }
}
