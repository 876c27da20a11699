/*
 * Drives the mine tab and every screen it opens under Robolectric, checking both what the screens
 * show and what the stub server behind `app.server` receives. Each test starts logged in through
 * `loggedIn()`, and `guest()` can switch to a new guest partway through a test. A screen is
 * reached by tapping a view and then building the activity from the intent that
 * `app.nextStarted()` hands back, so started intents are taken in the order they were started.
 * Dialogs are found through `ShadowDialog` and tapped by their text. RecyclerViews are laid out by
 * hand with `list()` so that their rows get view holders.
 */
package com.zenrebex.menzhionlineschool

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.AddressActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.InputPhoneActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Mine_Info
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.address_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.yuyh.library.imgsel.ui.ISPickActivity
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
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @get:Rule
    val app = AppRule()

    /**
     * This is a getter, so each use reads the application Robolectric holds for the current test
     * rather than one captured when the class was built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each test begins as the user whose server profile is kept under
     * "u1".
     */
    @Before
    fun loggedIn() {
        app.logIn()
    }

    /** A new guest, as 游客登录 on the login screen makes one on this device. */
    private fun guest() {
        // Sets a device id before tapping the guest button, then waits for `Choose_Activity` to
        // start, so the steps that follow run as that guest and not as the user `loggedIn()` set
        // up.
        Settings.System.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-device-2")
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<View>(R.id.visitors_login).performClick()
        app.awaitStart(Choose_Activity::class.java)
    }

    /** The main screen on its mine tab. */
    private fun mineTab(): MainActivity {
        // The activity is fully set up first so the bottom menu exists; selecting the item by id
        // is what brings up the mine tab.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.mine
        return main
    }

    /** Taps the view and opens the screen the tap started. */
    private fun <T : Activity> open(tap: View): T {
        tap.performClick()
        // The tap only records the started intent; `app.open` then builds the activity from that
        // intent.
        return app.open(app.nextStarted()!!)
    }

    /**
     * Depth-first search in child order. It returns the first TextView, the view itself included,
     * whose text equals the argument exactly, or null when none does.
     */
    private fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    /** Waits for the newest dialog still showing to hold the text, and taps it (or the item that holds it). */
    private fun tapInDialog(text: String) {
        // Looks only at the last dialog that is still showing, so a dismissed dialog that stays in
        // ShadowDialog's list is skipped.
        fun shown() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView?.withText(text)
        // Polls, because some dialogs only appear after a server reply.
        app.waitFor("a dialog with $text") { shown() != null }
        var tap = shown()
        // The matched TextView is often just a label inside a clickable row, so the loop climbs
        // through parents until it reaches a view that has a click listener or is marked
        // clickable, and taps that view.
        while (!tap!!.hasOnClickListeners() && !tap.isClickable) tap = tap.parent as View
        tap.performClick()
    }

    private fun list(activity: Activity, id: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        // A RecyclerView binds no rows until it is measured and laid out; the fixed 1000 by 2000
        // bounds leave room for the rows the tests read. Callers call `list()` again after the
        // data changes so the rows are rebound.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list
    }

    /** Chooses a picture from the gallery through the image selector the activity opened, as a user would. */
    private fun pickPicture(from: Activity) {
        // Order matters here: the first started intent is the activity's request to the image
        // selector, and it must be taken before the selector's own gallery request.
        val toSelector = app.nextStarted()!!
        val selector = Robolectric.buildActivity(ISPickActivity::class.java, toSelector).setup().get()
        val toGallery = app.nextStarted()!!
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.action)
        // Writes a real 40 by 30 PNG into the cache so the selector, and any upload, reads an
        // actual image file.
        val photo = File(context.cacheDir, "photo.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The gallery result carries the file Uri. The selector must then end with `RESULT_OK`,
        // and its result intent is handed back to the calling activity as the answer to the
        // selector request.
        shadowOf(selector).receiveResult(toGallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        shadowOf(from).receiveResult(toSelector, Activity.RESULT_OK, shadowOf(selector).resultIntent)
    }

    /**
     * Saves a finished download straight into the player library's database, so the cache count
     * and the download list have a row without any real download. The title is also used as the
     * vid.
     */
    private fun completedDownload(title: String) = DatabaseManager.getInstance().save(AliyunDownloadMediaInfo().apply {
        vid = title; quality = "HD"; this.title = title; status = AliyunDownloadMediaInfo.Status.Complete
    })

    @Test
    fun theSummaryShowsTheUserAndEachItemOpensItsScreen() {
        // This single completed download is why the cache count reads 1.
        completedDownload("第一讲")
        val main = mineTab()
        assertEquals("小明", main.findViewById<TextView>(R.id.user_name).text)
        assertEquals("学号：S0001", main.findViewById<TextView>(R.id.user_id).text)
        assertEquals("1", main.findViewById<TextView>(R.id.tv_cache_count).text)
        // The order count comes from the server, so the test polls for it instead of asserting at
        // once.
        app.waitFor("the order count") { main.findViewById<TextView>(R.id.tv_orders_count).text == "1" }

        // The item is tapped again on every poll until a tap starts an `ACTION_VIEW` intent, since
        // an early tap may start nothing yet.
        app.waitFor("the customer service page") {
            main.findViewById<View>(R.id.lxkf_mine).performClick()
            app.nextStarted()?.action == Intent.ACTION_VIEW
        }
        // Maps each view id to the simple class name of the screen its tap starts; `user_info` and
        // `user_header` both lead to `Mine_Info`.
        val screens = mapOf(R.id.setting to "Setting_Activity", R.id.help to "MineFeedbackActivity", R.id.about_us to "Mine_about",
            R.id.dizhi_mine to "AddressActivity", R.id.mine_one to "order_Activity", R.id.mine_two to "DownloadActivity",
            R.id.tv_video_more to "MineVideoRecordActivity", R.id.user_info to "Mine_Info", R.id.user_header to "Mine_Info")
        for ((id, screen) in screens) {
            main.findViewById<View>(id).performClick()
            // Only the part after the last dot is compared, because `shortClassName` can be
            // relative to the package.
            assertEquals(screen, app.nextStarted()!!.component!!.shortClassName.substringAfterLast('.'))
        }
    }

    @Test
    fun theProfileChangesTheAvatarNicknameSexAndBirthdayOnTheServer() {
        val info = open<Mine_Info>(mineTab().findViewById(R.id.user_info))
        // The waits below poll this server record for the values the profile screen sends.
        val profile = app.server.mine.profile("u1")
        // The phone number is shown masked, with the middle four digits replaced by stars.
        assertEquals("138****8000", info.findViewById<TextView>(R.id.user_phone).text)

        info.findViewById<View>(R.id.user_name_set).performClick()
        val nameDialog = ShadowDialog.getLatestDialog()
        // Confirming with the field empty only produces the empty-nickname toast; the same dialog
        // is then reused to enter a name.
        nameDialog.findViewById<View>(R.id.yes).performClick()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        nameDialog.findViewById<EditText>(R.id.et_name).setText("小红")
        nameDialog.findViewById<View>(R.id.yes).performClick()
        app.waitFor("the new nickname") { profile["nickname"].asString == "小红" && ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("小红", info.findViewById<TextView>(R.id.user_name_mine).text)

        info.findViewById<View>(R.id.sex_set).performClick()
        tapInDialog("女")
        // Choosing 女 must store "girl" both on the server and in the local prefs under "sex".
        app.waitFor("the new sex") { profile["sex"].asString == "girl" && Tool_Data.getInstance().get(context, "sex", "") == "girl" }

        info.findViewById<View>(R.id.birth_set).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // Depth-first search for the DatePicker inside the dialog's view tree.
        fun find(v: View): DatePicker? = v as? DatePicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // DatePicker months count from zero, so month 4 is May and the expected date is
        // 2001-05-06.
        find(picker.window!!.decorView)!!.updateDate(2001, 4, 6)
        picker.window!!.decorView.withText("确定")!!.performClick()
        app.waitFor("the new birthday") { profile["birthday"].asString == "2001-05-06" }
        app.waitFor("the birthday shown") { info.findViewById<TextView>(R.id.user_birthday).text == "2001-05-06" }

        info.findViewById<View>(R.id.user_header_img).performClick()
        tapInDialog("从相册选择")
        pickPicture(info)
        // The server keeps the uploaded avatar under a path starting with /upload/. The local
        // headUrl only has to end with that path, so any prefix in front of it is accepted.
        app.waitFor("the new avatar") { profile["headerUrl"].asString.startsWith("/upload/") }
        app.waitFor("the avatar kept") { Tool_Data.getInstance().get(context, "headUrl", "").endsWith(profile["headerUrl"].asString) }

        // a new login gives the changed profile
        Tool_Data.getInstance().put(context, "nickName", "")
        // Because nickName was cleared first, the values read afterwards must come from this login
        // and not from what was left in the prefs.
        app.logIn()
        assertEquals(listOf("小红", "girl", "2001-05-06", profile["headerUrl"].asString),
            listOf("nickName", "sex", "birthday", "headUrl").map { Tool_Data.getInstance().get(context, it, "") })
    }

    @Test
    fun aGuestBindsAPhoneWithTheCodeSentToItAndAPhoneUserIsToldItIsBound() {
        // The logged-in user already has a phone, so tapping `phone_set` gives the already-bound
        // toast.
        open<Mine_Info>(mineTab().findViewById(R.id.user_info)).findViewById<View>(R.id.phone_set).performClick()
        assertEquals("已绑定手机号", ShadowToast.getTextOfLatestToast())

        // From here the test runs as a new guest, for whom `phone_set` opens `InputPhoneActivity`.
        guest()
        val info = open<Mine_Info>(mineTab().findViewById(R.id.user_info))
        val bind = open<InputPhoneActivity>(info.findViewById(R.id.phone_set))
        bind.findViewById<EditText>(R.id.et_phone).setText("13900139000")
        bind.findViewById<View>(R.id.tv_get_code).performClick()
        // The stub server records each code request; the code typed in is read back from the last
        // request.
        app.waitFor("the code") { app.server.login.sms.any { it["mobile"].asString == "13900139000" } }
        bind.findViewById<EditText>(R.id.et_code).setText(app.server.login.sms.last()["code"].asString)
        bind.findViewById<View>(R.id.tv_bind).performClick()
        app.waitFor("the binding") { bind.isFinishing }
        // The bound number is looked up under the id now stored in the prefs, which is the guest's
        // id and not u1.
        assertEquals("13900139000", app.server.mine.profile(Tool_Data.getInstance().get(context, "id", "")!!)["mobile"].asString)
    }

    @Test
    fun aClosedProfileScreenNoLongerTakesNicknames() {
        // The activity is built and torn down without any tap. After destroy it must no longer be
        // registered with the default EventBus, so nickname events cannot reach it.
        val controller = Robolectric.buildActivity(Mine_Info::class.java).setup()
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(controller.get()))
    }

    @Test
    fun addressesAreAddedEditedMadeDefaultAndDeletedAfterConfirming() {
        mineTab().findViewById<View>(R.id.dizhi_mine).performClick()
        // The address list is built through a controller kept for the whole test, so it can be
        // paused and resumed later.
        val controller = Robolectric.buildActivity(AddressActivity::class.java, app.nextStarted()).setup()
        val addresses = controller.get()
        val rows = list(addresses, R.id.ma_recycle)
        // Reads the adapter's data rather than the row views, casting each entry to
        // `address_bean`.
        fun data() = (rows.adapter as BaseAdapter<*>).data.map { it as address_bean }
        app.waitFor("the addresses") { data().size == 2 }
        // The shown address joins province, city, district and detail with no separator between
        // them.
        assertEquals("北京市北京市朝阳区建国路1号", data()[0].address)

        // Row 1's `is_true` control asks for confirmation; once confirmed, `is_check` reads 0 for
        // row 0 and 1 for row 1.
        list(addresses, R.id.ma_recycle).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.is_true).performClick()
        tapInDialog("确定")
        app.waitFor("the new default") { data().map { it.is_check } == listOf(0, 1) }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())

        // The delete is first cancelled, then asked again and confirmed; afterwards only a2
        // remains.
        list(addresses, R.id.ma_recycle).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        tapInDialog("取消")
        list(addresses, R.id.ma_recycle).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        tapInDialog("确定")
        app.waitFor("the deletion") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertEquals(listOf("a2"), data().map { it.id })

        val add = open<Activity>(addresses.findViewById(R.id.add_address))
        add.findViewById<EditText>(R.id.et_consignee).setText("小红")
        add.findViewById<EditText>(R.id.et_mobile).setText("13900139000")
        add.findViewById<View>(R.id.tv_save).performClick()
        // Saving with a consignee and phone but no region or detail only gives the
        // incomplete-address toast.
        assertEquals("请完善收货地址信息", ShadowToast.getTextOfLatestToast())
        add.findViewById<View>(R.id.tv_region).performClick()
        // The region is picked through three dialogs in turn: province, then city, then district.
        // Each `tapInDialog` waits for the next dialog to show.
        tapInDialog("广东省")
        tapInDialog("深圳市")
        tapInDialog("南山区")
        add.findViewById<EditText>(R.id.et_detail).setText("科技园3号")
        add.findViewById<View>(R.id.tv_save).performClick()
        app.waitFor("the saved address") { add.isFinishing }
        // The list screen is paused and resumed before the new row is expected to appear.
        controller.pause().resume()
        app.waitFor("the added address") { data().size == 2 }
        assertEquals("广东省深圳市南山区科技园3号", data()[1].address)

        // The edit screen opens with the saved fields already filled in. Only the detail changes,
        // so the joined address now ends in 科技园5号.
        val edit = open<Activity>(list(addresses, R.id.ma_recycle).findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.edit))
        assertEquals("小红", edit.findViewById<EditText>(R.id.et_consignee).text.toString())
        edit.findViewById<EditText>(R.id.et_detail).setText("科技园5号")
        edit.findViewById<View>(R.id.tv_save).performClick()
        app.waitFor("the edited address") { edit.isFinishing }
        controller.pause().resume()
        // `getOrNull` keeps the poll from throwing while the list briefly holds fewer rows.
        app.waitFor("the edit shown") { data().getOrNull(1)?.address == "广东省深圳市南山区科技园5号" }
    }

    @Test
    fun anEmptyAddressListShowsItsEmptyView() {
        // A new guest has no addresses, so the empty view shows.
        guest()
        val addresses = open<Activity>(mineTab().findViewById(R.id.dizhi_mine))
        app.waitFor("the empty view") { addresses.findViewById<View>(R.id.NoData).visibility == View.VISIBLE }
    }

    @Test
    fun feedbackWithItsTypeTextImagesAndContactReachesTheServer() {
        val feedback = open<Activity>(mineTab().findViewById(R.id.help))
        val text = feedback.findViewById<EditText>(R.id.et_recommendations)
        text.setText("太慢了")
        // A three-character suggestion is rejected as too short, with a toast.
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("您的建议太简短啦，再输入一些试试吧", ShadowToast.getTextOfLatestToast())

        // Tapping `iv_recommendations` picks the suggestion type, which the server later receives
        // as "advice".
        feedback.findViewById<View>(R.id.iv_recommendations).performClick()
        text.setText("视频加载太慢了，希望改进")
        feedback.findViewById<EditText>(R.id.et_mobile).setText("13800138000")
        // Each of the three rounds taps `iv_add` and picks one picture. After the third, `iv_add`
        // hides and the third thumbnail shows.
        for (i in 1..3) {
            feedback.findViewById<View>(R.id.iv_add).performClick()
            pickPicture(feedback)
        }
        assertEquals(View.GONE, feedback.findViewById<View>(R.id.iv_add).visibility)
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.iv_img3).visibility)
        // Uploads show a dialog, so the test waits until the newest dialog is gone before
        // submitting.
        app.waitFor("the uploads") { ShadowDialog.getLatestDialog()?.isShowing != true }
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        app.waitFor("the feedback") { app.server.mine.feedback.isNotEmpty() }
        val sent = app.server.mine.feedback[0]
        assertEquals("advice", sent["type"].asString)
        assertEquals("13800138000", sent["connectMethod"].asString)
        // `images` is a single comma-joined string, and all three of its parts must be upload
        // paths.
        assertEquals(3, sent["images"].asString.split(",").count { it.startsWith("/upload/") })
        app.waitFor("the thanks") { feedback.isFinishing }
    }

    @Test
    fun aboutShowsTheVersionAndCallsOnlyWithPermission() {
        val about = open<Activity>(mineTab().findViewById(R.id.about_us))
        // The label joins the app name and the version with a space.
        assertEquals("示例课堂 1.0.0", about.findViewById<TextView>(R.id.AppNameVersion).text)
        app.waitFor("the official phone") { about.findViewById<TextView>(R.id.tv_phone).text == "400-000-0001" }

        about.findViewById<View>(R.id.ll_lxfs).performClick()
        // The denial is delivered by hand through the activity's permission callback under request
        // code 1231, and the activity must answer with the grant-permission toast.
        about.onRequestPermissionsResult(1231, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请授权电话拨打权限，否则可能导致应用不能正常使用", ShadowToast.getTextOfLatestToast())
        // Robolectric records a permission request as a started intent with this action; this one
        // is the request the first tap made.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app.nextStarted()!!.action)

        // Once the permission is granted, the same tap dials the number directly with
        // `ACTION_CALL`.
        shadowOf(context).grantPermissions(Manifest.permission.CALL_PHONE)
        about.findViewById<View>(R.id.ll_lxfs).performClick()
        val call = app.nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:400-000-0001", call.dataString)

        about.findViewById<View>(R.id.ll_gfwz).performClick()
        assertEquals("http://www.school.example", app.nextStarted()!!.dataString)
        about.findViewById<View>(R.id.ll_zsdl).performClick()
        // The business page opens inside the app, with the stub server's address plus the page
        // path passed in the "url" extra.
        assertEquals(app.server.url() + "/mine-pages/canvass-business.html", app.nextStarted()!!.getStringExtra("url"))
    }

    @Test
    fun watchHistoryOrdersAndDownloadsShowAndSettingsLogsOut() {
        val main = mineTab()
        val history = open<Activity>(main.findViewById(R.id.tv_video_more))
        assertEquals("历史观看", history.findViewById<TextView>(R.id.tv_title).text)
        // Six history entries are expected.
        assertEquals(6, history.findViewById<RecyclerView>(R.id.rv_video).adapter!!.itemCount)

        val orders = open<Activity>(main.findViewById(R.id.mine_one))
        // Orders load from the server, so the row count is polled; `list()` then lays the list out
        // so that row 0 exists.
        app.waitFor("the orders") { orders.findViewById<RecyclerView>(R.id.rv_order).adapter!!.itemCount == 1 }
        val first = list(orders, R.id.rv_order).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("建设工程法规精讲", first.findViewById<TextView>(R.id.tv_course_name).text)
        assertEquals("待支付", first.findViewById<TextView>(R.id.tv_status).text)

        // Saved only now, so the download list opened next has this entry at row 0.
        completedDownload("第二讲")
        val downloads = open<Activity>(main.findViewById(R.id.mine_two))
        val row = list(downloads, R.id.rv_download).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("第二讲", row.findViewById<TextView>(R.id.tv_lecture_title).text)

        val settings = open<Activity>(main.findViewById(R.id.setting))
        settings.findViewById<View>(R.id.loginout).performClick()
        // Logging out starts the login screen, finishes the main screen, and clears both the token
        // and the logged-in flag.
        assertEquals(LoginActivity::class.java.name, app.nextStarted()!!.component!!.className)
        assertTrue(main.isFinishing)
        assertEquals("", Tool_Data.getInstance().Get_Token(context))
        assertFalse(Tool_Data.getInstance().get_State(context))
    }
}
