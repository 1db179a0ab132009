/*
 * A full profile plus counters: it inherits every AnchorEntity field and adds follow, post,
 * visitor and new-visitor counts. Both the own-profile call and the other-user profile call return
 * this type, and each counter reads 0 when absent.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.AnchorEntity;

/**
 * 自己的完整资料：资料之外还有关注、动态、访客的计数
 */
public class UserInfoData extends AnchorEntity {
    private int follow_count;
    private int dynamic_count;
    private int visitor_count;
    private int new_visitor_count;

    public int getFollow_count() {
        return follow_count;
    }

    public int getDynamic_count() {
        return dynamic_count;
    }

    public int getVisitor_count() {
        return visitor_count;
    }

    public int getNew_visitor_count() {
        return new_visitor_count;
    }
}
