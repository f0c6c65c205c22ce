/*
 * Supplies CDNInfo to a download engine on request.
 */
package com.belnevio.mobomarket.download.engine;

import com.belnevio.mobomarket.download.bean.CDNInfo;

public interface ICdnProvider {
	CDNInfo getCdnInfo();
}
