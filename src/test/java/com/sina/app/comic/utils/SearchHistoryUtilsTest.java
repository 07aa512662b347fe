/*
 * Feeds six keywords into the stored search history and checks that only the last four remain,
 * newest first. It then checks that adding an existing keyword moves it to the front without a
 * second copy, and that clearing empties the history.
 */
package com.sina.app.comic.utils;

import static org.junit.Assert.assertEquals;

import com.sina.app.comic.db.bean.SearchHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryUtilsTest {

    /** The search screen shows the latest four keywords, newest first; searching a keyword again moves it to the front. */
    @Test
    public void keepsNewestFirstWithinItsLimit() {
        for (String keyword : new String[]{"星海", "魔法", "侦探", "乐队", "恋爱", "茶馆"}) {
            SearchHistoryUtils.addSearchHistory(keyword);
        }
        assertEquals("[茶馆, 恋爱, 乐队, 侦探]", shown());
        SearchHistoryUtils.addSearchHistory("侦探");
        assertEquals("[侦探, 茶馆, 恋爱, 乐队]", shown());
        SearchHistoryUtils.clearSearchHistory();
        assertEquals("[]", shown());
    }

    /**
     * Reduces the stored models to their keyword text and formats the list with List.toString,
     * giving strings such as "[a, b]".
     */
    private static String shown() {
        List<String> keywords = new ArrayList<>();
        for (SearchHistoryModel model : SearchHistoryUtils.getSearchHistory()) {
            keywords.add(model.getSearchContent());
        }
        return keywords.toString();
    }
}
