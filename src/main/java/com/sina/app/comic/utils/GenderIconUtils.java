/*
 * Maps a gender code from "1" to "5" to a mipmap icon id in one of three icon sets; any other code
 * falls back to ic_gender_all.
 */
package com.sina.app.comic.utils;

import com.vdm.app.comic.R;

public class GenderIconUtils {

    /**
     * gender must not be null, because equals is called on it; an empty or unknown code takes the
     * ic_gender_all fallback.
     */
    public static int getGenderIconRes(String gender) {
        return gender.equals("1") ? R.mipmap.ic_gender_man : gender.equals("2") ? R.mipmap.ic_gender_girl :
                gender.equals("3") ? R.mipmap.ic_gender_transsexuals : gender.equals("4") ? R.mipmap.ic_gender_futa :
                        gender.equals("5") ? R.mipmap.ic_gender_philosopher : R.mipmap.ic_gender_all;
    }

    public static int getTransGenderIconRes(String gender) {
        return gender.equals("1") ? R.mipmap.ic_gender_trans_nan : gender.equals("2") ? R.mipmap.ic_gender_trans_nv :
                gender.equals("3") ? R.mipmap.ic_gender_trans_weiniang : gender.equals("4") ? R.mipmap.ic_gender_trans_futa :
                        gender.equals("5") ? R.mipmap.ic_gender_trans_zhexuejia : R.mipmap.ic_gender_all;
    }

    /**
     * The fallback here is ic_gender_all, the same as in the other two sets, since this set has no
     * fallback icon of its own.
     */
    public static int getCommentIconRes(String gender) {
        return gender.equals("1") ? R.mipmap.ic_comment_man : gender.equals("2") ? R.mipmap.ic_comment_girl :
                gender.equals("3") ? R.mipmap.ic_comment_transsexual : gender.equals("4") ? R.mipmap.ic_comment_futa :
                        gender.equals("5") ? R.mipmap.ic_comment_philosopher : R.mipmap.ic_gender_all;
    }
}
