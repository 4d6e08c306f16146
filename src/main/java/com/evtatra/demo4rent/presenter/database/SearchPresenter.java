/*
 * Searches the local KJDB database for points or charging stations whose name contains the given
 * text and passes the matches, or false on any exception, to the activity, which must implement
 * SearchIview.
 */
package com.evtatra.demo4rent.presenter.database;

import android.app.Activity;

import com.evtatra.demo4rent.obj.bean.PointBean;
import com.evtatra.demo4rent.obj.bean.StationBean;
import com.evtatra.demo4rent.uiinterface.SearchIview;

import org.kymjs.kjframe.KJDB;

public class SearchPresenter {
	
	private KJDB kjdb;
	private SearchIview v;

	public SearchPresenter(Activity aty) {
		kjdb = KJDB.create(aty);
		v = (SearchIview) aty;
	}
	
	public void point(String name) {
		try {
			// Point queries drop spaces first, so "a b" matches names containing "ab"; station
			// queries in charge keep them.
			v.searchResult(kjdb.findAllByWhere(PointBean.class, "name LIKE ?", "%" + name.replaceAll(" ", "") + "%"));
		} catch (Exception e) {
			e.printStackTrace();
			v.searchResult(false);
		}
	}
	
	public void charge(String name) {
		try {
			v.searchResult(kjdb.findAllByWhere(StationBean.class, "name LIKE ?", "%" + name + "%"));
		} catch (Exception e) {
			e.printStackTrace();
			v.searchResult(false);
		}
	}
	
}
