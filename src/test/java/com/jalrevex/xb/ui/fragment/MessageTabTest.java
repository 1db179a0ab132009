/*
 * Tests a private message sent through a second TIMManager logged in as another user, and what the
 * signed-in user's MainActivity does with it. The message tab badge must show one unread, and the
 * session row must show the sender's nick, the text and the unread count. Tapping the row opens
 * ChatActivity, and a reply sent there must arrive in the sender's conversation. The second login
 * is undone in finally so it does not stay active after the test.
 */
package com.jalrevex.xb.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.ui.activity.MainActivity;
import com.jalrevex.xb.ui.chat.ChatActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Test
    public void aMessageFromAnotherUserShowsWithUnreadAndTheChatDeliversTheReply() throws Exception {
        // The sender is only signed up on the server so that its nick can be shown in the session
        // row.
        int sender = XBTestSupport.server().state.signedUp("13800500052", "发信人", 2).get("uid").getAsInt();
        LoginData me = XBTestSupport.signIn("13800500051", "收信人", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XBTestSupport.settle();

        // 另一个用户的 IM 发来一条私信
        TIMCallBack ignored = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        };
        TIMManager other = new TIMManager();
        other.login(String.valueOf(sender), "sig-" + sender, ignored);
        try {
            // A one-to-one conversation is addressed by the receiver's uid as a string.
            TIMConversation toMe = other.getConversation(TIMConversationType.C2C, String.valueOf(me.getUid()));
            TIMMessage hello = new TIMMessage();
            TIMTextElem text = new TIMTextElem();
            text.setText("你好呀");
            hello.addElement(text);
            toMe.sendMessage(hello, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                }
            });
            // Settle lets the message reach the signed-in user and the tab badge update.
            XBTestSupport.settle();

            RadioGroup tabs = main.findViewById(R.id.lib_tab_menu);
            // The badge count is read from the tab button's private field digit by reflection;
            // renaming the field breaks this check when it runs.
            assertEquals(1, (int) ReflectionHelpers.getField(tabs.getChildAt(MainActivity.POS_MESSAGE), "digit"));
            tabs.getChildAt(MainActivity.POS_MESSAGE).performClick();
            XBTestSupport.settle();
            View page = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.POS_MESSAGE).getView();
            RecyclerView sessions = page.findViewById(R.id.rv_session);
            // Measures and lays out the session list so its first row exists as child 0.
            sessions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            sessions.layout(0, 0, 480, 800);
            View row = sessions.getChildAt(0);
            assertEquals("发信人", ((TextView) row.findViewById(R.id.tv_session_nick)).getText().toString());
            assertEquals("你好呀", ((TextView) row.findViewById(R.id.tv_session_msg)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.tv_session_unread)).getText().toString());

            // Drains intents opened earlier, so the intent read after the row tap is the chat
            // screen's.
            while (XBTestSupport.settleUntilStarted() != null) {
                // 之前打开的页面（免费券）不算
            }
            row.performClick();
            Intent chat = XBTestSupport.settleUntilStarted();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            XBTestSupport.settle();
            ((EditText) chatScreen.findViewById(R.id.et_chat_input)).setText("在的");
            chatScreen.findViewById(R.id.tv_chat_send).performClick();
            XBTestSupport.settle();
            // The sender's last message is the reply, and it counts as one unread on the sender's
            // side.
            assertEquals("在的", ((TIMTextElem) toMe.getLastMsg().getElement(0)).getText());
            assertEquals(1, toMe.getUnreadMessageNum());
            // 读过之后角标清零
            assertEquals(0, (int) ReflectionHelpers.getField(tabs.getChildAt(MainActivity.POS_MESSAGE), "digit"));
        } finally {
            other.logout(ignored);
        }
    }
}
