/*
 * Request parameters for the category request; nothing is added to the base class.
 */
package com.dalneno.health.request.FoodCategoryRequest;

import com.ralrazo.request.RequestParams;

public class FoodCategoryRequestParams extends RequestParams {
}
