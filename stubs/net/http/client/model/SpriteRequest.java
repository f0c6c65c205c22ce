// Stand-in for the sprite SDK's HTTP client request: its code, parameters and a caller's tag.
package net.http.client.model;

import java.util.HashMap;
import java.util.Map;

public class SpriteRequest {
    public Object tag;
    public int requestCode;
    public Params params = new Params();

    /** The request's parameters by name. */
    public static class Params {
        private final Map<String, Object> map = new HashMap<>();

        public Map<String, Object> getMap() {
            return map;
        }
    }
}
