/*
 * Ignores its input and returns a fixed placeholder list for the life service page: one type 600
 * item, two type 5001 items and one type 5002 item, in that order. Each item's type field is set
 * to its subclass number.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items_Type_5001;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items_Type_5002;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult.Response.Result.Items_Type_600;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 生活服务页预加载
 * 
 */
public class LiveCardPreload implements CardDataProcessor{

	@Override
	public ArrayList<? extends Object> process(ArrayList<? extends Object> data) {
		ArrayList<Object> resultData = new ArrayList<Object>();
		// SimpleCardTransformProcessor maps this class to BannerAdCardData.
		Items items = new Items_Type_600();
		items.type = 600;
		resultData.add(items);
		
		items  = new Items_Type_5001();
		items.type = 5001;
		resultData.add(items);
		// A second object is created rather than adding the first one twice, so each position
		// holds its own item.
		items  = new Items_Type_5001();
		items.type = 5001;
		resultData.add(items);
		
		items  = new Items_Type_5002();
		items.type = 5002;
		resultData.add(items);
		return resultData;
	}

}
