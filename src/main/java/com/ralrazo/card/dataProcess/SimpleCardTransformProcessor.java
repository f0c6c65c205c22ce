/*
 * Maps the type 600 placeholder classes of the almanac, weather and life service responses to
 * BannerAdCardData, and the almanac type 601 class to BusinessCardData. Fields carry over only
 * where names match.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.card.normal.BannerAdCardData;
import com.jalveDex.card.normal.BusinessCardData;

/**
 * 一些简单的卡片就可以使用这个直接把对象转化出来
 * @see BaseCardDataTransformProcessor
 */
public class SimpleCardTransformProcessor extends BaseCardDataTransformProcessor{
    
    public SimpleCardTransformProcessor(){
        addClassMapping(AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_600.class, BannerAdCardData.class);   //广告占位
        addClassMapping(CityWeatherPageResult.Response.Result.Items_Type_600.class, BannerAdCardData.class);
        addClassMapping(LifeServiceResult.Response.Result.Items_Type_600.class, BannerAdCardData.class);
        
        
        // Only the almanac 601 class is mapped; 601 entries from the other responses pass through
        // unconverted.
        addClassMapping(AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_601.class, BusinessCardData.class);
    }
    
}
