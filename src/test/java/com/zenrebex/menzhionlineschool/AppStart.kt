package com.zenrebex.menzhionlineschool

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.BackEnd
import java.io.File
import java.time.Duration

/**
 * The start: plays the host's part for the app on a new install. It starts the stand-in back end,
 * points the app at it (api.host), gives the device an ANDROID_ID, launches the manifest's launcher
 * activity and opens each activity the app starts, running the main looper; each screen's visible
 * text is printed and a PNG of it saved under target/start/. The system property "taps" lists, in
 * order, what the user does: a view id to tap, "id=text" to type the text into that field key by
 * key, "@text" to tap the view showing that text (for example taps=agreenagrent,tv_experience).
 * Run: mvn -B test -Dtest=AppStart [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val folder = File("target/start").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() = start(System.getProperty("taps", ""))

    fun start(given: String) {
        val server = BackEnd.start()
        System.setProperty("api.host", server.url())
        val taps = given.split(",").filter { it.isNotBlank() }.toMutableList()
        val app = RuntimeEnvironment.getApplication()
        // the device's ANDROID_ID, as every device has one, where the app reads it (the guest login sends it)
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4068")
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        try {
            for (screen in 1..20) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                val name = activity.javaClass.simpleName
                settle()
                show(name, activity.window.decorView, View.MeasureSpec.EXACTLY)
                var waited = 0
                while (true) {
                    val next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
                    if (next != null && next.component == null) {
                        // a system screen, such as the permission request: the host has none to show
                        println("-- asks the system: ${next.action}")
                        continue
                    }
                    if (next != null) {
                        intent = next
                        break
                    }
                    val dialog = dialogOf(activity)
                    dialog?.let { show("$name dialog", it.window!!.decorView, View.MeasureSpec.AT_MOST) }
                    if (taps.isEmpty() && waited++ < 3) {
                        settle()
                        continue
                    }
                    val step = taps.removeFirstOrNull() ?: return
                    val root = dialog?.window?.decorView ?: activity.window.decorView
                    val id = step.substringBefore('=')
                    val view = if (step.startsWith("@")) {
                        // the text's row or button: the nearest view that takes taps
                        generateSequence(find(root) { it is TextView && it.text.toString() == step.drop(1) }) { it.parent as? View }
                            .firstOrNull { it.isClickable }
                    } else root.findViewById(app.resources.getIdentifier(id, "id", app.packageName))
                    checkNotNull(view) { "no view $id on $name" }
                    if ('=' in step) {
                        println("-- type into $id")
                        step.substringAfter('=').forEach { (view as TextView).append(it.toString()) }
                    } else {
                        println("-- tap $step")
                        view.performClick()
                    }
                    settle()
                }
            }
        } finally {
            server.stop()
        }
    }

    /** The dialog the activity shows, if any. */
    private fun dialogOf(activity: Activity): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        var context = it.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        it.isShowing && context === activity
    }

    /** Runs the looper for a while, letting 3 s of app time pass and the server's replies arrive. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    private fun show(name: String, root: View, heightMode: Int) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, heightMode))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val bitmap = Bitmap.createBitmap(root.measuredWidth, maxOf(root.measuredHeight, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(folder, "%02d-%s.png".format(++shots, name.replace(' ', '-')))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name ($file)")
        texts(root).forEach { println("   $it") }
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        view.isShown && match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
