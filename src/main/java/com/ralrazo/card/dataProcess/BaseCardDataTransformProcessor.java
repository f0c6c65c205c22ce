/*
 * Converts list entries to another class through registered mappings that match the exact class.
 * Each conversion is a Gson round trip: serialize, then parse as the target class. Subclasses
 * register their mappings in their constructors.
 */
package com.ralrazo.card.dataProcess;

import com.jalveDex.card.CardDataProcessor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基础的卡片类型转换处理器
 * 
 */
public class BaseCardDataTransformProcessor implements CardDataProcessor{

	@SuppressWarnings("rawtypes")
	private HashMap<Class, Class> classMap = new HashMap<Class, Class>();
	
	@SuppressWarnings("rawtypes")
	public void addClassMapping(Class sourceClass, Class targetClass){
		classMap.put(sourceClass, targetClass);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		ArrayList<Object> result = new ArrayList<Object>();
		Gson gson = new Gson();
		if (data != null && data.size()>0) {
			for(Object object : data){
				// The lookup uses the exact runtime class, so a subclass of a registered source is
				// not converted.
				Class targetClass = classMap.get(object.getClass());
				if (targetClass == null) {
					result.add(object);
				}else{
					// Only fields whose names exist in the target class survive the round trip.
					result.add(gson.fromJson(gson.toJson(object), targetClass));
				}
			}
		}else{
			// Null or empty input yields a new empty list, never null.
			return result;
		}
		return result;
	}

}
