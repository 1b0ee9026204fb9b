// Stand-in for DanmakuFlameMaster's DanmakuFactory (library not served here; a renderer): makes
// danmakus of a type.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
