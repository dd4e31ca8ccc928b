/*
 * Saves level bands through xUtils DbUtils and looks up the level whose experience band contains a
 * given value.
 */
package com.galsadex.me.utils;

import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.LevelEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class LevelCreatBase {
	private static DbUtils dbUtils;
/**
 * Must run before SaveLocation or GetLevel; it reassigns the static dbUtils that every instance
 * shares.
 */
public 	LevelCreatBase()
{
	DbUtil dbutil=new DbUtil(MainApplication.getInstance());
	dbUtils=dbutil.getDbUtils();
}
	/**
	 * 保存数据
	 * 
	 * */
	public void SaveLocation(List<LevelEntity> attentusers) {

		// Each entity is saved on its own, so a failure is only printed and the remaining entities
		// are still saved.
		for (LevelEntity actentuser : attentusers) {
			try {
				dbUtils.save(actentuser);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 获取等级
	 * 
	 * 
	 */
	public String GetLevel(long exp) {
		DbModel d = new DbModel();
		try {
			 // AND binds tighter than OR, so a row matches when expStart < exp < expEnd or when
			 // exp equals either end. For exp 100, a 0–100 band matches through expEnd = 100.
			 d=dbUtils.findDbModelFirst(Selector.from(LevelEntity.class).where("expStart","<",exp).and("expEnd",">",exp).or("expStart","=",exp).or("expEnd", "=",exp).select("level"));	
		} catch (DbException e) {
			e.printStackTrace();
		}
		return d == null ? null : d.getString("level");
	}

}
