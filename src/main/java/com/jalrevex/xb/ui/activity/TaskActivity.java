/*
 * Shows the task screen: the cash balance from the cached account info, plus a new-user task list
 * and a daily task list built from one task-list request. Each non-null task slot in the response
 * is tagged with a fixed key and appended in a fixed order. Each list gets a header TextView
 * carrying its group name. Tapping the check-in circle claims the daily sign task through
 * getTaskCoin. On success, a callback marks it claimed and refreshes the sign label and daily
 * adapter, while getAccountInfo reloads the account and redraws the balance. Every request is
 * bound to the activity lifecycle.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.adapter.TaskAdapter;
import com.jalrevex.xb.ui.adapter.TaskData;
import com.jalrevex.xb.ui.view.ListViewForScrollView;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.NumberUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.DensityUtils;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class TaskActivity extends BaseActivity {

    @BindView(R.id.tvSignMoney)
    TextView tvSignMoney;
    @BindView(R.id.llCircle)
    LinearLayout llCircle;
    @BindView(R.id.tvTaskMoney)
    TextView tvTaskMoney;
    @BindView(R.id.llRedPacket)
    LinearLayout llRedPacket;
    @BindView(R.id.lvNew)
    ListViewForScrollView lvNew;
    @BindView(R.id.lvDay)
    ListViewForScrollView lvDay;
    /**
     * Group titles from the response, shown as the header text of each list.
     */
    private String newName,dayName;
    private TaskAdapter newTaskAdapter, dayTaskAdapter;
    /**
     * Backing lists for the two adapters; they are appended to only in updateTask's onNext.
     */
    private List<TaskData.TasksList.NewTask.TaskList.Task> mNewTaskList = new ArrayList<>();
    private List<TaskData.TasksList.NewTask.TaskList.Task> mDayTaskList = new ArrayList<>();
    /**
     * The same object that is added to mDayTaskList, so changing it also changes the daily row the
     * adapter draws.
     */
    private TaskData.TasksList.NewTask.TaskList.Task signTask;

    /**
     * Convenience launcher; callers need no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, TaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate. Afterwards the content view
        // gets top padding equal to the status-bar height, so the layout is not drawn under the
        // bar.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this),0,0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_task);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void updateUI() {
        // The red-packet tip is hidden here, although onClick still handles it.
        llRedPacket.setVisibility(View.GONE);
        updateMoney();
        updateTask();
    }

    /**
     * Leaves the text unchanged while no account info is cached, and shows the formatted money
     * followed by the currency unit.
     */
    private void updateMoney() {
        if (UserManager.ins().getAccountInfo() != null){
            tvTaskMoney.setText("我的现金：" + NumberUtil.formatNumber(UserManager.ins().getAccountInfo().getMoney()) + "元");
        }
    }

    /**
     * A sign task with is_get equal to 1 shows the already-signed text; otherwise the label offers
     * its reward_money. Nothing changes while signTask is null.
     */
    private void updateSignTask(){
        if(signTask != null) {
            if (signTask.getIs_get() == 1) {
                tvSignMoney.setText("今日已签到");
            } else {
                tvSignMoney.setText("得" + NumberUtil.formatMoneyNumber(signTask.getReward_money()) + "元现金");
            }
        }
    }

    /**
     * Fetches both groups in one request and fills whichever of them the response contains.
     */
    private void updateTask(){
        Api.sDefaultService
                .getTaskList()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<TaskData>(){

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                    }

                    @Override
                    public void onNext(TaskData taskData) {
                        super.onNext(taskData);
                        // A missing body or task_list means neither list is built.
                        if(taskData == null || taskData.getTask_list() == null)return;

                        if(taskData.getTask_list().getNewX() != null) {
                            newName = taskData.getTask_list().getNewX().getName();
                            TaskData.TasksList.NewTask.TaskList list = taskData.getTask_list().getNewX().getTask_list();
                            // New-user order: gift, follow, chat, room, download, recharge, auth.
                            // Each key is the name getTaskCoin later sends back for that task.
                            if (list.getGift() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = list.getGift();
                                task.setKey("gift");
                                mNewTaskList.add(task);
                            }
                            if (list.getFollow() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = list.getFollow();
                                task.setKey("follow");
                                mNewTaskList.add(task);
                            }
                            if (list.getChat() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = list.getChat();
                                task.setKey("chat");
                                mNewTaskList.add(task);
                            }

                            if (list.getRoom() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = list.getRoom();
                                task.setKey("room");
                                mNewTaskList.add(task);
                            }
                            if (list.getDownload() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = list.getDownload();
                                task.setKey("download");
                                mNewTaskList.add(task);
                            }


                            if (list.getRecharge() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = list.getRecharge();
                                task.setKey("recharge");
                                mNewTaskList.add(task);
                            }

                            if (list.getAuth() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = list.getAuth();
                                task.setKey("auth");
                                mNewTaskList.add(task);
                            }
                            // The third argument is 1 for the new-user list and 2 for the daily
                            // list; getTaskCoin sends 2 for the daily sign task.
                            newTaskAdapter = new TaskAdapter(TaskActivity.this, mNewTaskList, 1);
                            // Header built in code: 16dp text, with 15dp side padding, 20dp on top
                            // and 10dp below, converted to pixels by DensityUtils.
                            TextView textView = new TextView(TaskActivity.this.getActivity());
                            textView.setText(newName);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            textView.setTextColor(ContextCompat.getColor(TaskActivity.this.getActivity(), R.color.numberInfo));
                            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setPadding(DensityUtils.dip2px(getActivity(), 15),DensityUtils.dip2px(getActivity(), 20),
                                    DensityUtils.dip2px(getActivity(), 15),DensityUtils.dip2px(getActivity(), 10));
                            // The header is added before setAdapter, which older ListView versions
                            // require.
                            lvNew.addHeaderView(textView);
                            lvNew.setAdapter(newTaskAdapter);
                        }

                        if(taskData.getTask_list().getDay() != null) {
                            dayName = taskData.getTask_list().getDay().getName();
                            TaskData.TasksList.NewTask.TaskList daytaskList = taskData.getTask_list().getDay().getTask_list();
                            // Daily order: sign, chat, gift, room, recharge, download. The sign
                            // task is also kept in signTask, so the check-in circle can claim it
                            // directly.
                            if (daytaskList.getSign() != null) {
                                signTask = daytaskList.getSign();
                                signTask.setKey("sign");
                                mDayTaskList.add(signTask);
                                // The label is refreshed as soon as the sign task is known.
                                updateSignTask();
                            }
                            if (daytaskList.getChat() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = daytaskList.getChat();
                                task.setKey("chat");
                                mDayTaskList.add(task);
                            }

                            if (daytaskList.getGift() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = daytaskList.getGift();
                                task.setKey("gift");
                                mDayTaskList.add(task);
                            }

                            if (daytaskList.getRoom() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = daytaskList.getRoom();
                                task.setKey("room");
                                mDayTaskList.add(task);
                            }
                            if (daytaskList.getRecharge() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = daytaskList.getRecharge();
                                task.setKey("recharge");
                                mDayTaskList.add(task);
                            }

                            if (daytaskList.getDownload() != null) {
                                TaskData.TasksList.NewTask.TaskList.Task task = daytaskList.getDownload();
                                task.setKey("download");
                                mDayTaskList.add(task);
                            }
                            dayTaskAdapter = new TaskAdapter(TaskActivity.this, mDayTaskList, 2);
                            TextView textView = new TextView(TaskActivity.this.getActivity());
                            textView.setText(dayName);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            textView.setTextColor(ContextCompat.getColor(TaskActivity.this.getActivity(), R.color.numberInfo));
                            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setPadding(DensityUtils.dip2px(getActivity(), 15),DensityUtils.dip2px(getActivity(), 20),
                                    DensityUtils.dip2px(getActivity(), 15),DensityUtils.dip2px(getActivity(), 10));
                            lvDay.addHeaderView(textView);
                            lvDay.setAdapter(dayTaskAdapter);
                        }
                    }
                });
    }


    /**
     * The llCircle case claims the daily sign task; it returns early when the task list has not
     * loaded a sign task yet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llInvite: //分享
                ShareActivity.start(getActivity());
                break;
            case R.id.llRedPacket: //红包提示
                // The tap is logged to analytics before the red-packet dialog opens.
                UmengManager.onEvent(getActivity(),"PressRedPacketTip");
                DialogUtil.showRedPackageDialog(getActivity());
                break;
            case R.id.llCircle:
                if(signTask == null){
                    return;
                }
                getTaskCoin(2, signTask.getKey(), signTask, new TaskAdapter.IOnGetTaskCoin() {
                    @Override
                    public void onGetTaskCoin(TaskData.TasksList.NewTask.TaskList.Task task) {
                        // Marks the shared sign-task object as claimed, so both the circle label
                        // and the daily list row show it as done.
                        task.setIs_get(1);
                        updateSignTask();
                        dayTaskAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Posts the type and key through HttpParams.getTaskParams. On success it shows a toast, hands
     * the caller's task to the listener, and reloads the account so the balance follows the
     * reward. On error it shows only the server message, and the listener is not called.
     */
    public void getTaskCoin(int type, String key, TaskData.TasksList.NewTask.TaskList.Task task, final TaskAdapter.IOnGetTaskCoin listener) {
        Api.sDefaultService
                .performTask(HttpParams.getTaskParams(type, key))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>(){

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(RealAuthData realAuthData) {
                        super.onNext(realAuthData);
                        ToastUtils.showLongToast(getActivity(), "领取成功");
                        if (null != listener) {
                            listener.onGetTaskCoin(task);
                        }
                        // The reward changes the balance, so the cached account is fetched again.
                        getAccountInfo();
                    }
                });
    }

    /**
     * Replaces the account info cached in UserManager and redraws the balance. A null response or
     * missing account_info leaves the cache unchanged, and errors are passed only to the base
     * subscriber.
     */
    private void getAccountInfo(){
        Api.sDefaultService
                .getAccount()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<AccountData>(){

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                    }

                    @Override
                    public void onNext(AccountData accountData) {
                        super.onNext(accountData);

                        if(accountData != null && accountData.getAccount_info() != null){
                            UserManager.ins().setAccountInfo(accountData.getAccount_info());
                            updateMoney();
                        }
                    }
                });
    }
}
