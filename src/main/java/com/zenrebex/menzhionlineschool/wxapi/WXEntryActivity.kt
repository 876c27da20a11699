package com.zenrebex.menzhionlineschool.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenrebex.menzhionlineschool.Tools.LoginWeChatBus
import org.greenrobot.eventbus.EventBus

/**
 * The screen WeChat answers to (its SDK's fixed name): a sign-in reply is posted as LoginWeChatBus with
 * the auth code, or an empty code when the user refused; then the screen closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            EventBus.getDefault().post(LoginWeChatBus(if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code ?: "" else ""))
        }
    }
}
