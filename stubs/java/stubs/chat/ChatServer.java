// Stand-in for the app's chat server (socket.io), written for this app from what IMChatActivity emits
// and what its SocketCallBack reads: one-to-one chat with history, unread counts and sensitive words.
package stubs.chat;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import io.netty.channel.ChannelFuture;
import stubs.api.Store;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatServer {
    public static final int PAGE_SIZE = 10;
    /** Text messages containing one of these are refused through receiveMessageHaveSensitiveWords. */
    public static final List<String> SENSITIVE_WORDS = Arrays.asList("赌博", "毒品", "色情", "枪支");

    private static SocketIOServer server;
    private static int port;
    private static int nextId = 1;
    /** Every message in order of sending; fields as IMMessgeModel reads them. */
    private static final List<Map<String, Object>> messages = new ArrayList<>();

    private ChatServer() {
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with an empty history and returns the port. */
    public static synchronized int start(int wantedPort) {
        stop();
        messages.clear();
        nextId = 1;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(wantedPort);
        SocketIOServer s = new SocketIOServer(config);
        s.addEventListener("initChat", Map.class, (client, data, ack) -> initChat(client, data));
        s.addEventListener("getMessageRecord", Map.class, (client, data, ack) -> messageRecord(client, data));
        s.addEventListener("sendMessage", Map.class, (client, data, ack) -> sendMessage(s, client, data));
        s.addEventListener("sendDeleteMessage", Map.class, (client, data, ack) -> deleteMessage(client, data));
        s.addEventListener("setMessageHadRead", Map.class, (client, data, ack) -> setRead(str(data.get("sendId")), str(data.get("receiveId"))));
        ChannelFuture bound = (ChannelFuture) s.startAsync().syncUninterruptibly();
        server = s;
        port = ((InetSocketAddress) bound.channel().localAddress()).getPort();
        return port;
    }

    /** Closes the server; netty's graceful shutdown (seconds) finishes in the background. */
    public static synchronized void stop() {
        if (server != null) {
            Thread t = new Thread(server::stop, "chat-stand-in-stop");
            t.setDaemon(true);
            t.start();
            server = null;
        }
    }

    /** The address the app's chat setting (yixue.chatUrl) takes. */
    public static String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Messages from friendId to userId not yet read. */
    private static synchronized int unreadCount(String userId, String friendId) {
        int n = 0;
        for (Map<String, Object> m : messages) {
            if (userId.equals(m.get("receiveId")) && friendId.equals(m.get("sendId")) && Integer.valueOf(0).equals(m.get("messageStatus"))) {
                n++;
            }
        }
        return n;
    }

    /** Everything userId has not read yet, from anyone. */
    private static synchronized int unreadCount(String userId) {
        int n = 0;
        for (Map<String, Object> m : messages) {
            if (userId.equals(m.get("receiveId")) && Integer.valueOf(0).equals(m.get("messageStatus"))) {
                n++;
            }
        }
        return n;
    }

    /** Copies the unread count into the shared store, where the API's friend list reads it. */
    private static synchronized void syncUnread(String to, String from) {
        try {
            int t = Integer.parseInt(to), f = Integer.parseInt(from);
            Store.clearChatUnread(t, f);
            int n = unreadCount(to, from);
            if (n > 0) {
                Store.addChatUnread(t, f, n);
            }
        } catch (NumberFormatException e) {
            // ids that are not user numbers have no place in the store
        }
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String roomId(String a, String b) {
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    private static void initChat(SocketIOClient client, Map<?, ?> data) {
        String me = str(data.get("sendId"));
        String other = str(data.get("receiveId"));
        client.set("userId", me);
        client.joinRoom(roomId(me, other));
        setRead(me, other);
        client.sendEvent("getClientSessionId", client.getSessionId().toString());
        client.sendEvent("receiveMessageUnReadCount", unreadCount(me));
    }

    /** Page n (from 1) of the conversation, newest first. */
    private static void messageRecord(SocketIOClient client, Map<?, ?> data) {
        String room = roomId(str(data.get("sendId")), str(data.get("receiveId")));
        int page = Math.max(1, Integer.parseInt(str(data.get("page"))));
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (ChatServer.class) {
            int skip = (page - 1) * PAGE_SIZE;
            for (int i = messages.size() - 1; i >= 0 && out.size() < PAGE_SIZE; i--) {
                Map<String, Object> m = messages.get(i);
                if (room.equals(m.get("roomId")) && skip-- <= 0) {
                    out.add(new LinkedHashMap<>(m));
                }
            }
        }
        client.sendEvent("receiveMessageRecord", out);
    }

    private static void sendMessage(SocketIOServer s, SocketIOClient client, Map<?, ?> data) throws Exception {
        String from = str(data.get("sendId"));
        String to = str(data.get("receiveId"));
        String content = str(data.get("messageContent"));
        int type = Integer.parseInt(str(data.get("messageType")));
        if (type == 1) {
            String text = URLDecoder.decode(content, "UTF-8");
            for (String word : SENSITIVE_WORDS) {
                if (text.contains(word)) {
                    Map<String, Object> refused = new LinkedHashMap<>();
                    refused.put("sensitiveWord", word);
                    refused.put("messageContent", content);
                    client.sendEvent("receiveMessageHaveSensitiveWords", refused);
                    return;
                }
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (ChatServer.class) {
            m.put("id", nextId++);
            m.put("messageContent", content);
            m.put("messageSendTime", time);
            m.put("messageSendTimeStr", time);
            m.put("messageStatus", 0);
            m.put("messageType", type);
            m.put("receiveId", to);
            m.put("roomId", roomId(from, to));
            m.put("sendId", from);
            messages.add(m);
            m.put("messageUnReadCount", unreadCount(to, from));
            syncUnread(to, from);
        }
        s.getRoomOperations(roomId(from, to)).sendEvent("receiveMessage", new LinkedHashMap<>(m));
        int total = unreadCount(to);
        for (SocketIOClient c : s.getAllClients()) {
            if (to.equals(c.get("userId"))) {
                c.sendEvent("receiveMessageUnReadCount", total);
            }
        }
    }

    /** Only the sender (the user this connection opened the chat as) deletes a message. */
    private static synchronized void deleteMessage(SocketIOClient client, Map<?, ?> data) {
        String id = str(data.get("messageId"));
        String me = str(client.get("userId"));
        for (Map<String, Object> m : messages) {
            if (id.equals(str(m.get("id"))) && me.equals(m.get("sendId"))) {
                messages.remove(m);
                syncUnread(str(m.get("receiveId")), me);
                return;
            }
        }
    }

    /** Marks what other sent to me as read. */
    private static synchronized void setRead(String me, String other) {
        for (Map<String, Object> m : messages) {
            if (me.equals(m.get("receiveId")) && other.equals(m.get("sendId"))) {
                m.put("messageStatus", 1);
            }
        }
        syncUnread(me, other);
    }
}
