// Stand-in for the sprite SDK's HTTP client callback: hears each request with its response.
package net.http.client.callback;

import net.http.client.model.SpriteRequest;
import net.http.client.model.SpriteResponseWrapper;

public interface ResponseCallback {
    void onResponse(SpriteRequest request, SpriteResponseWrapper response);
}
