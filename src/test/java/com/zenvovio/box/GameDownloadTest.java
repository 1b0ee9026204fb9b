/*
 * Tests the game page's download label and the download manager screen, both driven by OkDownload
 * tasks that fetch from the StubServer. seed removes every task the OkDownload singleton still
 * holds from earlier tests and grants storage permissions before any page is built. leftOver saves
 * a task that has not started, so a page opened afterwards offers to resume it. install registers
 * a package with a launcher entry so a later resume shows the open action. The
 * synchronized(server) blocks keep the server from answering, so the short-lived waiting state can
 * be observed and paused.
 */
package com.zenvovio.box;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.zenvovio.box.domain.ApkModel;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.GameDownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
    private StubServer server;

    @Before
    public void seed() {
        server = Users.loggedOut();
        for (DownloadTask task : OkDownload.getInstance().getAllTask()) OkDownload.getInstance().removeTask(task.progress.tag);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Waits for the label to settle, since it is set once the page has looked up the game's
     * download state.
     */
    private static ActivityController<GameDetailsLIActivity> page(String label) {
        ActivityController<GameDetailsLIActivity> controller = GamePageTest.page("101", 0);
        waitText(controller.get().findViewById(R.id.text_download), label);
        return controller;
    }

    /** A download of 星辰传说 left from an earlier session, not running. */
    private void leftOver() {
        ApkModel apk = new ApkModel();
        apk.id = "101";
        apk.name = "星辰传说";
        apk.packagename = "com.example.stars";
        apk.url = server.base + "download/101.apk";
        // save() records the task without starting it; the id "101" matches the game page and the
        // ApkModel rides along as extra1.
        OkDownload.request("101", OkGo.<File>get(apk.url)).extra1(apk).save();
    }

    /** The game's package installed on the device, with a launcher activity. */
    static void install(String pkg, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = name;
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pkg;
        main.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
    }

    private static void waitText(TextView view, String text) {
        Waits.until(() -> view.getText().toString().equals(text));
    }

    @Test
    public void downloadsTheGameAndOffersInstall() {
        GameDetailsLIActivity activity = page("下载").get();
        TextView label = activity.findViewById(R.id.text_download);
        label.performClick();
        assertEquals("即将开始自动下载请稍后！", ShadowToast.getTextOfLatestToast());
        Waits.until(() -> label.getText().toString().equals("安装"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The finished file is 64 KiB, 65536 bytes, which is what the server sends for the
        // download URL.
        assertEquals(64 * 1024, new File(OkDownload.getInstance().getTask("101").progress.filePath).length());
    }

    @Test
    public void labelsFollowPauseResumeInstallAndOpen() {
        leftOver();
        ActivityController<GameDetailsLIActivity> controller = page("继续下载");
        TextView label = controller.get().findViewById(R.id.text_download);
        synchronized (server) { // the stand-in answers nothing meanwhile: the download waits
            label.performClick();
            // The first tap starts the download, which stays waiting while the server is held; the
            // second pauses it back to 继续下载.
            waitText(label, "等待");
            label.performClick();
            waitText(label, "继续下载");
        }
        // With the server released, the next tap resumes and runs to completion.
        label.performClick();
        waitText(label, "安装");

        install("com.example.stars", "星辰传说");
        // The page checks installed packages again on resume, which turns 安装 into 打开.
        controller.pause().resume();
        assertEquals("打开", label.getText().toString());
        // Clearing drops the installer intent from the earlier step, so the next started activity
        // read is the launch.
        shadowOf(controller.get()).clearNextStartedActivities();
        label.performClick();
        assertEquals("com.example.stars", shadowOf(controller.get()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void managerPausesResumesInstallsAndDeletes() {
        GameDetailsLIActivity page = page("下载").get();
        page.findViewById(R.id.gamedetail_iv_download).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The task is saved after the page's intent is taken but before the manager is built, so
        // the manager finds exactly one task.
        leftOver();
        GameDownloadActivity manager = Robolectric.buildActivity(GameDownloadActivity.class, intent).setup().get();
        RecyclerView list = manager.findViewById(R.id.game_list_rv);
        Waits.until(() -> list.getChildCount() == 1);
        TextView action = list.getChildAt(0).findViewById(R.id.download_action);
        assertEquals("星辰传说", ((TextView) list.getChildAt(0).findViewById(R.id.download_name)).getText().toString());
        synchronized (server) {
            action.performClick();
            waitText(action, "等待");
            action.performClick();
            waitText(action, "继续");
        }
        action.performClick();
        waitText(action, "安装");
        action.performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(manager).getNextStartedActivity().getType());
        // The path is read while the task still exists; deleting removes the task, and the file is
        // checked afterwards.
        File file = new File(OkDownload.getInstance().getTask("101").progress.filePath);
        list.getChildAt(0).findViewById(R.id.download_delete).performClick();
        Waits.until(() -> Screen.texts(manager.getWindow().getDecorView()).contains("暂无下载任务"));
        assertFalse(file.exists());
    }
}
