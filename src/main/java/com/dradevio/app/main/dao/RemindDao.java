/*
 * Keeps RemindData rows in the xUtils database from Apps.getDaoConfig(), through one shared
 * instance built eagerly. No query here filters by user: getList returns every row and clearRemind
 * empties the table. Failures are printed and swallowed.
 */
package com.dradevio.app.main.dao;

import com.dradevio.app.main.bean.RemindData;
import com.dradevio.app.overall.conf.Apps;

import java.util.Collections;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class RemindDao {

    private static RemindDao instance = new RemindDao();

    public static RemindDao getInstance(){
        return instance;
    }

    public List<RemindData> getList(){
        List<RemindData> remindDataList = null;
        try {
            // Sorted by the time column descending, so the latest reminder comes first; a null
            // result or a failure yields an empty list.
            remindDataList = x.getDb(Apps.getDaoConfig()).selector(RemindData.class).orderBy("time", true).findAll();
            if(remindDataList == null){
                remindDataList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            remindDataList = Collections.emptyList();
        }
        return remindDataList;
    }

    public void save(RemindData remindData){
        try {
            // Plain save inserts the row without writing a generated id back into remindData, so
            // its id field is left as it was.
            x.getDb(Apps.getDaoConfig()).save(remindData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(RemindData remindData){
        try {
            x.getDb(Apps.getDaoConfig()).update(remindData);
        } catch (DbException e) {
            e.printStackTrace();
        }
   }

   public void clearRemind(){
        try {
            x.getDb(Apps.getDaoConfig()).delete(RemindData.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteRemind(long id){
        try {
            // Deletes only the row whose id equals the argument; an unknown id deletes nothing.
            x.getDb(Apps.getDaoConfig()).delete(RemindData.class, WhereBuilder.b("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
