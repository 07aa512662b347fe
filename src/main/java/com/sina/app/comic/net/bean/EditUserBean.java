/*
 * Plain holder for the editable profile fields, with getters and setters and no parsing or checks.
 */
package com.sina.app.comic.net.bean;

public class EditUserBean {
    private String user_flag;
    private String user_avatar;
    private String user_nickname;
    /**
     * Stays 0 until set. Gender is an int here, while ChatItemBean stores it as a string.
     */
    private int user_gender;


    public String getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(String user_flag) {
        this.user_flag = user_flag;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(int user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
}
