package com.belmero.yixue.IM

import io.socket.client.IO
import io.socket.client.Socket

/**
 * Opens the chat socket and hands the chat server's events to a [SocketCallBack].
 */
class SocketIOClient {

    interface SocketCallBack {
        fun getClientSessionId(vararg args: Any)
        fun onConnected()
        fun receiveMessage(vararg args: Any)
        fun receiveMessageHaveSensitiveWords(vararg args: Any)
        fun receiveMessageRecord(vararg args: Any)
        fun receiveMessageUnReadCount(vararg args: Any)
    }

    fun startExecutor(url: String, callBack: SocketCallBack): Socket {
        val options = IO.Options()
        // Each chat screen gets its own connection, not one shared per address.
        options.forceNew = true
        val socket = IO.socket(url, options)
        // Handlers are attached before connect, so no early event is missed.
        socket.on(Socket.EVENT_CONNECT) { callBack.onConnected() }
        // Event names must match what the chat server emits. The args are passed through
        // unchanged.
        socket.on("getClientSessionId") { callBack.getClientSessionId(*it) }
        socket.on("receiveMessage") { callBack.receiveMessage(*it) }
        socket.on("receiveMessageHaveSensitiveWords") { callBack.receiveMessageHaveSensitiveWords(*it) }
        socket.on("receiveMessageRecord") { callBack.receiveMessageRecord(*it) }
        socket.on("receiveMessageUnReadCount") { callBack.receiveMessageUnReadCount(*it) }
        socket.connect()
        // The caller holds the socket and must disconnect it.
        return socket
    }
}
