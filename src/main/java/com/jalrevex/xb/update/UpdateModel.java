/*
 * A Serializable holder that carries an Upgrade into UpdateService as an Intent extra.
 */
package com.jalrevex.xb.update;

import com.jalrevex.entity.Upgrade;

import java.io.Serializable;

/**
 * 传给UpdateService的升级信息
 */
public class UpdateModel implements Serializable {

    public Upgrade upgrade;
}
