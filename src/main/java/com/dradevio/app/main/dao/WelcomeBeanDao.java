/*
 * Stores WelcomeBean rows keyed by welcomeGuid in the xUtils database from Apps.getDaoConfig(),
 * through one shared instance built eagerly. Rows are looked up by guid or all at once, with no
 * user filter. They are removed by id, by guid or all together. A DbException is printed and
 * swallowed: the single lookup then returns null and the list lookup an empty list.
 */
package com.dradevio.app.main.dao;

import com.dradevio.app.main.bean.WelcomeBean;
import com.dradevio.app.overall.conf.Apps;

import java.util.Collections;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class WelcomeBeanDao {

    private static WelcomeBeanDao instance = new WelcomeBeanDao();

    public static WelcomeBeanDao getInstance(){
        return instance;
    }

    /**
     * Returns one bean, not a list: the first row whose welcomeGuid matches, or null if none
     * matches or the query fails.
     */
    public WelcomeBean getList(String guid){
        WelcomeBean welcomeBean = null;
        try {
            welcomeBean = x.getDb(Apps.getDaoConfig()).selector(WelcomeBean.class)
                    .where("welcomeGuid", "=", guid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return welcomeBean;
    }

    public List<WelcomeBean> getList(){
        List<WelcomeBean> welcomeBeanList = null;
        try {
            // No orderBy is set, so rows come in whatever order the database returns.
            welcomeBeanList = x.getDb(Apps.getDaoConfig()).selector(WelcomeBean.class).findAll();
            if(welcomeBeanList == null){
                welcomeBeanList = Collections.emptyList();
            }
        } catch (DbException e) {
            e.printStackTrace();
            welcomeBeanList = Collections.emptyList();
        }
        return welcomeBeanList;
    }

    public void save(WelcomeBean notification){
        try {
            x.getDb(Apps.getDaoConfig()).saveBindingId(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(WelcomeBean notification){
        try {
            x.getDb(Apps.getDaoConfig()).update(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearRemind(){
        try {
            // Has the same effect as deleteAll: every WelcomeBean row is removed.
            x.getDb(Apps.getDaoConfig()).delete(WelcomeBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(long id){
        try {
            x.getDb(Apps.getDaoConfig()).delete(WelcomeBean.class, WhereBuilder.b("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(String guid){
        try {
            // Removes every row with this welcomeGuid, so all duplicates of a guid go at once.
            x.getDb(Apps.getDaoConfig()).delete(WelcomeBean.class, WhereBuilder.b("welcomeGuid", "=", guid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        try {
            x.getDb(Apps.getDaoConfig()).delete(WelcomeBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
