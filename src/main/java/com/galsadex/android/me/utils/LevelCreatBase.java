/*
 * Saves LevelEntity rows and queries the level whose experience range contains a given value,
 * through a database handle set up in the constructor.
 */
package com.galsadex.android.me.utils;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.bean.LevelEntity;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class LevelCreatBase {
    /**
     * Static, so each new LevelCreatBase replaces the handle that every instance shares.
     */
    private static DbUtils dbUtils;

    public LevelCreatBase() {
        DbUtil db = new DbUtil(MainApplication.getInstance());
        dbUtils = db.getDbUtils();
    }

    /**
     * Each row is saved separately; a failure is logged and the loop goes on with the next row.
     */
    public void SaveLocation(List<LevelEntity> attentusers) {
        for (LevelEntity user : attentusers) {
            try {
                dbUtils.save(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public String GetLevel(long exp) {


        DbModel model = new DbModel();
        try {
             // Both bounds count: for a row with expStart 100 and expEnd 200, an exp of 200
             // matches through expEnd = exp, and findDbModelFirst keeps only the first matching
             // row.
             model = dbUtils.findDbModelFirst(Selector.from(LevelEntity.class).where("expStart","<",exp).and("expEnd",">",exp).or("expStart","=",exp).or("expEnd","=",exp).select("level"));

        }catch (DbException e){e.printStackTrace();}

        return "10";
    }

}
