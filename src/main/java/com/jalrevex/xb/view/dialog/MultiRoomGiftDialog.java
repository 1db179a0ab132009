/*
 * DialogFragment panel for sending gifts in a multi-user room: a recipient row with check marks, a
 * child gift-page fragment, a cycling count button, and recharge and send actions. Users, room id
 * and type live in the fragment arguments, so a fragment re-created through the empty constructor
 * rebuilds them in onCreate via readArguments. The selected uids form a set that setUserInfos
 * reconciles on each refresh and that sendGift matches against the current users. One request
 * carries the joined uids, gift id, count and bag flag. A sending flag guards it, and dismissing
 * cancels it.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.ui.activity.RechargeActivity;
import com.jalrevex.xb.ui.fragment.MultiRoomGiftContainerFragment;
import com.jalrevex.xb.util.DialogUtil;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rx.Subscription;

/**
 * 房间送礼面板：上方选收礼人，中间是礼物页（普通、豪华、背包，见 MultiRoomGiftContainerFragment），
 * 下方选数量、充值和赠送。type 0 送给麦上的人（收礼人随房间刷新），type 1 送给指定的一个人
 */
public class MultiRoomGiftDialog extends DialogFragment implements View.OnClickListener {

    private static final String KEY_USERS = "users";
    private static final String KEY_ROOM_ID = "room_id";
    private static final String KEY_TYPE = "type";
    /** 可选的赠送数量，点击数量依次切换 */
    private static final int[] COUNTS = {1, 10, 66, 99, 188, 520, 1314};
    /** 背包页在礼物页中的位置 */
    private static final int PAGE_BAG = 2;

    /**
     * Set by the argument constructor. After re-creation it is null until onCreate fills it from
     * getActivity.
     */
    private Activity activity;
    private ArrayList<AnchorEntity> users = new ArrayList<>();
    private String roomId;
    private int type;
    /** 选中的收礼人 uid */
    private final Set<Integer> selectedUids = new HashSet<>();
    /**
     * Index into COUNTS. It starts at 0, so the first send count is 1.
     */
    private int countIndex = 0;

    private LinearLayout llUsers;
    private TextView[] tabs;
    private TextView tvCount;
    private MultiRoomGiftContainerFragment giftContainer;
    /**
     * Makes initData on the gift container run only on the first onStart, not every time the panel
     * returns to the foreground.
     */
    private boolean giftPagesReady;
    /**
     * True while a send request is in flight. sendGift returns early so repeated taps post no
     * duplicate gifts.
     */
    private boolean sending;
    private Subscription sendSubscription;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Used by the framework when re-creating the fragment. State then comes from the arguments in
     * onCreate.
     */
    public MultiRoomGiftDialog() {
    }

    /**
     * Arguments are written and read back at once so the fields are ready before the fragment is
     * attached. Every passed user starts out selected.
     */
    public MultiRoomGiftDialog(Activity activity, ArrayList<AnchorEntity> users, String roomId, int type) {
        this.activity = activity;
        Bundle args = new Bundle();
        args.putSerializable(KEY_USERS, users);
        args.putString(KEY_ROOM_ID, roomId);
        args.putInt(KEY_TYPE, type);
        setArguments(args);
        readArguments();
    }

    @SuppressWarnings("unchecked")
    private void readArguments() {
        // Requires arguments holding a non-null users list. The loop marks every user's uid as
        // selected.
        users = (ArrayList<AnchorEntity>) getArguments().getSerializable(KEY_USERS);
        roomId = getArguments().getString(KEY_ROOM_ID);
        type = getArguments().getInt(KEY_TYPE);
        selectedUids.clear();
        for (AnchorEntity user : users) {
            selectedUids.add(user.getUid());
        }
    }

    /**
     * The activity given to the constructor must be a FragmentActivity, or this cast fails.
     */
    public void show() {
        show(((FragmentActivity) activity).getSupportFragmentManager(), "MultiRoomGiftDialog");
    }

