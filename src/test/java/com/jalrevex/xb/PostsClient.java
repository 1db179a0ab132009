package com.jalrevex.xb;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.fragment.DiscoverFragment;

import org.robolectric.Robolectric;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** For the posts tests: another user as a second client of the backend stand-in, and finding a post's row in a list. */
public final class PostsClient {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final BackendServer server;
    public final int uid;
    private final String token;

    public PostsClient(BackendServer server, String phone, String nick) {
        this.server = server;
        JsonObject login = server.state.signedUp(phone, nick, 2);
        uid = login.get("uid").getAsInt();
        token = login.get("login_token").getAsString();
    }

    /** Calls an endpoint as this user with form fields k1, v1, …: the answer's data; a refusal throws with its msg. */
    public JsonElement call(String path, Object... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        }
        Request request = new Request.Builder().url(server.url() + "/" + path)
                .header("uid", String.valueOf(uid)).header("token", token).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 0) {
                throw new IOException(envelope.get("msg").getAsString());
            }
            return envelope.get("data");
        }
    }

    /** Publishes a text post under a topic: its id. */
    public int publishText(String title, String text, int labelId) throws IOException {
        call("dynamic/publish", "type", 0, "title", title, "text", text, "label_id", labelId);
        return newest(uid);
    }

    /** The id of a user's newest post. */
    public int newest(int author) throws IOException {
        return call("dynamic/user_list", "uid", author, "page", 1).getAsJsonObject().getAsJsonObject("list")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** A post as this user sees it (dynamic/info "info"). */
    public JsonObject post(int id) throws IOException {
        return call("dynamic/info", "id", id).getAsJsonObject().getAsJsonObject("info");
    }

    /** Scrolls a post list (HeaderRecyclerView) to each row in turn: the first row whose view {@code id} shows text. */
    public static View row(RecyclerView list, int id, String text) {
        for (int i = 2; i < list.getAdapter().getItemCount() - 1; i++) {
            list.scrollToPosition(i);
            XBTestSupport.settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : (TextView) holder.itemView.findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The discover tab's page, hosted alone (the main screen's tabs are the home area's): its feed. */
    public static View discover() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        XBTestSupport.settle();
        return host.findViewById(android.R.id.content);
    }

    /** The row at a list position (2 is the first row: 0 and 1 are the refresh and header rows), scrolled into view. */
    public static View holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        XBTestSupport.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many rows (posts, comments) a HeaderRecyclerView list holds. */
    public static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 3;
    }
}
