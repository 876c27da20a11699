package com.zenrebex.menzhionlineschool.WebSocket.newWebSocket;

/**
 * Channel callbacks; a failed connection reaches onConnectError together with its Throwable.
 */
public interface WebSocketCallBack {

    /**
     * 打开通道成功
     */
    void onOpen();

    /**
     * 接收到服务器消息
     *
     * @param message
     */
    void onMessage(String message);

    /**
     * 连接失败
     *
     * @param throwable
     */
    void onConnectError(Throwable throwable);

    /**
     * 关闭成功
     */
    void onClose();

}
