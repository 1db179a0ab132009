/*
 * Full-screen DialogFragment for the egg-smash draw. It loads the balance and two egg states,
 * shows the current egg, and on a smash posts the chosen count, plays an animation, then lists the
 * won gifts. ButterKnife.bind is called in onViewCreated, and its Unbinder is released in
 * onDestroyView. One Subscription field holds the latest request. The diamond flag picks which
 * EggData is shown and is sent as type by params(), so switching eggs changes both display and
 * requests.
 */
package com.jalrevex.xb.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.biaoqing.lib.activity.MyWebViewActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.ui.activity.RechargeActivity;
import com.jalrevex.xb.ui.view.SmashEggCountView;
import com.jalrevex.xb.ui.view.SmashEggSvgaView;
import com.jalrevex.xb.util.DialogUtil;
import com.xgr.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 砸蛋：花钻石砸金蛋（或钻石蛋）随机得礼物。选次数（1/10/100），点蛋或砸蛋按钮发起；
 * 每颗蛋有当前大奖、下一级大奖和升级进度。规则、记录和榜单是网页。
 * videoRoomId 为一对一通话房间（0 表示没有），liveRoomId 为多人房间（可为 null），请求时带上所在的房间
 */
public class SmashEggDialog extends DialogFragment implements View.OnClickListener {

    private static final String KEY_VIDEO_ROOM_ID = "video_room_id";
    private static final String KEY_LIVE_ROOM_ID = "live_room_id";
    /** 钻石不足 */
    private static final int CODE_NOT_ENOUGH_COIN = 303;

    TextView tvCoin;
    SmashEggCountView count1;
    SmashEggCountView count10;
    SmashEggCountView count100;
    FrameLayout container;
    FrameLayout diamondContainer;
    TextView tvEggDes;
    TextView tvDiamondText;
    SmashEggSvgaView sesvSvga;
    ImageView ivCurrentGift;
    TextView tvCurrentGift;
    ImageView ivUpdateGift;
    TextView tvUpdateGift;
    ImageView ivUpdateGiftBg;
    TextView tvRate;
    TextView tvProgress;
    LinearLayout llProgress;
    FrameLayout flProgressBg;
    View vSlider;

    private Unbinder unbinder;
    /**
     * Null until the first info load succeeds. smash and the web and pool clicks check it first.
     */
    private EggInfo eggInfo;
    /** 当前砸的是钻石蛋 */
    private boolean diamond;
    /**
     * The count view whose getCount is sent with a smash. onViewCreated sets it to count1, so it
     * is non-null once the views exist.
     */
    private SmashEggCountView checkedCount;
    /**
     * True from the smash request until the animation callback, or until an error. It blocks
     * overlapping smashes.
     */
    private boolean smashing;
    /**
     * Holds only the latest request. A smash replaces the load subscription, so onDestroyView
     * cancels the newest one.
     */
    private Subscription subscription;

    /**
     * Room ids go into the arguments so params() can read them on every request, including after
     * re-creation.
     */
    public static SmashEggDialog newInstance(long videoRoomId, String liveRoomId) {
        SmashEggDialog dialog = new SmashEggDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_VIDEO_ROOM_ID, videoRoomId);
        args.putString(KEY_LIVE_ROOM_ID, liveRoomId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MultiRoomBottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_smash_egg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        count1.setCount(1);
        count10.setCount(10);
        count100.setCount(100);
        checkCount(count1);
        container.setOnClickListener(this);
        diamondContainer.setVisibility(View.GONE);
        loadInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Full height, unlike the other bottom panels here. A tap on v_mask_top dismisses it.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the base request. Each room id is added only when set (video room above 0, live room
     * non-empty), and type is 1 for the diamond egg and 0 for gold. Example: video room 0, live
     * room "abc" and gold give {room_id: abc, type: 0}.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        long videoRoomId = getArguments().getLong(KEY_VIDEO_ROOM_ID);
        String liveRoomId = getArguments().getString(KEY_LIVE_ROOM_ID);
        if (videoRoomId > 0) {
            params.put("video_room_id", videoRoomId);
        }
        if (!TextUtils.isEmpty(liveRoomId)) {
            params.put("room_id", liveRoomId);
        }
        params.put("type", diamond ? 1 : 0);
        return params;
    }

    /**
     * The first load always asks for gold, since diamond starts false. The diamond entry is shown
     * only if the server returned a diamond egg.
     */
    private void loadInfo() {
        subscription = Api.sDefaultService.getSmashEggInfo(params())
                .compose(Transformer.<EggInfo>serverTransformer())
                .compose(Transformer.<EggInfo>switchSchedulers())
                .subscribe(new RxSubscriber<EggInfo>() {
                    @Override
                    protected void onError(ApiException e) {
                        ToastUtils.showShortToast(getContext(), e.message);
                    }

                    @Override
                    public void onNext(EggInfo info) {
                        eggInfo = info;
                        tvCoin.setText(String.valueOf(info.coin));
                        diamondContainer.setVisibility(info.diamond != null ? View.VISIBLE : View.GONE);
                        showEgg();
                    }
                });
    }

