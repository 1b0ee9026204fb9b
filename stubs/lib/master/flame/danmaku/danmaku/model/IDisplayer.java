// Stand-in for DanmakuFlameMaster's IDisplayer (library not served here; a renderer): the screen
// density the callers size text with.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    float getDensity();
}
