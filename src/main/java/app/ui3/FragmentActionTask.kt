/*
 * A no-argument task with two modes, chosen by its constructor. The j_2 form downloads a short
 * version text over HTTP and posts an UpdateNotifier to the main thread with that text and the
 * flag. The fragment form either clears the typing box or presses the send button, then clears the
 * selected call.
 */
package app.ui3

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garnedor.example.R
import com.garnedor.example.js8ui.Js8MainFragment
import com.garnedor.example.service.PortOrUpdateTask as UpdateNotifier
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * kind 1 marks the update check with a j_2 target and kind 0 the fragment action, and invoke casts
 * target back to match.
 */
class FragmentActionTask private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val target: Any
) : () -> Unit {
    constructor(activity: AppCompatActivity, flag: Boolean) : this(1, flag, activity)

    constructor(flag: Boolean, js8MainFragment: Js8MainFragment) : this(0, flag, js8MainFragment)

    override fun invoke() {
        // The network branch must run off the main thread, since Android rejects network I/O
        // there.
        if (kind != 0) {
            // Fetch the latest published version string; failures are only logged.
            val string = try {
                val httpURLConnection = URL("https://github.com/example-dev/example-app/releases/latest/download/version.txt")
                    .openConnection() as HttpURLConnection
                // Connecting and reading each give up after 15 seconds, so a stalled server ends
                // in the catch block.
                httpURLConnection.connectTimeout = 15000
                httpURLConnection.readTimeout = 15000
                try {
                    val inputStreamReader = InputStreamReader(httpURLConnection.inputStream, Charsets.UTF_8)
                    BufferedReader(inputStreamReader, 8192).readText().trim()
                } finally {
                    httpURLConnection.disconnect()
                }
            } catch (e: Exception) {
                Log.d("Js8Updates", "Checking for Updates Error: " + e.message)
                return
            }
            // Reached only after a successful read.
            Handler(Looper.getMainLooper()).post(UpdateNotifier(target as AppCompatActivity, string, flag))
        } else {
            val js8MainFragment = target as Js8MainFragment
            // true clears the text; false clicks the send button, and only if the view exists.
            if (flag) {
                js8MainFragment.typingBox.setText("")
            } else {
                js8MainFragment.view?.findViewById<View>(R.id.button_send)?.performClick()
            }
            js8MainFragment.activityVm.selectedCall = ""
        }
    }
}
