// Stand-in for DanmakuFlameMaster's Danmakus (library not served here; a renderer): a list of danmakus.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

public class Danmakus {

    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public synchronized void addItem(BaseDanmaku item) {
        items.add(item);
    }

    public synchronized void clear() {
        items.clear();
    }

    /** Removes the live ones (isLive) or all the others. */
    public synchronized void removeLive(boolean live) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isLive == live) {
                items.remove(i);
            }
        }
    }

    public synchronized int size() {
        return items.size();
    }
}
