/*
 * Sends follow and unfollow requests for a pair of user ids and reports the outcome to an optional
 * listener. Both methods build the same parameters from uid and targetUid and pass the request
 * through the shared Transformer steps. They tie the subscription to the fragment's lifecycle and
 * show a loading dialog from start until completion or error. On a response they show a fixed
 * toast and call the listener with true; on an ApiException they call it with false.
 */
package com.jalrevex.xb.manager;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.response.FollowData;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.xgr.utils.ToastUtils;

public class FollowManager {
    public static void followUser(BaseFragment baseFragment, int uid, int targetUid, IOnFollowListener listener) {
        // bindToLifecycle ends the subscription along with the fragment's lifecycle, so callbacks
        // are not delivered to a fragment that is gone.
        Api.sDefaultService.follow(HttpParams.getFollowParams(uid, targetUid))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(baseFragment.bindToLifecycle())
                .subscribe(new RxSubscriber<FollowData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog opens before the request goes out; both terminal callbacks
                        // below close it, since Rx delivers either onCompleted or onError, never
                        // both.
                        baseFragment.showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        baseFragment.dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        baseFragment.dismissLoadingDialog();
                        // The listener may be null; such callers get only the dialog and, on
                        // success, the toast.
                        if (listener != null) {
                            listener.onFollow(false);
                        }
                    }

                    @Override
                    public void onNext(FollowData followData) {
                        super.onNext(followData);
                        // The toast text says the follow succeeded.
                        ToastUtils.showLongToast(baseFragment.getActivity(), "关注成功");
                        if (listener != null) {
                            // true means the request returned data, not that the user is now
                            // followed; unFollowUser passes true on success as well.
                            listener.onFollow(true);
                        }
                    }
                });
    }

    /**
     * Same flow as followUser with the unfollow endpoint; the parameters come from the same
     * getFollowParams call.
     */
    public static void unFollowUser(BaseFragment baseFragment, int uid, int targetUid, IOnFollowListener listener) {
        Api.sDefaultService.unFollow(HttpParams.getFollowParams(uid, targetUid))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(baseFragment.bindToLifecycle())
                .subscribe(new RxSubscriber<FollowData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        baseFragment.showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        baseFragment.dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        baseFragment.dismissLoadingDialog();
                        if (listener != null) {
                            listener.onFollow(false);
                        }
                    }

                    @Override
                    public void onNext(FollowData followData) {
                        super.onNext(followData);
                        // The toast text says the unfollow succeeded; the listener again gets
                        // true, so the flag only reports whether the request worked.
                        ToastUtils.showLongToast(baseFragment.getActivity(), "取消关注成功");
                        if (listener != null) {
                            listener.onFollow(true);
                        }
                    }
                });
    }

    /**
     * One callback for both follow and unfollow; callers must track which request they made.
     */
    public interface IOnFollowListener {
        void onFollow(boolean success);
    }
}
