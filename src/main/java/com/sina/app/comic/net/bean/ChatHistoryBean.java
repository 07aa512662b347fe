/*
 * Parses one page of chat history. Each entry in "data" becomes a ChatItemBean, and the sender's
 * profile is then joined in from the "user" object, keyed by that item's from_uid. The paging
 * counters come from the top level.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryBean implements Parser, Serializable {
    /**
     * These default to 1 before parsing, but optInt yields 0 for a missing key, so a parsed
     * response without a counter sets it to 0.
     */
    public int page_num = 1;
    public int rows_total = 1;
    public int page_total = 1;

    public List<ChatItemBean> data = new ArrayList<ChatItemBean>();

    @Override
    public void parse(Object object, Gson gson) throws JSONException {
        JSONObject mainObject = (JSONObject) object;
        if (mainObject != null) {
            JSONArray dataArray = mainObject.optJSONArray("data");
            JSONObject userObject = mainObject.optJSONObject("user");

            page_num = mainObject.optInt("page_num");
            rows_total = mainObject.optInt("rows_total");
            page_total = mainObject.optInt("page_total");

            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); ++i) {
                    JSONObject chatObject = dataArray.optJSONObject(i);
                    // An item is created even when the entry is not an object, so data always
                    // grows by the full array length, with blank items for such entries.
                    ChatItemBean chatItemBean = new ChatItemBean();
                    if (chatObject != null) {
                        chatItemBean.parse(chatObject);
                    }

                    if (!StringUtils.isEmpty(chatItemBean.from_uid) &&
                            userObject != null) {
                        JSONObject userInfo = userObject.optJSONObject(chatItemBean.from_uid);
                        if (userInfo != null) {
                            chatItemBean.parseUserInfo(userInfo);
                        }
                    }
                    // Items are appended, so parsing twice on one instance accumulates both pages.
                    data.add(chatItemBean);
                }

            }
        }
    }
}
