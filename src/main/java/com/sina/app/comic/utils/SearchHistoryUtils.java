/*
 * Keeps recent search terms as rows of SearchHistoryModel. addSearchHistory moves a repeated term
 * to a new row and trims old rows, and getSearchHistory returns the four newest rows by descending
 * id.
 */
package com.sina.app.comic.utils;

import com.sina.app.comic.db.bean.SearchHistoryModel;

import java.util.List;

public class SearchHistoryUtils {
    private static String TAG = "SearchHistoryUtils";

    /**
     * 从数据库总读出搜索的记录，按照倒序排列，最新的在前面
     */
    public static List<SearchHistoryModel> getSearchHistory() {
        //  按照逆序排列的时候，是采用自然顺序的编号，而不是查询出来的列表的位置
        List<SearchHistoryModel> list = SearchHistoryModel.findWithQuery(SearchHistoryModel.class, "SELECT * FROM "+ com.orm.util.NamingHelper.toSQLName(SearchHistoryModel.class) + " ORDER BY ID DESC" + " LIMIT " + 4);
        // At most four rows, with the highest id, which is the newest save, first.
        return list;
    }

    /**
     * 保存单条历史记录
     */
    public static void saveSearchHistory(String name) {
        SearchHistoryModel history = new SearchHistoryModel();
        history.setSearchContent(name);
        history.save();
    }

    public static void deleteHistoryItem(List<SearchHistoryModel> list, int pos) {
        // pos indexes the given list; the row is deleted from the database, while the list itself
        // is left unchanged.
        SearchHistoryModel delItem = list.get(pos);
        delItem.delete();
    }

    /**
     * 删除搜索记录
     */
    public static void clearSearchHistory() {
        List<SearchHistoryModel> list = SearchHistoryModel.listAll(SearchHistoryModel.class);
        if (list != null && list.size() > 0) {
            // deleteAll removes every row; the listAll call before it only skips the delete when
            // the table is empty.
            SearchHistoryModel.deleteAll(SearchHistoryModel.class);
        }
    }

    public static void addSearchHistory(String name) {
        List<SearchHistoryModel> list = SearchHistoryModel.listAll(SearchHistoryModel.class);
        if(list != null){
            int size = list.size();
            int pos = -1;
            if(size > 0){

            for (int i=0; i < size; i++) {
                SearchHistoryModel item = list.get(i);
                // Matching is exact and case-sensitive, and the first match wins.
                if(name.equals(item.getSearchContent())){
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
               //  按升序查询搜索记录，如果有相同项，则只保存最新搜索的
                deleteHistoryItem(list, pos);
                saveSearchHistory(name);
            } else {
                saveSearchHistory(name);
                // size counts the rows before the new save: with 5 rows the save makes 6, and
                // deleting the row at list index 0 leaves 5, while getSearchHistory still returns
                // only 4.
                if(size > 4){
                    SearchHistoryModel delItem = list.get(0);
                    delItem.delete();
                }
            }
            }else{
                saveSearchHistory(name);
            }
        }
    }
}
