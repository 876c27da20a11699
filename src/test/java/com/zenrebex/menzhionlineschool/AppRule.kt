package com.zenrebex.menzhionlineschool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.zenrebex.menzhionlineschool.CurrencyView.RecommendCoursesPlayerActivity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.HomeFragment
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.UI.Login.PasswordLogin
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.BackEnd
import java.time.Duration

/**
 * Runs the stand-in back end for one test and points the app at it through api.host, as the start
 * does; helpers run the main looper until the app's replies have arrived.
 */
class AppRule : ExternalResource() {
    lateinit var server: BackEnd

    override fun before() {
        // a new process has a new EventBus: no subscribers or sticky events left by earlier tests
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        server = BackEnd.start()
        System.setProperty("api.host", server.url())
    }

    override fun after() {
        // the screens close, so that none stays on EventBus or keeps its requests for the next test
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        System.clearProperty("api.host")
        server.stop()
    }

    /** Runs the main looper until the condition holds (replies come from OkHttp's threads). */
    fun waitFor(what: String = "the app", condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until no request has been under way for a while: the replies have arrived. */
    fun settle() {
        var quiet = 0
        waitFor("the replies") {
            if (OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0) quiet++ else quiet = 0
            quiet > 10
        }
    }

    /** Gives the back end this app's own version, so that no update offer covers the screens. */
    fun noUpdateOffer() {
        val offer = server.config("android-version").asJsonObject
        offer.addProperty("version", "1.0.0")
        server.config("android-version", offer)
    }

        /** Lets the given time pass on the main looper's clock. */
    fun pass(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** The next activity the app started, from any context, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the app to start an activity of the type, passing over others. */
    fun awaitStart(type: Class<*>): Intent {
        var found: Intent? = null
        waitFor(type.simpleName) {
            found = generateSequence { nextStarted() }.firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found!!
    }

    /**
     * Logs in as the README's seeded user with the start's taps: the seeded phone and password on the password
     * screen, then the intention (一级建造师 unless named) where the app asks for one. Returns the main screen's intent.
     */
    fun logIn(intention: String = "一级建造师"): Intent {
        val login = Robolectric.buildActivity(PasswordLogin::class.java).setup()
        login.get().apply {
            "13800138000".forEach { findViewById<EditText>(R.id.tv_user_phone).append(it.toString()) }
            findViewById<EditText>(R.id.user_password).setText("abc12345")
            findViewById<View>(R.id.tv_login).performClick()
        }
        var next: Intent? = null
        waitFor("the login") {
            next = generateSequence { nextStarted() }.firstOrNull { it.component?.className in
                listOf(Choose_Activity::class.java.name, MainActivity::class.java.name) }
            next != null
        }
        login.destroy()
        if (next!!.component!!.className == MainActivity::class.java.name) return next!!
        return choose(next!!, intention)
    }

    /** Taps the intention on the intention screen the intent opens. Returns the main screen's intent. */
    fun choose(intent: Intent, intention: String): Intent {
        val choose = Robolectric.buildActivity(Choose_Activity::class.java, intent).setup()
        val decor = choose.get().window.decorView
        var choice: View? = null
        waitFor("the intentions") {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 480, 1600)
            choice = generateSequence(find(decor) { it is TextView && it.text.toString() == intention }) { it.parent as? View }
                .firstOrNull { it.isClickable }
            choice != null
        }
        choice!!.performClick()
        return awaitStart(MainActivity::class.java).also { choose.destroy() }
    }

    /** The player of the home tab's recommended course at the index, as a tap on the course opens it. */
    fun homeCourse(index: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
            .findViewById<RecyclerView>(R.id.rcv_recommended_courses)
        waitFor("the recommended courses") { (list.adapter?.itemCount ?: 0) > index }
        list.scrollToPosition(index)
        waitFor("the course's row") { list.findViewHolderForAdapterPosition(index) != null }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        return awaitStart(RecommendCoursesPlayerActivity::class.java)
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }

    /** The screens opened by open, in order. */
    val opened = mutableListOf<ActivityController<out Activity>>()

    /** Opens the activity an intent names, as the system would. */
    fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()
    }
}
