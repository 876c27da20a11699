package com.zenrebex.menzhionlineschool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** Lets the given time pass on the main looper's clock. */
    fun pass(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** The next activity the app started, from any context, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Opens the activity an intent names, as the system would. */
    fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
