package com.ralrazo.request.Scene;

import com.ralrazo.request.RequestParams;

/**
 * The scene configuration needs only the common parameters.
 */
public class SceneConfigRequestParams extends RequestParams {
}
