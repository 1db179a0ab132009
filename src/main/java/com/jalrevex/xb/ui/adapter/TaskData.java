/*
 * Gson model of the task-center response. It has two groups: "new", held in newX, and "day". Each
 * group has a name and a TaskList with eight named task slots. Each slot is a Task with a key,
 * name, description, whole-number reward and an is_get flag. A field missing from the JSON stays
 * null, or 0 for the int fields. Code that builds TaskAdapter's list therefore has to gather the
 * non-null slots itself.
 */
package com.jalrevex.xb.ui.adapter;

import com.google.gson.annotations.SerializedName;

/**
 * 任务中心
 */
public class TaskData {
    private TasksList task_list;

    public TasksList getTask_list() {
        return task_list;
    }

    public static class TasksList {
        /**
         * "new" is a Java keyword, so the JSON key is mapped to the field newX.
         */
        @SerializedName("new")
        private NewTask newX;
        private NewTask day;

        public NewTask getNewX() {
            return newX;
        }

        public NewTask getDay() {
            return day;
        }

        /**
         * 一组任务：新手任务或每日任务
         */
        public static class NewTask {
            private String name;
            private TaskList task_list;

            public String getName() {
                return name;
            }

            public TaskList getTask_list() {
                return task_list;
            }

            /**
             * The tasks arrive as a JSON object with fixed property names, not as an array, so
             * each task type has its own field and getter.
             */
            public static class TaskList {
                private Task gift;
                private Task follow;
                private Task chat;
                private Task room;
                private Task download;
                private Task recharge;
                private Task auth;
                private Task sign;

                public Task getGift() {
                    return gift;
                }

                public Task getFollow() {
                    return follow;
                }

                public Task getChat() {
                    return chat;
                }

                public Task getRoom() {
                    return room;
                }

                public Task getDownload() {
                    return download;
                }

                public Task getRecharge() {
                    return recharge;
                }

                public Task getAuth() {
                    return auth;
                }

                public Task getSign() {
                    return sign;
                }

                /**
                 * is_get 1 为已领取；key 为本地标记的任务名，领取时上报
                 */
                public static class Task {
                    private String key;
                    private String name;
                    private String desc;
                    private int reward_money;
                    private int is_get;

                    public String getKey() {
                        return key;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public int getReward_money() {
                        return reward_money;
                    }

                    public int getIs_get() {
                        return is_get;
                    }

                    public void setIs_get(int is_get) {
                        this.is_get = is_get;
                    }
                }
            }
        }
    }
}
