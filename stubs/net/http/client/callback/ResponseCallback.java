// Stand-in for the sprite SDK's HTTP client callback: the answer to one request.
package net.http.client.callback;

import net.http.client.model.SpriteRequest;
import net.http.client.model.SpriteResponseWrapper;

public interface ResponseCallback {
    void onResponse(SpriteRequest request, SpriteResponseWrapper response);
}
