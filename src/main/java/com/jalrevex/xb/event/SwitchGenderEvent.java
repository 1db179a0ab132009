/*
 * Immutable event carrying the chosen gender code; the constructor does not check the value.
 */
package com.jalrevex.xb.event;

/**
 * 首页切换推荐的性别：1男 2女
 */
public class SwitchGenderEvent {

    private final int gender;

    public SwitchGenderEvent(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
