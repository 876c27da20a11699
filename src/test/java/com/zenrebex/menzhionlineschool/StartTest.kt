/*
 * Robolectric tests of app start-up. They cover the application object and its HTTP client,
 * LaunchActivity's agreement dialog and links, and where the launch routes after its countdown.
 * They also cover the toast for a reply that is not JSON and the three-page guide. Each launch
 * test sets the agreement, guide and login flags first to choose its route. It then reads the
 * intent the launch started, through app.nextStarted() or the activity's shadow, rather than
 * running the next screen.
 */
package com.zenrebex.menzhionlineschool

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.sun.net.httpserver.HttpServer
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Guide.GuideActivity
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.UI.discover_fragment.UrlActivity
import com.zenrebex.menzhionlineschool.base.CswxApplication
import com.zenrebex.menzhionlineschool.base.CustomDialog
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val app = AppRule()

    /**
     * Each call builds and resumes a fresh LaunchActivity.
     */
    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun agreementDialog(): CustomDialog {
        // The dialog shows only after the agreement text has loaded, so the test waits for it.
        app.waitFor("the agreement dialog") { ShadowDialog.getLatestDialog() is CustomDialog }
        return ShadowDialog.getLatestDialog() as CustomDialog
    }

    @Test
    fun appInitialisesAndItsClientReachesTheServerNamedByApiHost() {
        assertTrue(RuntimeEnvironment.getApplication() is CswxApplication)
        assertEquals(RuntimeEnvironment.getApplication(), Utils.getApp())
        val call = Request.Builder().url("https://api.school.example/v3/api/sys/conf/value/app-config").build()
        // The request names a fixed host; the test passes only if the app's shared client routes
        // it to the stub server, whose config reply carries code 0.
        val body = OkGo.getInstance().okHttpClient.newCall(call).execute().body()!!.string()
        assertEquals(0, JSONObject(body).getInt("code"))
    }

    @Test
    fun launchStoresTheImageHostAndPostsTheLogWithAStoredToken() {
        app.logIn()
        launch()
        // The stored image host is the stub server's address with "/images" appended.
        app.waitFor("the image host") { SpTool.getImgHost() == app.server.url() + "/images" }
        app.waitFor("the launch log") { app.server.logs.isNotEmpty() }
        assertEquals("appFirstStart", app.server.logs[0].get("activeType").asString)
        // The first launch log carries the logged-in user's id.
        assertEquals("u1", app.server.logs[0].get("userId").asString)
    }

    @Test
    fun firstLaunchShowsTheServersAgreementAndAgreeingOpensTheGuide() {
        launch()
        // Lets two seconds pass before looking for the dialog.
        app.pass(Duration.ofSeconds(2))
        val dialog = agreementDialog()
        assertTrue(dialog.findView<TextView>(R.id.agrentcontent).text.startsWith("欢迎使用示例学堂"))
        // Agreeing stores the flag and, with no guide finished, starts the guide.
        dialog.findView<TextView>(R.id.agreenagrent).performClick()
        assertTrue(SpTool.getIsAgreement())
        assertEquals(GuideActivity::class.java.name, app.nextStarted()!!.component!!.className)
    }

    @Test
    fun agreementLinksOpenTheServersPagesAndBackClosesTheApp() {
        val launch = launch()
        app.pass(Duration.ofSeconds(2))
        val detail = agreementDialog().findView<TextView>(R.id.DetailAgrent)
        val spans = (detail.text as Spanned).getSpans(0, detail.text.length, ClickableSpan::class.java)
        // The second clickable span of the detail text opens the privacy page checked below.
        spans[1].onClick(detail)
        val page: UrlActivity = app.open(shadowOf(launch).nextStartedActivity)
        // The page's WebView is the first child of the content view.
        val web = page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(app.server.url() + "/pages/privacy-agreement.html", shadowOf(web as android.webkit.WebView).lastLoadedUrl)
        // Declining finishes the launch and leaves the agreement unset.
        agreementDialog().findView<TextView>(R.id.backagrent).performClick()
        assertTrue(launch.isFinishing)
        assertTrue(!SpTool.getIsAgreement())
    }

    @Test
    fun routingFollowsTheGuideAndLoginStateAndTheCountdownCanBeSkipped() {
        val context = RuntimeEnvironment.getApplication()
        // Agreed but guide not finished: the launch goes to the guide.
        SpTool.saveIsAgreement(true)
        launch()
        app.pass(Duration.ofSeconds(2))
        assertEquals(GuideActivity::class.java.name, app.nextStarted()!!.component!!.className)

        SpTool.saveIsGuideFinished(true)
        // Tapping the countdown view skips the wait; with the guide done and no login, it opens
        // the login screen.
        launch().findViewById<TextView>(R.id.time).performClick()
        assertEquals(LoginActivity::class.java.name, app.nextStarted()!!.component!!.className)

        // With the logged-in state stored as well, the launch goes to MainActivity.
        Tool_Data.getInstance().put_State(context, true)
        launch().findViewById<TextView>(R.id.time).performClick()
        assertEquals(MainActivity::class.java.name, app.nextStarted()!!.component!!.className)

        // back during the countdown leaves, and the countdown opens nothing after it
        val left = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        // Back, then the full teardown, then three seconds pass; the expired countdown must start
        // nothing.
        app.pass(Duration.ofSeconds(3))
        assertEquals(null, app.nextStarted())
    }

    @Test
    fun aReplyThatIsNotJsonShowsItsToastAndTheLaunchGoesOn() {
        // A local server on a free port answers every path with HTML and status 200.
        val broken = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        broken.createContext("/") { ex ->
            val bytes = "<html>busy</html>".toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        broken.start()
        try {
            // Points the app's API host at that server for this launch.
            System.setProperty("api.host", "http://127.0.0.1:${broken.address.port}")
            SpTool.saveIsAgreement(true)
            SpTool.saveIsGuideFinished(true)
            launch()
            app.waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
            // The toast text names the JSONException raised while parsing the reply.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("JSONException"))
            app.pass(Duration.ofSeconds(2))
            // Despite the failed reply, with agreement and guide done and no login, the launch
            // still reaches the login screen.
            assertEquals(LoginActivity::class.java.name, app.nextStarted()!!.component!!.className)
        } finally {
            broken.stop(0)
        }
    }

    @Test
    fun theStartsNewInstallLogsInAsAGuestFromTheLoginScreen() {
        // Runs AppStart with three view ids; only its outcome, a stored UserType of tourists, is
        // checked.
        AppStart().start("agreenagrent,tv_experience,visitors_login")
        assertEquals("tourists", Tool_Data.getInstance().get(RuntimeEnvironment.getApplication(), "UserType", ""))
    }

    @Test
    fun theGuideHasThreePagesWhoseDotsFollowAndTheLastOpensLogin() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Building the guide alone marks it finished.
        assertTrue(SpTool.getIsGuideFinished())
        val pages = guide.findViewById<RecyclerView>(R.id.rv_guide)
        assertEquals(3, pages.adapter!!.itemCount)
        val decor = guide.window.decorView
        // Lays out the window at a fixed 480 by 800 so the list binds the page scrolled to and the
        // dots update; it is called after each scroll.
        fun layout() {
            decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 480, 800)
        }
        layout()
        assertEquals("全方位交流答疑群", (pages.getChildAt(0).findViewById<TextView>(R.id.tv_guideTitle)).text)
        (pages.layoutManager as LinearLayoutManager).scrollToPosition(1)
        layout()
        // On page 1 the second dot shows and the third is hidden.
        assertEquals(android.view.View.VISIBLE, guide.findViewById<android.view.View>(R.id.v_pointIIL).visibility)
        assertEquals(android.view.View.GONE, guide.findViewById<android.view.View>(R.id.v_pointIII).visibility)
        (pages.layoutManager as LinearLayoutManager).scrollToPosition(0)
        layout()
        // Scrolling back to page 0 shows the first dot again.
        assertEquals(android.view.View.VISIBLE, guide.findViewById<android.view.View>(R.id.v_pointIL).visibility)
        (pages.layoutManager as LinearLayoutManager).scrollToPosition(2)
        layout()
        val enter = guide.findViewById<TextView>(R.id.tv_experience)
        // The enter button shows only on the last page.
        assertEquals(android.view.View.VISIBLE, enter.visibility)
        enter.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        // Entering opens login and finishes the guide.
        assertTrue(guide.isFinishing)
    }
}