    /**
     * Requires eggInfo to be loaded, and returns the entry matching the diamond flag.
     */
    private EggData currentEgg() {
        return diamond ? eggInfo.diamond : eggInfo.gold;
    }

    /**
     * 显示当前这颗蛋：单价、大奖、升级进度
     */
    private void showEgg() {
        EggData egg = currentEgg();
        sesvSvga.setDiamond(diamond);
        tvDiamondText.setText(diamond ? "返回金蛋" : "钻石蛋");
        tvEggDes.setText(egg.des);
        count1.setPrice(egg.price);
        count10.setPrice(egg.price);
        count100.setPrice(egg.price);
        // A missing current gift leaves the previous image and name in place.
        if (egg.current_gift != null) {
            GlideImageLoader.loadImage(egg.current_gift.cover, 0, ivCurrentGift);
            tvCurrentGift.setText(egg.current_gift.name);
        }
        boolean hasUpdate = egg.update_gift != null;
        ivUpdateGiftBg.setVisibility(hasUpdate ? View.VISIBLE : View.INVISIBLE);
        ivUpdateGift.setVisibility(hasUpdate ? View.VISIBLE : View.INVISIBLE);
        llProgress.setVisibility(hasUpdate ? View.VISIBLE : View.INVISIBLE);
        if (hasUpdate) {
            GlideImageLoader.loadImage(egg.update_gift.cover, 0, ivUpdateGift);
            tvUpdateGift.setText(egg.update_gift.name);
        } else {
            // Clearing the text stops a previous egg's next-level name from showing when this egg
            // has none.
            tvUpdateGift.setText(null);
        }
        tvRate.setText(egg.rate);
        tvProgress.setText(egg.progress + "/" + egg.progress_max);
        // Share of the bar to fill, capped at 1, and 0 when progress_max is 0 or less. For
        // example, 30/120 gives 0.25, and 150/120 gives 1.
        final float percent = egg.progress_max > 0 ? Math.min(1f, egg.progress * 1f / egg.progress_max) : 0f;
        // Posted so the bar's width is read after layout rather than while it may still be 0.
        flProgressBg.post(new Runnable() {
            @Override
            public void run() {
                // The post can run after onDestroyView has released the views. vSlider is then
                // null and nothing is done.
                if (vSlider == null) {
                    return;
                }
                ViewGroup.LayoutParams params = vSlider.getLayoutParams();
                // Example: a 400 px bar at 0.25 gives a 100 px slider.
                params.width = (int) (flProgressBg.getWidth() * percent);
                vSlider.setLayoutParams(params);
            }
        });
    }

    /**
     * Exactly one of the three count views is checked at a time.
     */
    private void checkCount(SmashEggCountView view) {
        checkedCount = view;
        count1.setChecked(view == count1);
        count10.setChecked(view == count10);
        count100.setChecked(view == count100);
    }

    private void smash() {
        // Blocks a new smash before the info has loaded, and while the last request or its
        // animation is still running.
        if (eggInfo == null || smashing || sesvSvga.isPlaying()) {
            return;
        }
        smashing = true;
        Map<String, Object> params = params();
        // count is 1, 10 or 100, as set in onViewCreated.
        params.put("count", checkedCount.getCount());
        subscription = Api.sDefaultService.smashEgg(params)
                .compose(Transformer.<SmashResult>serverTransformer())
                .compose(Transformer.<SmashResult>switchSchedulers())
                .subscribe(new RxSubscriber<SmashResult>() {
                    @Override
                    protected void onError(ApiException e) {
                        smashing = false;
                        if (e.code == CODE_NOT_ENOUGH_COIN) {
                            DialogUtil.showRechargeDialog(getActivity());
                        } else {
                            ToastUtils.showShortToast(getContext(), e.message);
                        }
                    }

                    @Override
                    public void onNext(final SmashResult result) {
                        // The balance updates as soon as the server answers. The egg state and
                        // prizes wait until the animation ends.
                        eggInfo.coin = result.coin;
                        tvCoin.setText(String.valueOf(result.coin));
                        sesvSvga.play(new Runnable() {
                            @Override
                            public void run() {
                                // smashing is cleared only in the animation callback, so no smash
                                // can start mid-animation.
                                smashing = false;
                                // A null info keeps the old egg state. Otherwise the new state
                                // replaces the smashed egg, picked by diamond. The flag cannot
                                // have changed meanwhile, because the egg switch is ignored while
                                // the animation plays.
                                if (result.info != null) {
                                    if (diamond) {
                                        eggInfo.diamond = result.info;
                                    } else {
                                        eggInfo.gold = result.info;
                                    }
                                    showEgg();
                                }
                                showGifts("恭喜获得", result.gifts);
                            }
                        });
                    }
                });
    }