    public int getType() {
        return type;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * 更新收礼人，新出现的人默认选中，已离开的人取消选中
     */
    public void setUserInfos(ArrayList<AnchorEntity> users) {
        // Example: old users {1,2,3} with 2 unchecked, and new users {2,3,4}. 2 stays unchecked, 3
        // stays checked, 4 is new and becomes checked, and 1 is dropped because only uids in the
        // new list are kept.
        Set<Integer> oldUids = new HashSet<>();
        for (AnchorEntity user : this.users) {
            oldUids.add(user.getUid());
        }
        Set<Integer> selected = new HashSet<>();
        for (AnchorEntity user : users) {
            if (!oldUids.contains(user.getUid()) || selectedUids.contains(user.getUid())) {
                selected.add(user.getUid());
            }
        }
        this.users = users;
        selectedUids.clear();
        selectedUids.addAll(selected);
        // The arguments are updated too, so a re-created fragment restores the latest list rather
        // than the first one passed in.
        getArguments().putSerializable(KEY_USERS, users);
        // llUsers is null until onViewCreated. Before that only the data changes, and
        // onViewCreated draws the rows later.
        if (llUsers != null) {
            showUsers();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MultiRoomBottomDialog);
        // activity is null only after the framework re-created this fragment through the empty
        // constructor, so the fields are rebuilt from the arguments here.
        if (activity == null) {
            activity = getActivity();
            readArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_multi_room_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llUsers = view.findViewById(R.id.ll_gift_users);
        tvCount = view.findViewById(R.id.tv_gift_count);
        tabs = new TextView[]{view.findViewById(R.id.tv_gift_tab_normal), view.findViewById(R.id.tv_gift_tab_luxury),
                view.findViewById(R.id.tv_gift_tab_bag)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tvCount.setOnClickListener(this);
        view.findViewById(R.id.tv_gift_recharge).setOnClickListener(this);
        view.findViewById(R.id.tv_gift_send).setOnClickListener(this);
        tvCount.setText("x" + COUNTS[countIndex]);
        showUsers();

        giftContainer = new MultiRoomGiftContainerFragment();
        // commitNow attaches the child synchronously, so giftContainer exists before onStart calls
        // initData on it.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_gift_container, giftContainer).commitNow();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 礼物页的视图在本对话框的 onActivityCreated 之后才建好
        if (!giftPagesReady) {
            // The page listener recolours the tabs: the tab at the selected position turns white
            // and the others a translucent white.
            giftPagesReady = true;
            giftContainer.initData(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Tab index must equal page position, which is why tabs is built in the order
                    // normal, luxury, bag.
                    for (int i = 0; i < tabs.length; i++) {
                        tabs[i].setTextColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
                    }
                }
            });
        }
    }

    private void showUsers() {
        // Rebuilds every row from users, so the check marks match selectedUids at the time of the
        // call.
        llUsers.removeAllViews();
        for (final AnchorEntity user : users) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_user, llUsers, false);
            GlideImageLoader.loadImage(user.getPortrait(), R.drawable.default_head,
                    (ImageView) item.findViewById(R.id.iv_gift_user_avatar));
            final View check = item.findViewById(R.id.iv_gift_user_check);
            check.setVisibility(selectedUids.contains(user.getUid()) ? View.VISIBLE : View.INVISIBLE);
            // 只有送给麦上多人时可以勾选
            if (type == 0) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns false when the uid was not selected, and the uid is then
                        // added, so one tap toggles it.
                        if (!selectedUids.remove(user.getUid())) {
                            selectedUids.add(user.getUid());
                        }
                        check.setVisibility(selectedUids.contains(user.getUid()) ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
            llUsers.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift_tab_normal:
                giftContainer.setCurrentPage(0);
                break;
            case R.id.tv_gift_tab_luxury:
                giftContainer.setCurrentPage(1);
                break;
            case R.id.tv_gift_tab_bag:
                giftContainer.setCurrentPage(PAGE_BAG);
                break;
            case R.id.tv_gift_count:
                // Wraps around: after 1314 at index 6, the next tap goes back to 1.
                countIndex = (countIndex + 1) % COUNTS.length;
                tvCount.setText("x" + COUNTS[countIndex]);
                break;
            case R.id.tv_gift_recharge:
                RechargeActivity.start(activity);
                break;
            case R.id.tv_gift_send:
                sendGift();
                break;
        }
    }

    private void sendGift() {
        if (sending) {
            return;
        }
        // A gift id of 0 or less means nothing is selected on the current page.
        int giftId = giftContainer.getSelectGiftId();
        if (giftId <= 0) {
            ToastUtils.showShortToast(activity, "请选择礼物");
            return;
        }
        ArrayList<String> uids = new ArrayList<>();
        // Walks users rather than selectedUids, so only people still listed are sent, in list
        // order, joined like "12,34".
        for (AnchorEntity user : users) {
            if (selectedUids.contains(user.getUid())) {
                uids.add(String.valueOf(user.getUid()));
            }
        }
        if (uids.isEmpty()) {
            ToastUtils.showShortToast(activity, "请选择送礼对象");
            return;
        }
        // The bag flag comes from the page the container reports. It is captured as final so
        // onNext knows whether to reload.
        final boolean fromBag = giftContainer.getGiftType() == PAGE_BAG;
        Map<String, Object> params = HttpParams.getLiveRoomParams(roomId);
        params.put("target_uids", TextUtils.join(",", uids));
        params.put("gift_id", giftId);
        params.put("count", COUNTS[countIndex]);
        params.put("is_bag", fromBag ? 1 : 0);
        // Set before subscribing, and cleared in both onError and onNext.
        sending = true;
        sendSubscription = Api.sDefaultService.sendLiveRoomGift(params)
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    protected void onError(ApiException e) {
                        sending = false;
                        // 303：钻石不足
                        if (e.code == 303) {
                            DialogUtil.showRechargeDialog(activity);
                        } else {
                            ToastUtils.showShortToast(activity, e.message);
                        }
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        sending = false;
                        ToastUtils.showShortToast(activity, "赠送成功");
                        // Only a bag send reloads the container. Other pages keep their state and
                        // selection.
                        if (fromBag) {
                            giftContainer.reloadData();
                        }
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unsubscribing drops a pending send result once the panel is closed. After that, the
        // caller's listener is told.
        super.onDismiss(dialog);
        if (sendSubscription != null) {
            sendSubscription.unsubscribe();
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
