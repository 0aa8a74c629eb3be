package com.example.yr.YRIMOM.widget.draggrid.dao;

import android.content.ContentValues;

import com.example.yr.YRIMOM.widget.draggrid.bean.App;

import java.util.List;
import java.util.Map;

/**
 * dao接口
 * 
 */
public interface AppDaoInface {
	/**
	 * 添加数据
	 * @param app
	 * @return
	 */
	public boolean addCache(App app);
	
	/**
	 * 修改数据
	 * @param map
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateCache(ContentValues map, String whereClause, String[] whereArgs);

	/**
	 * 根据条件查询数据，返回列表数据
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Map<String, String>> listCache(String selection,
												String[] selectionArgs);

	/**
	 * 根据条件查询数据，返回中的第一个数据
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Map<String, String> viewCache(String selection, String[] selectionArgs);

	/**
	 * 按条件删除数据
	 * @param whereClause
	 * @param whereArgs
	 */
	public boolean deleteCache(String whereClause,String[] whereArgs);

	/**
	 * 删除表内所有的缓存
	 */
	public void clearFeedTable();
}