    /**
     * 在礼物面板里列出礼物（砸中的或奖池），点面板关闭
     */
    private void showGifts(String title, List<EggGift> gifts) {
        // container holds one panel at a time. A null list shows the title with no rows.
        container.removeAllViews();
        View panel = LayoutInflater.from(getContext()).inflate(R.layout.view_smash_egg_gifts, container, false);
        ((TextView) panel.findViewById(R.id.tv_smash_gifts_title)).setText(title);
        LinearLayout llGifts = panel.findViewById(R.id.ll_smash_gifts);
        if (gifts != null) {
            for (EggGift gift : gifts) {
                View item = LayoutInflater.from(getContext()).inflate(R.layout.item_smash_egg_gift, llGifts, false);
                GlideImageLoader.loadImage(gift.cover, 0, (ImageView) item.findViewById(R.id.iv_smash_gift));
                ((TextView) item.findViewById(R.id.tv_smash_gift)).setText(
                        gift.name + (gift.count > 0 ? " x" + gift.count : "") + "  " + gift.coin_price + "钻");
                llGifts.addView(item);
            }
        }
        container.addView(panel);
        container.setVisibility(View.VISIBLE);
    }

    private void openWeb(String title, String url) {
        // Empty or null urls are ignored, so buttons for pages the server did not supply do
        // nothing.
        if (!TextUtils.isEmpty(url)) {
            MyWebViewActivity.startWebView(getActivity(), title, url);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_mask_top:
                dismiss();
                break;
            // A tap on the gift panel's container hides it.
            case R.id.fl_fragment_container:
                container.setVisibility(View.GONE);
                break;
            case R.id.se_count_1:
            case R.id.se_count_10:
            case R.id.se_count_100:
                checkCount((SmashEggCountView) view);
                break;
            case R.id.sesv_svga:
            case R.id.ll_smash_egg_button:
                smash();
                break;
            case R.id.tv_recharge_btn:
                RechargeActivity.start(getActivity());
                break;
            default:
                // The remaining buttons need loaded info, and do nothing before it arrives.
                if (eggInfo == null) {
                    break;
                }
                switch (view.getId()) {
                    case R.id.iv_rule:
                        openWeb("砸蛋规则", eggInfo.rule_url);
                        break;
                    case R.id.ll_looting_rule:
                        openWeb("掠夺规则", eggInfo.looting_rule_url);
                        break;
                    case R.id.iv_record:
                        openWeb("砸蛋记录", eggInfo.record_url);
                        break;
                    case R.id.iv_rank:
                        openWeb("砸蛋榜单", eggInfo.rank_url);
                        break;
                    case R.id.iv_pool:
                        showGifts("奖池", currentEgg().pool);
                        break;
                    case R.id.ll_diamond_egg:
                        // Switching is refused while the animation plays. It changes only what is
                        // shown and the type of later requests; nothing is reloaded.
                        if (!sesvSvga.isPlaying()) {
                            diamond = !diamond;
                            container.setVisibility(View.GONE);
                            showEgg();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the latest request so its callbacks don't update views after they are released.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        unbinder.unbind();
    }

    /**
     * 砸蛋信息：余额和两种蛋，以及规则、记录、榜单网页
     */
    public static class EggInfo {
        /**
         * Diamond balance, replaced by SmashResult.coin after each smash.
         */
        public long coin;
        public EggData gold;
        /** 没有钻石蛋时为 null */
        public EggData diamond;
        public String rule_url;
        public String looting_rule_url;
        public String record_url;
        public String rank_url;
    }

    /**
     * 一种蛋：砸一次的钻石数、说明、当前大奖、下一级大奖（null 表示已是最高级）、爆率说明、升级进度、奖池
     */
    public static class EggData {
        public int price;
        public String des;
        public EggGift current_gift;
        public EggGift update_gift;
        public String rate;
        /**
         * progress and progress_max drive both the "30/120"-style text and the slider width.
         */
        public int progress;
        public int progress_max;
        public List<EggGift> pool;
    }

    /**
     * One prize entry. A count of 0 omits the count when listed, and coin_price is shown as its
     * diamond value.
     */
    public static class EggGift {
        public int id;
        public String name;
        public String cover;
        public int coin_price;
        public int count;
    }

    /**
     * 砸蛋结果：砸后的余额、砸中的礼物、这颗蛋的新状态
     */
    public static class SmashResult {
        public long coin;
        public List<EggGift> gifts;
        /**
         * Null leaves the smashed egg's displayed state unchanged.
         */
        public EggData info;
    }
}
