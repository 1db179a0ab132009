package com.jalrevex.entity.response;

import com.jalrevex.entity.AnchorEntity;

/**
 * 登录结果：登录用户的资料（含 login_token、tls_usersig）
 */
public class LoginData extends AnchorEntity {
}
