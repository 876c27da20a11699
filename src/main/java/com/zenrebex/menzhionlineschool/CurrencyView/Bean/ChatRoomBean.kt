package com.zenrebex.menzhionlineschool.CurrencyView.Bean

import cn.jpush.im.android.api.model.Message

/**
 * One row of the live room's chat: the IM message and the sender's name, text and IM type read
 * from it.
 */
class ChatRoomBean(var message: Message?) {
    var body = ""
    var name = ""
    var userType: String? = ""
}
