/*
 * Lists the tasks of one group, giving each a name, description, reward and claim button. Tapping
 * "领取" calls TaskActivity.getTaskCoin with the group type, the task key, the task and a callback.
 * When the activity invokes that callback, the Task is marked claimed and the list is redrawn, so
 * the button turns grey and is disabled.
 */
package com.jalrevex.xb.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biaoqing.lib.base.BaseListAdapter;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.TaskActivity;
import com.jalrevex.xb.util.NumberUtil;

import java.util.List;

/**
 * 任务列表：任务名、奖励、说明和领取按钮；是否完成由服务器在领取时判断
 */
public class TaskAdapter extends BaseListAdapter<TaskData.TasksList.NewTask.TaskList.Task> {

    /**
     * Held as TaskActivity rather than a plain Context, because claiming goes through its
     * getTaskCoin.
     */
    private TaskActivity activity;
    /**
     * 1 新手任务，2 每日任务，领取时原样上报
     */
    private int type;

    public TaskAdapter(TaskActivity activity, List<TaskData.TasksList.NewTask.TaskList.Task> list, int type) {
        super(activity, list);
        this.activity = activity;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        }
        // Final so the click listener and the claim callback can capture this row's task.
        final TaskData.TasksList.NewTask.TaskList.Task task = listData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_task_name)).setText(task.getName());
        ((TextView) convertView.findViewById(R.id.tv_task_desc)).setText(task.getDesc());
        ((TextView) convertView.findViewById(R.id.tv_task_reward)).setText("+" + NumberUtil.formatMoneyNumber(task.getReward_money()) + "元");
        TextView tvGet = (TextView) convertView.findViewById(R.id.tv_task_get);
        // Only 1 counts as claimed; every other value shows an active claim button.
        if (task.getIs_get() == 1) {
            tvGet.setText("已领取");
            tvGet.setBackgroundColor(Color.parseColor("#CCCCCC"));
            // Removes any listener left on a recycled view by an unclaimed row, so a claimed row
            // cannot trigger a second claim.
            tvGet.setOnClickListener(null);
        } else {
            tvGet.setText("领取");
            tvGet.setBackgroundColor(Color.parseColor("#FF5A7E"));
            // The reward text shows NumberUtil.formatMoneyNumber of reward_money followed by "元".
            tvGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not decide whether the claim succeeded. It only updates
                    // when the activity calls back, and it then marks the Task instance it was
                    // handed.
                    activity.getTaskCoin(type, task.getKey(), task, new IOnGetTaskCoin() {
                        @Override
                        public void onGetTaskCoin(TaskData.TasksList.NewTask.TaskList.Task task) {
                            task.setIs_get(1);
                            // Redraws every row, which sends this row into the claimed branch
                            // above.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * Implemented inline in getView; the activity calls it once a claim has gone through.
     */
    public interface IOnGetTaskCoin {
        void onGetTaskCoin(TaskData.TasksList.NewTask.TaskList.Task task);
    }
}
