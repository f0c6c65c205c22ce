// Stand-in for the sprite SDK's HTTP client response: whether it succeeded and the parsed data.
package net.http.client.model;

public class SpriteResponseWrapper {
    public Object data;
    private final boolean success;

    public SpriteResponseWrapper(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The data as the given type, or null when it is of another. */
    public <T> T getData(Class<T> type) {
        return type.isInstance(data) ? type.cast(data) : null;
    }
}
