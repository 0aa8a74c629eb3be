/*
 * Shows one chat conversation and sends text messages into it. onCreate loads the client's stored
 * conversations, copies the messages of the one keyed by the userId extra into messages, and binds
 * that list to MessageAdapter. Each send appends the new message to the same list, refreshes the
 * adapter and passes the message to the application's recent-chat refresher.
 */
package com.example.yr.YRIMOM.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.utils.BaseActivity;
import com.example.yr.YRIMOM.utils.CommonAdapter;
import com.example.yr.YRIMOM.utils.ViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DB.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one user (extra userId, a login name): the messages of that conversation, and a
 * field to send a text message.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter holds this same list as mData, so anything added here shows after
     * notifyDataSetChanged.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private String userId;
    private EditText mInput;
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.chat_title)).setText(userId);
        mInput = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_back).setOnClickListener(this);
        findViewById(R.id.chat_send).setOnClickListener(this);
        // Conversations must be loaded into memory before getAllConversations can find one. A user
        // never chatted with gives null, and the list starts empty.
        EMClient.getInstance().chatManager().loadAllConversations();
        EMConversation conversation = EMClient.getInstance().chatManager().getAllConversations().get(userId);
        // Copies the messages present at this moment. This class adds nothing to the list for
        // messages received while the screen is open.
        if (conversation != null) messages.addAll(conversation.getAllMessages());
        mAdapter = new MessageAdapter(messages);
        ((ListView) findViewById(R.id.chat_listview)).setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_back:
                finish();
                break;
            case R.id.chat_send:
                String text = mInput.getText().toString().trim();
                // Blank or whitespace-only input sends nothing. trim also strips the outer spaces
                // from the text that is sent.
                if (text.isEmpty()) return;
                // Addressed to userId, the same name used above to look up the conversation.
                EMMessage message = EMMessage.createTxtSendMessage(text, userId);
                EMClient.getInstance().chatManager().sendMessage(message);
                messages.add(message);
                mAdapter.notifyDataSetChanged();
                mInput.setText("");
                // Passes the sent message on so the recent-chats view can move or add this
                // contact.
                MyApplication.getRefreshRecenty().refreshRecently(message);
                break;
        }
    }

    class MessageAdapter extends CommonAdapter<EMMessage> {

        MessageAdapter(List<EMMessage> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given. Rows use the platform's two-line layout: the
            // sender on the first line, the body text on the second.
            ViewHolder viewHolder = ViewHolder.get(convertView, ChatActivity.this, android.R.layout.simple_list_item_2);
            EMMessage message = mData.get(position);
            ((TextView) viewHolder.getView(android.R.id.text1)).setText(message.getFrom());
            ((TextView) viewHolder.getView(android.R.id.text2)).setText(message.getBody().getMessage());
            return viewHolder.getConverView();
        }
    }
}
