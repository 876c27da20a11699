/*
 * Callback contract for incoming text messages and for connection success, failure and close
 * events.
 */
package com.zenrebex.menzhionlineschool.WebSocket;

public interface IReceiveMessage {

    /**
     * 消息接收处理回调函数
     *
     * @param msg 接收到的消息
     */
    void onMessage(String msg);

    void onConnectSuccess();

    void onConnectFailed();

    void onClose();
}
