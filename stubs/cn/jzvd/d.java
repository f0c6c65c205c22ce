// Stand-in for the jiaozi video player's user-action callback under its obfuscated name: it is the served
// JZUserAction, with the event handed on to a(...).
package cn.jzvd;

public interface d extends JZUserAction {
    void a(int type, Object url, int screen, Object... objects);

    @Override
    default void onEvent(int type, Object url, int screen, Object... objects) {
        a(type, url, screen, objects);
    }
}
