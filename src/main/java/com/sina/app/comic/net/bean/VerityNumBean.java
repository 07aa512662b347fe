/*
 * Holds a phone verification code and its expiry value, read and written only through getters and
 * setters; unset fields are null and 0.
 */
package com.sina.app.comic.net.bean;

/**
 * 验证码及其过期时间
 */

public class VerityNumBean {
    private String tel_vfy_code;
    private int tel_vfy_code_expires;


    public String getTel_vfy_code() {
        return tel_vfy_code;
    }

    public void setTel_vfy_code(String tel_vfy_code) {
        this.tel_vfy_code = tel_vfy_code;
    }

    public int getTel_vfy_code_expires() {
        return tel_vfy_code_expires;
    }

    public void setTel_vfy_code_expires(int tel_vfy_code_expires) {
        this.tel_vfy_code_expires = tel_vfy_code_expires;
    }
}
