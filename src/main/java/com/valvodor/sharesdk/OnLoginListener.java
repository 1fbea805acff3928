package com.valvodor.sharesdk;

import java.util.HashMap;

/**
 * Callback pair for sign-in and profile completion; each returns true when verification succeeds.
 */
public interface OnLoginListener {
    /**
     * 登录验证
     * 
     * @param uid
     *            用户唯一标志
     * @return 验证成功为true
     */
    public boolean onSignin(String uid, HashMap<String, Object> res);

    /**
     * 完善注册信息
     * 
     * @param info
     *            用户信息
     * @return 验证成功为true
     */
    public boolean onSignUp(UserInfo info);
}
