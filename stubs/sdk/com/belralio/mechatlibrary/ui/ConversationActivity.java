// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): the conversation
// screen. There is no chat server and no agent: the screen shows the user info given for the
// chat as a tip, then the messages the user has sent (kept in memory), each marked sent.
package com.belralio.mechatlibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belralio.mechatlibrary.MCClient;
import com.belralio.mechatlibrary.MessageSender;
import com.belralio.mechatlibrary.adapter.ChatMsgAdapter;
import com.belralio.mechatlibrary.callback.SendCallback;
import com.belralio.mechatlibrary.db.MessageStore;
import com.belralio.mechatlibrary.model.ChatMessage;
import com.belralio.mechatlibrary.model.TextMessage;
import com.belralio.mechatlibrary.model.TipMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationActivity extends Activity {

    private MessageStore messageStore;
    private ChatMsgAdapter adapter;
    private ListView listView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        Log.i("ConversationActivity", "online config " + getIntent().getSerializableExtra("onlineConfig"));
        messageStore = MessageStore.getInstance();

        List<ChatMessage> messages = new ArrayList<>();
        Map<String, String> userInfo = MCClient.getInstance().getUserInfo();
        if (!userInfo.isEmpty()) {
            StringBuilder tip = new StringBuilder();
            for (Map.Entry<String, String> field : userInfo.entrySet()) {
                tip.append(tip.length() > 0 ? "\n" : "").append(field.getKey()).append(": ").append(field.getValue());
            }
            messages.add(new TipMessage(tip.toString()));
        }
        messages.addAll(messageStore.getMessages());

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        screen.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        input.setHint("请输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send);
        screen.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(screen);

        adapter = new ChatMsgAdapter(this, messages, listView, messageStore);
        listView.setAdapter(adapter);
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText("");
        final TextMessage message = new TextMessage(text);
        adapter.addMessage(message);
        adapter.notifyDataSetChanged();
        MessageSender.getInstance().send(message, new SendCallback() {
            @Override
            public void onSuccess(ChatMessage sent) {
                message.setStatus("arrived");
                messageStore.save(message);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ChatMessage failed, String reason) {
                message.setStatus("failure");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        adapter.stopPlayback();
        super.onDestroy();
    }
}
