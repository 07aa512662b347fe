/*
 * Builds the list of users found by a user search. parse first reads the paging fields through
 * parseObj. It then turns the user_list object into UserMoreBean entries keyed by their JSON key
 * and marks the followed ones from my_follow. Finally it walks the data array and keeps, in that
 * order, each user whose entry id matches a key.
 */
package com.sina.app.comic.net.bean.search.more;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.search.BasePageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户
 */
public class SearchUserBean extends BasePageBean implements Parser {

    /**
     * parse appends to this list and nothing here clears it, so parsing twice into one instance
     * accumulates entries.
     */
    public List<UserMoreBean> list = new ArrayList<>();

    public List<UserMoreBean> getList() {
        return list;
    }

    @Override
    public void parse(Object obj, Gson gson) throws JSONException {
        if (obj == null)
            return;
        if (!(obj instanceof JSONArray) && obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            parseObj(jsonObject);
            Object dataObject = jsonObject.opt("data");
            Object userObject = jsonObject.opt("user_list");//用户信息列表
            Object myFollowObject = jsonObject.opt("my_follow");
            // Without data nothing is added, even when user_list is present; the paging fields are
            // already set by this point.
            if (dataObject == null)
                return;
            // Users are keyed by their user_list keys so that data entries can be matched to them
            // by id; my_follow marks the ones the viewer follows with 1 under the same key.
            HashMap<String, UserMoreBean> userMoreMap = new HashMap<>();
            if (userObject instanceof JSONObject) {
                JSONObject jsonUsers = (JSONObject) userObject;
                Iterator<String> iterator = jsonUsers.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    JSONObject itemObject = jsonUsers.optJSONObject(key);
                    UserMoreBean userMoreBean = new UserMoreBean();
                    userMoreBean.parse(itemObject);
                    // my_follow is looked up by the same key. Only an int value of 1 counts; any
                    // other value, or an absent my_follow, leaves the user unfollowed.
                    userMoreBean.setIs_follow(myFollowObject instanceof JSONObject && ((JSONObject) myFollowObject).optInt(key) == 1);
                    userMoreMap.put(key, userMoreBean);
                }
            }
            if (dataObject instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) dataObject;
                // Example: user_list {"7": {...}}, my_follow {"7": 1} and data
                // [{"id":"7"},{"id":"9"}] give one followed user, and id 9 has no user so it is
                // skipped. A repeated id adds the same bean twice.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.optJSONObject(i);
                    UserDataBean userDataBean = new UserDataBean();
                    userDataBean.parse(data);
                    //按id取对应的用户信息
                    UserMoreBean userMoreBean = userMoreMap.get(userDataBean.id);
                    if(userMoreBean != null)
                        list.add(userMoreBean);
                }
            }
        }

    }

}
