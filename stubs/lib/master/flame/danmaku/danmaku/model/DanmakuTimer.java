// Stand-in for DanmakuFlameMaster's DanmakuTimer (library not served here; a renderer): a type only,
// as the callers use it.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
