/*
 * Base for life-service cards bound to a life-service item model; the generic theme callback is
 * cast to the app ThemeConfig and passed to a hook that does nothing unless overridden.
 */
package com.ralrazo.model.life;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class LifeBaseCard extends BaseCard<LifeServiceResult.Response.Result.Items>{
	@Override
    public void applyTheme(BaseThemeConfig config){
        applyThemeConfig((ThemeConfig)config);
    }
	public void applyThemeConfig(ThemeConfig config){
		
	}
}
