// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (library not served here; a renderer): parse()
// gives the danmakus to start with; the displayer reports the screen density.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    protected abstract Danmakus parse();

    public IDisplayer getDisplayer() {
        return displayer;
    }

    /** Called by DanmakuView.prepare. */
    public Danmakus getDanmakus() {
        return parse();
    }
}
