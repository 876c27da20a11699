/*
 * Runs Robolectric checks on MainActivity once the rule in loggedIn has signed a user in. Each
 * test builds the activity through main(). It then drives the activity through the bottom
 * navigation, the pager, permission results, EventBus posts, new intents or key events. The tests
 * assert on dialogs, toasts, Tool_Data values and the intents that get started.
 * PlayParameter.theme is global state: it is emptied before each login, so a later wait for it to
 * be non-empty only passes once this test's main screen has stored the IM theme. The update-dialog
 * tests edit the server's "android-version" config before main(), because the version check runs
 * as the screen starts.
 */
package com.zenrebex.menzhionlineschool

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.LoginOutBean
import com.zenrebex.menzhionlineschool.base.CustomDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        // Cleared before logIn so that the waits on PlayParameter.theme.isNotEmpty() cannot pass
        // on a value left by an earlier test.
        PlayParameter.theme = ""
        app.logIn()
    }

    /**
     * setup() takes the activity through create, start and resume, so the start-up requests fire
     * before the test continues.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun updateDialog(): CustomDialog {
        // the home tab's loading dialogs come and go beside it
        app.waitFor("the update dialog") { ShadowDialog.getShownDialogs().any { it is CustomDialog } }
        // Loading dialogs are other types, so the filter picks the update dialog; the wait above
        // guarantees that first finds one.
        return ShadowDialog.getShownDialogs().first { it is CustomDialog } as CustomDialog
    }

    @Test
    fun afterLoginNoLoadingSpinnerStaysOverTheTabs() {
        // With no update offered, the only dialogs left to appear are the tabs' loading ones.
        app.noUpdateOffer()
        val main = main().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // The list ends on home again, so the first tab is also checked on a second visit, after
        // the others have loaded.
        for (tab in listOf(R.id.home, R.id.study, R.id.discover, R.id.mesg, R.id.mine, R.id.home)) {
            nav.selectedItemId = tab
            app.settle()
            // Dismissed dialogs stay in getShownDialogs, so only isShowing tells whether one is
            // still over the tabs.
            assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        }
    }

    @Test
    fun theFiveTabsAndThePagerFollowEachOther() {
        val main = main().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // The menu titles are read by index 0 to 4, so this also fixes the menu order.
        assertEquals(listOf("首页", "云学堂", "发现", "消息", "我的"), (0 until 5).map { nav.menu.getItem(it).title.toString() })
        nav.selectedItemId = R.id.mesg
        // Selecting in the navigation moves the pager: the messages item is the fourth, at index
        // 3.
        assertEquals(3, pager.currentItem)
        pager.currentItem = 4
        // The link also runs the other way: setting the pager to index 4 selects the mine item.
        assertEquals(R.id.mine, nav.selectedItemId)
    }

    @Test
    fun theImTypeAndItsThemeAreStoredForTheChats() {
        main()
        app.waitFor("the IM theme") { PlayParameter.theme.isNotEmpty() }
        // The stored IM type is the key the theme JSON is looked up by on the next line.
        assertEquals("member", Tool_Data.getInstance().get(context, "UserImType", ""))
        assertEquals("学员", JsonParser.parseString(PlayParameter.theme).asJsonObject["member"].asJsonObject["name"].asString)
    }

    @Test
    fun aForcedNewerVersionCannotBeDismissedAndADownloadThatIsNotThisAppIsRefused() {
        // The config is read back, changed and written again before main(), because the offer is
        // fetched when the activity starts.
        val offer = app.server.config("android-version").asJsonObject
        offer.addProperty("ifForce", "1")
        app.server.config("android-version", offer)
        main()
        val dialog = updateDialog()
        assertEquals("是否升级到1.1.0版本?", dialog.findView<TextView>(R.id.dialog_tv_title).text)
        // A forced offer ignores back, so the dialog stays up.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        // Granting storage access beforehand makes the upgrade click go straight to the download
        // rather than to a permission request.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog.findView<TextView>(R.id.btn_upgrade).performClick()
        assertEquals(View.VISIBLE, dialog.findView<View>(R.id.relative).visibility)
        app.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "安装文件失败" }
        // Progress reached 100%, so the download finished and the refusal comes after it. The
        // dialog is closed by then.
        assertEquals("100%", dialog.findView<TextView>(R.id.dialog_tv_progress).text)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun noDialogWhenTheServersVersionIsNotNewer() {
        app.noUpdateOffer()
        main()
        app.waitFor("the IM theme") { PlayParameter.theme.isNotEmpty() }
        // No wait can prove that a dialog never appears. So the test first waits for the theme,
        // then sleeps and drains the main looper before checking.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it is CustomDialog })
    }

    @Test
    fun storagePermissionGrantedCopiesTheAssetsAndDeniedShowsItsToast() {
        val main = main().get()
        val perms = arrayOf<String?>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Two results with one denial count as a failure, so CanDown is stored as false; the
        // default of true in the get shows the value comes from the store.
        main.onRequestPermissionsResult(121, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast())
        assertEquals(false, Tool_Data.getInstance().get(context, "CanDown", true))
        main.onRequestPermissionsResult(121, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Here the default is false, so true can only come from the grant being stored.
        assertEquals(true, Tool_Data.getInstance().get(context, "CanDown", false))
        // the player's encryption file is a vendor licence that the app does not ship: the copy reports it
        app.waitFor("the copy's result") { ShadowToast.getTextOfLatestToast() == "assets/encrypt not found" }
    }

    @Test
    fun theUnreadBadgeHidesAtZeroAndStopsAt99() {
        val main = main().get()
        val badge = main.findViewById<TextView>(R.id.Corner_marker)
        // Each assertion comes right after its post, so the badge must be updated before post
        // returns.
        fun post(n: Int) = EventBus.getDefault().post(CornerMarkerCode().apply { unReadNumber = n })
        post(5)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("5", badge.text)
        post(100)
        // Any count above 99 is capped: 100 shows as 99+.
        assertEquals("99+", badge.text)
        post(0)
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun theOfflineNoticeOpensTheLoginScreenWithItsText() {
        val controller = main()
        // Status 0 together with a title and content reaches the running activity through
        // onNewIntent.
        controller.newIntent(Intent(context, MainActivity::class.java).putExtra("Status", 0)
            .putExtra("title", "下线通知").putExtra("content", "您的账号已在另一台设备登录"))
        // The login intent carries "online" as true and the notice's content as "Body", and main
        // finishes itself.
        val login = app.nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("online", false))
        assertEquals("您的账号已在另一台设备登录", login.getStringExtra("Body"))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun backTwiceLeavesAndLogoutCloses() {
        val main = main().get()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back only shows the hint toast; a second back press finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)

        // A fresh activity is needed because the first one is already finishing; a LoginOutBean
        // post alone finishes it.
        val other = main().get()
        EventBus.getDefault().post(LoginOutBean())
        assertTrue(other.isFinishing)
    }
}
