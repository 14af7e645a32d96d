/*
 * Reads and writes AutoComplete rows through the dbUtils handle inherited from BaseDao, building
 * each query with an xUtils Selector. Every database error is printed and swallowed, so a failed
 * read returns null and a failed write has no effect. Listing returns at most 15 rows of one
 * service key, newest update time first, filtered by a substring when text is given.
 */
package com.talvelio.bproject.client.db.query.autocomplete;

import android.content.Context;

import com.talvelio.bproject.client.db.BaseDao;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class AutoCompleteImpl extends BaseDao implements AutoCompleteDao{

    public AutoCompleteImpl(Context context) {
        super(context);
    }

    @Override
    public List<AutoComplete> getAutoCompleteList(String queryString,int type) {

        List<AutoComplete> acList=null;


        Selector s = Selector.from(AutoComplete.class);
        // With no query text, this returns up to 15 rows of this service key.
        if(StringUtil.isEmpty(queryString))
        {
            s=s.where("TB_SERVICE_KEY", "=",type).limit(15).orderBy("TB_UPDATE_TIME",true);
        }
        else
        {
            // Substring match: "ab" finds both "cab" and "abc"; any % or _ typed by the user also
            // acts as a wildcard.
            s=
                    s.where("TB_QUERY_STRING", "like", "%"+queryString+"%").
                    and("TB_SERVICE_KEY", "=",type).
                    limit(15).orderBy("TB_UPDATE_TIME",true);
        }
        try {
            // If the query throws, acList stays null and null is returned.
            acList=   dbUtils.findAll(s);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return acList;
    }

    @Override
    public void insert(AutoComplete ac) {

        // Entries with empty query text are dropped without a database call.
        if (!StringUtil.isEmpty(ac.getQueryString())) {
            try {
                dbUtils.saveOrUpdate(ac);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for a row with exactly the same query text; returns the first match, or null if none
     * is found or the query fails.
     */
    public AutoComplete getAutoCompleteByQueryString(AutoComplete ac) {
        AutoComplete temp=null;
        try {

            Selector s = Selector.from(AutoComplete.class);
            s=s.where("TB_QUERY_STRING", "=", ac.getQueryString());
             temp= (AutoComplete) dbUtils.findFirst(s);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }
    public void clearAll()
    {
        try {
            // Removes every autocomplete row, whatever its service key.
            dbUtils.deleteAll(AutoComplete.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
