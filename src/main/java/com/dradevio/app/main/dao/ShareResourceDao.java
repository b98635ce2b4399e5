/*
 * Lists, saves, updates and deletes ShareResource rows in the xUtils database from
 * Apps.getDaoConfig(), through one shared instance built eagerly. Both reads keep only rows whose
 * uid equals Apps.getInstance().getUserPhone(), while the deletes are not scoped by user. A
 * DbException is printed and swallowed, so reads fall back to an empty list.
 */
package com.dradevio.app.main.dao;

import com.dradevio.app.main.bean.ShareResource;
import com.dradevio.app.overall.conf.Apps;

import java.util.Collections;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ShareResourceDao {

    private static ShareResourceDao instance = new ShareResourceDao();

    public static ShareResourceDao getInstance(){
        return instance;
    }

    public List<ShareResource> getList(){
        List<ShareResource> shareResourceList = null;
        try {
            shareResourceList = x.getDb(Apps.getDaoConfig()).selector(ShareResource.class).
                    where("uid", "=", Apps.getInstance().getUserPhone()).findAll();
            if(shareResourceList == null){
                shareResourceList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            shareResourceList = Collections.emptyList();
        }
        return shareResourceList;
    }

    /**
     * 获取状态不为2、4的资源
     */
    public List<ShareResource> getCanUploadList(){
        List<ShareResource> shareResourceList = null;
        try {
            // Both inequality clauses must hold, so a row with state 2 or 4 is dropped, while
            // state 1 or 3 is kept. A row whose state is SQL NULL fails both comparisons and is
            // dropped too.
            shareResourceList = x.getDb(Apps.getDaoConfig()).selector(ShareResource.class).
                    where("uid", "=", Apps.getInstance().getUserPhone()).and("state", "!=", 2)
                    .and("state", "!=", 4).findAll();
            if(shareResourceList == null){
                shareResourceList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            shareResourceList = Collections.emptyList();
        }
        return shareResourceList;
    }

    public void save(ShareResource notification){
        try {
            // saveBindingId writes the generated id back into the passed object after the insert.
            x.getDb(Apps.getDaoConfig()).saveBindingId(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(ShareResource notification){
        try {
            x.getDb(Apps.getDaoConfig()).update(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearShareResource(){
        try {
            // Empties the whole ShareResource table, including rows of other uid values.
            x.getDb(Apps.getDaoConfig()).delete(ShareResource.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteShareResource(int id){
        try {
            x.getDb(Apps.getDaoConfig()).delete(ShareResource.class, WhereBuilder.b("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
