/*
 * Gathers UI-side helpers built around the app's default shared preferences: named configuration
 * snapshots saved as URL-encoded JSON files, audio device listing and selection, colour lookup
 * tables for palettes, Maidenhead grid to coordinate conversion, checks on callsigns and message
 * text, and a map settings popup built in code. Configurations flow from exportConfiguration,
 * which writes the current preferences under the active name, to importConfiguration, which clears
 * the preferences and replays a file; populateConfigMenu lists both saved and implied names.
 * getAudioInputDevices feeds getSelectedAudioDevice and the picker, which match entries against
 * last_audio_device_id. The companion also caches reflection lookups and capability flags in
 * unsynchronized fields shared by all callers. Many short functions near the end only forward to
 * others under second names.
 */
package app.ui3

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.provider.DocumentsContract
import android.text.util.Linkify
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.concurrent.futures.AbstractResolvableFuture
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.ui4.AudioDevice
import app.audio.AudioDeviceChoiceListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.garnedor.example.js8ui.Js8MapView
import com.garnedor.example.js8ui.Js8SettingsFragment
import com.garnedor.example.service.JS8EngineService
import java.io.File
import java.io.Serializable
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Collections
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * All helpers live in the companion and need no instance; the instance methods at the end share
 * the companion's cached flags, and subclasses must supply the five abstract hooks.
 */
abstract class Js8Util {
    companion object {

        /**
         * Filled by isTraceEnabled on its reflection path; isTagEnabledMethod is set only after
         * traceTagApp is read, so a non-null method means both lookups succeeded.
         */
        private var traceTagApp: Long = 0
        private var isTagEnabledMethod: Method? = null
        /**
         * These flags start true and drop to false after the first NoSuchMethodError, so later
         * calls skip the failing API; every caller shares them without locking, so two threads may
         * both make the first try.
         */
        private var layoutSuppressSupported = true
        /**
         * viewFlagsField stays null when the lookup fails; viewFlagsFetched is set either way, so
         * the reflective lookup runs once unless two first calls race.
         */
        private var viewFlagsField: Field? = null
        private var viewFlagsFetched = false
        private var transitionAlphaSupported = true

        /**
         * Reads the active name from its own private preferences file, not the default preferences
         * that hold the settings; the elvis also covers a stored null.
         */
        @JvmStatic
        fun getCurrentConfigName(context: Context): String {
            // return 'Default' if no configuration name was saved
            return context.getSharedPreferences("js8_configurations", Context.MODE_PRIVATE)
                .getString("current", "Default") ?: "Default"
        }

        @JvmStatic
        fun getConfigFile(context: Context, name: String): File {
            // The folder is created on each call so the returned file can be written right away;
            // URLEncoder turns characters such as '/' and spaces into %2F and '+', so any name
            // maps to one file directly inside the folder, e.g. "Field Day" becomes
            // Field+Day.json.
            val dir = File(context.filesDir, "configurations").also { it.mkdirs() }
            return File(dir, URLEncoder.encode(name, "UTF-8") + ".json")
        }

        @JvmStatic
        fun listConfigurations(context: Context): List<String> {
            val dir = File(context.filesDir, "configurations")
            dir.mkdirs()
            // listFiles gives null when the folder can't be read, treated as empty; file names are
            // URL-decoded back, Default and the current name are added even without a file,
            // duplicates removed, and the result sorted in plain String order, so uppercase names
            // come before lowercase ones.
            return (dir.listFiles() ?: emptyArray<File>())
                .map { URLDecoder.decode(it.name.removeSuffix(".json"), "UTF-8") }
                .plus("Default")
                .plus(getCurrentConfigName(context))
                .distinct()
                .sorted()
        }

        @JvmStatic
        fun exportConfiguration(context: Context) {
            // Snapshots the default preferences into the file of the active configuration,
            // replacing whatever that file held.
            val file = getConfigFile(context, getCurrentConfigName(context))
            val json = JSONObject()

            PreferenceManager.getDefaultSharedPreferences(context)
                .all.forEach { (key, value) ->
                    val v: String
                    // Only these six preference types are stored; return@forEach skips any other
                    // value and moves on to the next key. Floats are widened to Double for JSON,
                    // and string sets become arrays of their strings.
                    val data = when (value) {
                        is Boolean -> {
                            v = ""
                            value
                        }

                        is String -> {
                            v = ""
                            value
                        }

                        is Int -> {
                            v = ""
                            value
                        }

                        is Long -> {
                            v = ""
                            value
                        }

                        is Float -> {
                            v = ""
                            value.toDouble()
                        }

                        is Set<*> -> {
                            v = ""
                            JSONArray(value.map { it.toString() })
                        }

                        else -> return@forEach
                    }
                    json.put(key, JSONObject().put("", v).put("", data))
                }

            // The whole file is written in one call from the assembled object, so keys removed
            // from the preferences since the last export disappear from the file too.
            file.writeText(json.toString())
        }

        @JvmStatic
        fun importConfiguration(context: Context, name: String) {
            val file = getConfigFile(context, name)
            // a missing or malformed file leaves the settings empty
            val json = runCatching { JSONObject(file.readText()) }.getOrDefault(JSONObject())

            // clear() on the editor drops every existing key at commit, so settings absent from
            // the file end up unset rather than kept.
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit().clear()
            // getJSONObject throws if an entry isn't an object; that exception leaves this method
            // before commit, so the stored preferences stay as they were.
            json.keys().forEach { key ->
                json.getJSONObject(key).run {
                    when (getString("")) {
                        "" -> editor.putBoolean(key, getBoolean(""))
                        "" -> editor.putString(key, getString(""))
                        "" -> editor.putInt(key, getInt(""))
                        "" -> editor.putLong(key, getLong(""))
                        "" -> editor.putFloat(key, getDouble("").toFloat())
                        "" -> editor.putStringSet(key, getJSONArray("").let { arr ->
                            (0 until arr.length()).map { arr.getString(it) }.toSet()
                        })
                    }
                }
            }
            // commit() writes synchronously, so the new values are stored and readable as soon as
            // this returns.
            editor.commit()
        }

        /**
         * Decides by installer whether to run its own update check; installs from Google Play only
         * get a notice, and only when the check was asked for by hand.
         */
        fun checkForUpdates(activity: AppCompatActivity, manual: Boolean) {
            var fromPlayStore = false
            try {
                val packageManager = activity.packageManager
                // API 30 and up read the installing package from InstallSourceInfo, older versions
                // use the older installer query. Any failure leaves fromPlayStore false, which
                // leads to the app's own check.
                fromPlayStore = (if (Build.VERSION.SDK_INT >= 30)
                    packageManager.getInstallSourceInfo(activity.packageName).installingPackageName
                else
                    packageManager.getInstallerPackageName(activity.packageName)) == "com.android.vending"
            } catch (e: Exception) {
                // installer unknown: treated as not installed from Google Play
            }
            if (fromPlayStore) {
                Log.d("Js8Updates", "Checking for Updates skipped: installed from Google Play")
                if (manual) {
                    // Automatic checks on Play installs only log; the dialog appears just for
                    // manual checks.
                    val dialog: Dialog = AlertDialog.Builder(activity)
                        .setTitle("Updates")
                        .setMessage("Google Play updates Easy JS8.")
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                    // Turns any web address in the message text into a tappable link.
                    dialog.findViewById<TextView>(android.R.id.message)?.let { Linkify.addLinks(it, Linkify.WEB_URLS) }
                    // If the dialog is still open after 60 seconds it is closed and the activity
                    // recreated; a dialog the user already closed is left alone.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            activity.recreate()
                        }
                    }, 60000L)
                }
            } else {
                PreferenceManager.getDefaultSharedPreferences(activity).getString("debug_update_url", null)
                val task = UpdateCheckTask(activity, manual)
                // The check runs on its own background thread named Js8Updates, off the main
                // thread; the task gets the activity and the manual flag.
                thread(name = "Js8Updates", block = task)
            }
        }

        @JvmStatic
        fun compareNullable(a: Comparable<*>?, b: Comparable<*>?): Int {
            // The same reference, including both null, gives 0, and null sorts before any value.
            // Values of unrelated types throw ClassCastException from compareTo, e.g. a String
            // against an Int.
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        fun restartEngine(fragment: Fragment) {
            val activity = fragment.requireActivity()
            // Stops the engine service, then recreates the activity; nothing here starts the
            // service again.
            activity.stopService(Intent(activity, JS8EngineService::class.java))
            activity.recreate()
        }

        @JvmStatic
        fun populateConfigMenu(fragment: Fragment, menu: PopupMenu) {
            // Builds one sub-menu per configuration with ids in blocks of ten: entry index 2 gets
            // sub-menu id 120 and actions 121 to 126. The action code handed to each listener runs
            // from 0 for Switch To up to 5 for Delete.
            val c = fragment.requireContext()
            val current = getCurrentConfigName(c)

            listConfigurations(c).forEachIndexed { index, name ->
                menu.menu.addSubMenu(Menu.NONE, 100 + index * 10, index, name).apply {
                    // Only the active configuration shows a check mark, and it gets no Switch To
                    // or Delete item below it.
                    item.isCheckable = name == current
                    item.isChecked = name == current
                    if (name != current) {
                        add(Menu.NONE, 101 + index * 10, 1, "Switch To")
                            .setOnMenuItemClickListener(ConfigMenuAction(fragment, name, 0))
                    }
                    add(Menu.NONE, 102 + index * 10, 2, "Clone")
                        .setOnMenuItemClickListener(ConfigMenuAction(fragment, name, 1))
                    // Clone Into is offered only when there is another configuration to copy into;
                    // listConfigurations reads the folder again for every entry.
                    if (listConfigurations(c).size > 1) {
                        add(Menu.NONE, 106 + index * 10, 2, "Clone Into ...")
                            .setOnMenuItemClickListener(ConfigMenuAction(fragment, name, 2))
                    }
                    // Order values set display order, not ids: Reset (3) shows above Rename (4),
                    // and Clone and Clone Into share order 2.
                    add(Menu.NONE, 103 + index * 10, 4, "Rename ...")
                        .setOnMenuItemClickListener(ConfigMenuAction(fragment, name, 3))
                    add(Menu.NONE, 104 + index * 10, 3, "Reset")
                        .setOnMenuItemClickListener(ConfigMenuAction(fragment, name, 4))
                    if (name != current) {
                        add(Menu.NONE, 105 + index * 10, 5, "Delete")
                            .setOnMenuItemClickListener(ConfigMenuAction(fragment, name, 5))
                    }
                }
            }

            menu.show()
        }

        fun isBluetoothRigSelected(context: Context) =
            PreferenceManager.getDefaultSharedPreferences(context)
                .getString("", "none") == ""

        /**
         * Two fixed Bluetooth cases return made-up negative ids before the platform is asked;
         * otherwise the real input devices are listed.
         */
        fun getAudioInputDevices(context: Context): List<AudioDevice> {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val isBtAudioEnabled = prefs.getBoolean("rig_control_enabled", false)
            val serialPort = prefs.getString("", "none")

            // Returns an immutable single-item list, so callers must not add to the result in this
            // case.
            if (isBtAudioEnabled && serialPort == "") {
                return singletonListOf(AudioDevice(-2003, "UV-Pro Bluetooth"))
            }

            // getSelectedAudioDevice matches a stored -2001 or -2002 against these entries like
            // any other id, and otherwise takes the first of them.
            if (isBluetoothRigSelected(context)) {
                return listOf(
                    AudioDevice(-2001, ""),
                    AudioDevice(-2002, "")
                )
            }

            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val devices = manager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            val results = ArrayList<AudioDevice>()
            for (device in devices)
            {
                // Sinks are skipped, and device types that describeInputDevice returns null for
                // are dropped.
                if (!device.isSource) continue
                val name = describeInputDevice(device)
                if (name != null) {
                    results.add(AudioDevice(device.id, name))
                }
            }
            // The fallback with id -1 keeps the list non-empty, which the first() in
            // getSelectedAudioDevice needs; -1 is also the default stored id, so an unset choice
            // selects it.
            if (results.isEmpty())
                results.add(AudioDevice(-1, "Default Microphone"))
            return results
        }

        @JvmStatic
        fun getAudioOutputDevices(context: Context): ArrayList<AudioDevice> {
            // Output list with no fallback: it is empty when no device type is named.
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val devices = manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            val results = ArrayList<AudioDevice>()
            for (device in devices)
            {
                val name = when (device.type) {
                    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "Internal Speaker"
                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "Wired Headphones"
                    else -> describeInputDevice(device)
                }
                // ?: continue skips devices without a name; the built-in speaker and wired
                // headphones get fixed names, everything else the input naming.
                results.add(name?.let { AudioDevice(device.id, it) } ?: continue)
            }
            return results
        }

        @JvmStatic
        fun describeInputDevice(device: AudioDeviceInfo): String? {
            return when (device.type) {
                AudioDeviceInfo.TYPE_BUILTIN_MIC -> "Internal Microphone"
                AudioDeviceInfo.TYPE_WIRED_HEADSET -> "Wired Headset"
                AudioDeviceInfo.TYPE_LINE_ANALOG -> "Line Input"
                AudioDeviceInfo.TYPE_LINE_DIGITAL -> "Digital Line Input"
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "Bluetooth Headset"
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> "Bluetooth Audio"
                // USB devices use their reported product name when there is one.
                AudioDeviceInfo.TYPE_USB_DEVICE -> device.productName?.toString() ?: "USB Audio Device"
                AudioDeviceInfo.TYPE_USB_ACCESSORY -> "USB Audio Accessory"
                AudioDeviceInfo.TYPE_USB_HEADSET -> "USB Headset"
                else -> null
            }
        }

        // Channel choices offered for the device with the given id
        fun getChannelOptions(context: Context, deviceId: String?, isInput: Boolean): Set<String> {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val devices = manager.getDevices(if (isInput) AudioManager.GET_DEVICES_INPUTS else AudioManager.GET_DEVICES_OUTPUTS)
            // Ids are compared as text; a null or unknown deviceId finds no device, which counts
            // as zero channels.
            val device = devices.firstOrNull { it.id.toString() == deviceId }
            val maxChannels = device?.channelCounts?.maxOrNull() ?: 0
            val isMono = maxChannels == 1
            val isStereo = maxChannels >= 2
            // Worked cases by maxChannels: 0 (not found or no counts) gives Left, Right, Both; 1
            // gives the same three; 2 or more gives only Mono for output and Mono, Both for input.
            // The LinkedHashSet keeps this order for display.
            return listOfNotNull(
                if (!isMono && maxChannels != 0) "Mono" else null,
                if (!isStereo) "Left" else null,
                if (!isStereo) "Right" else null,
                if (!isStereo || isInput) "Both" else null
            ).toCollection(LinkedHashSet())
        }

        @JvmStatic
        fun getSelectedAudioDevice(context: Context): AudioDevice {
            // Delegates with the current input device list.
            return getSelectedAudioDevice(context, getAudioInputDevices(context))
        }

        @JvmStatic
        fun getSelectedAudioDevice(context: Context, devices: List<AudioDevice>): AudioDevice {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val storedDeviceId = prefs.getInt("last_audio_device_id", -1)

            // Matches the stored id, default -1, else takes the first entry; first() throws
            // NoSuchElementException on an empty list, so callers must pass a non-empty one.
            return devices.firstOrNull { it.deviceId == storedDeviceId } ?: devices.first()
        }

        @JvmStatic
        fun showAudioDevicePicker(context: Context, isInput: Boolean, onSelected: (AudioDevice) -> Unit) {
            val devices = getAudioInputDevices(context)
            // The selected device is an element of devices itself, so indexOf finds its row for
            // the initial check mark.
            val selectedIndex = devices.indexOf(getSelectedAudioDevice(context, devices))

            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(2131951763)
            // The listener receives the same list so a tapped index maps back to its device,
            // together with the callback to run.
            builder.setSingleChoiceItems(
                devices.map { it.deviceName }.toTypedArray(),
                selectedIndex,
                AudioDeviceChoiceListener(devices, context, isInput, onSelected)
            )
            builder.show()
        }

        fun openLogFolder(context: Context) {
            // A document URI of the shared storage provider pointing at Download/JS8CallLogs,
            // opened with the directory type so a file manager can show it.
            val uri = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents",
                "primary:Download/JS8CallLogs"
            )
            // ActivityNotFoundException is a RuntimeException, so having no app for the intent
            // ends in the message dialog.
            try {
                context.startActivity(
                    Intent("android.intent.action.VIEW")
                        .setDataAndType(uri, "vnd.android.document/directory")
                )
            } catch (e: RuntimeException) {
                // no file manager can open the folder: tell the user where it is
                val builder = androidx.appcompat.app.AlertDialog.Builder(context)
                builder.setMessage("The log files are in Download/JS8CallLogs.")
                builder.setPositiveButton(android.R.string.ok, null)
                builder.show()
            }
        }

        fun listPalettes(context: Context): List<String> {
            // list() may give null, treated as no palettes; names are filtered by suffix, the
            // suffix removed, and the rest sorted ignoring case.
            val files = context.assets.list("palettes") ?: emptyArray()
            return files.filter { it.endsWith("", ignoreCase = true) }
                .map { it.removeSuffix("") }
                .sortedWith(String.CASE_INSENSITIVE_ORDER)
        }

        // Reads one "r g b" colour per line; malformed lines are skipped
        fun parsePalette(text: String): ArrayList<Int> {
            val colors = ArrayList<Int>()
            for (line in text.lines()) {
                val parts = line.split(*charArrayOf())
                // Lines that don't split into exactly three parts, or whose parts aren't whole
                // numbers, add nothing.
                if (parts.size != 3) continue
                val values = parts.map { it.trim().toIntOrNull() }
                if (values.any { it == null }) continue
                // Each channel is clamped, so 300 is stored as 255 and -5 as 0.
                colors.add(
                    Color.rgb(
                        values[0]!!.coerceIn(0, 255),
                        values[1]!!.coerceIn(0, 255),
                        values[2]!!.coerceIn(0, 255)
                    )
                )
            }
            return colors
        }

        // Spreads the colour stops over a 256 entry lookup table
        fun buildPalette(colors: List<Int>): IntArray {
            // Works on a copy so the caller's list is untouched.
            val stops = colors.toMutableList()
            // Fewer than two stops are padded: an empty list becomes black then white, and a
            // single colour c becomes black then c, so at least two stops exist before step is
            // computed.
            if (stops.size < 2) stops.add(0, Color.BLACK)
            if (stops.size == 1) stops.add(Color.WHITE)
            // Stops are spread evenly over 256 entries: with the nine default stops step is 32, so
            // entry 100 lies between stops 3 and 4 at offset 4.
            val step = 256.0 / (stops.size - 1)
            val result = IntArray(256)
            for (i in 0 until 256) {
                val position = i.toDouble()
                var lower = (position / step).toInt()
                if (lower >= stops.size - 1) lower--
                var upper = lower + 1
                if (upper >= stops.size) upper = lower
                // offset runs from 0 up to just under step within each segment; with two stops
                // black to white, entry 255 gets 255 * 255 / 256, which truncates to 254.
                val offset = position - lower * step
                val from = stops[lower]
                val to = stops[upper]
                result[i] = Color.rgb(
                    interpolateChannel(offset, step, Color.red(from), Color.red(to)),
                    interpolateChannel(offset, step, Color.green(from), Color.green(to)),
                    interpolateChannel(offset, step, Color.blue(from), Color.blue(to))
                )
            }
            return result
        }

        /**
         * Linear blend with truncation and clamping: offset 16 of step 32 between 0 and 136 gives
         * 68.
         */
        fun interpolateChannel(offset: Double, step: Double, from: Int, to: Int): Int =
            (offset * (to - from) / step + from).toInt().coerceIn(0, 255)

        fun defaultPalette(): IntArray {
            // Nine stops, so step is 32 and each segment covers 32 entries.
            return buildPalette(
                listOf(
                    Color.rgb(0, 0, 0),
                    Color.rgb(0, 6, 136),
                    Color.rgb(0, 19, 198),
                    Color.rgb(0, 32, 239),
                    Color.rgb(172, 167, 105),
                    Color.rgb(194, 198, 49),
                    Color.rgb(225, 228, 107),
                    Color.rgb(255, 255, 0),
                    Color.rgb(255, 51, 0)
                )
            )
        }

        // The station part of a call with a prefix or suffix: the longest of its '/' parts, so
        // "VK2/K1ABC/P" gives "K1ABC".
        @JvmStatic
        fun baseCall(call: String): String = call.split('/').maxByOrNull { it.length } ?: call

        @JvmStatic
        fun gridToLatLng(grid: String): Pair<Double, Double>? {
            val g = grid.trim().uppercase()
            // Needs at least four characters; six or more validates and uses the first six, four
            // or five only the first four, and anything past six is ignored.
            if (g.length < 4) return null
            if (!isValidGrid(g.take(if (g.length >= 6) 6 else 4))) return null
            // Field letters at 0-1, square digits at 2-3
            val lonBase = (g[0] - 'A') * 20.0 - 180.0
            // Field letters give 20 by 10 degree cells from -180 and -90, square digits 2 by 1
            // degree steps: "FN31" gives lonSq -74 and latSq 41.
            val lonSq = (g[2] - '0') * 2.0 + lonBase
            val latBase = (g[1] - 'A') * 10.0 - 90.0
            val latSq = (g[3] - '0') * 1.0 + latBase
            val lon: Double
            val lat: Double
            if (g.length >= 6) {
                // Subsquare letters split the square into 24 by 24, and the added half step
                // centres the result: "FN31PR" gives about lat 41.729, lon -72.708.
                lon = (g[4] - 'A') * (2.0 / 24.0) + (1.0 / 24.0) + lonSq
                lat = (g[5] - 'A') * (1.0 / 24.0) + (0.5 / 24.0) + latSq
            } else {
                // Four- and five-character grids return the centre of the square, so "FN31" gives
                // (41.5, -73.0).
                lon = lonSq + 1.0
                lat = latSq + 0.5
            }
            // Latitude comes first in the pair.
            return lat to lon
        }

        /**
         * Reads field, square, subsquare and a further digit for each axis from alternating
         * characters, each with a half-cell centre offset; "FN31pr" traces to about 41.748 for
         * latitude and 72.671 for the longitude term, which counts down from 180.
         */
        fun gridToLatLonPrecise(grid: String): Pair<Float, Float> {
            val lat = gridComponents(1, grid)
            val lon = gridComponents(0, grid)
            val latDegrees = lat[0] * 10 - 90
            val latSquare = (lat[1] + latDegrees).toFloat()
            val latSub = (lat[2] + 0.5f) * 2.5f / 60.0f + latSquare
            val latitude = (lat[3] + 0.5f) * 15 / 3600.0f + latSub
            // Longitude steps are 20 degrees per field, 2 per square, 5 minutes per subsquare and
            // 30 seconds per extra digit; latitude above uses 10, 1, 2.5 minutes and 15 seconds.
            val longitude = 180 - lon[0] * 20 - lon[1] * 2 -
                (lon[2] + 0.5f) * 5 / 60.0f -
                (lon[3] + 0.5f) * 30 / 3600.0f
            return Pair(latitude, longitude)
        }

        // Every other character from the offset, missing ones defaulting to the centre of the cell
        fun gridComponents(offset: Int, grid: String): List<Int> {
            // Only the third component is uppercased, so a lowercase field letter gives 32 or more
            // instead of a value from 0 to 25.
            val first = (if (offset < grid.length) grid[offset] else 'A') - 'A'
            val second = (if (offset + 2 < grid.length) grid[offset + 2] else '0') - '0'
            val third = (if (offset + 4 < grid.length) grid[offset + 4].uppercaseChar() else 'M') - 'A'
            val fourth = (if (offset + 6 < grid.length) grid[offset + 6] else '4') - '0'
            return listOf(first, second, third, fourth)
        }

        fun matchesCommand(text: String, command: String): Boolean {
            return text.equals(command, ignoreCase = true) ||
                text.length > command.length &&
                text.regionMatches(0, command, 0, command.length, ignoreCase = true) &&
                text[command.length].isWhitespace()
        }

        @JvmStatic
        fun isBroadcast(text: String): Boolean {
            // Trims before matching; a text is also a broadcast whenever isHeartbeat accepts it.
            return matchesCommand(text.trim(), "@ALLCALL") || matchesCommand(text.trim(), "") || isHeartbeat(text)
        }

        fun isHeartbeat(text: String): Boolean {
            val trimmed = text.trim()
            // "HEARTBEAT FN31" counts through the HEARTBEAT prefix; all matching ignores case.
            return matchesCommand(trimmed, "") || matchesCommand(trimmed, "HEARTBEAT") ||
                matchesCommand(trimmed, "@HB HEARTBEAT")
        }

        @JvmStatic
        fun pickLongestCall(call: String): String {
            // Uppercases before splitting. Ties on length keep the earlier token, and when no
            // token mixes digits and letters all rank -1, so the first token is still returned.
            val tokens = call.uppercase().split(*charArrayOf())
            // tokens with a digit and a letter rank by length, all others rank lowest
            val best = tokens.maxByOrNull { t ->
                if (t.any { it.isDigit() } && t.any { it.isLetter() }) t.length else -1
            }
            return best ?: call
        }

        @JvmStatic
        fun isValidCallsign(call: String): Boolean {
            if (!Js8Patterns.CALLSIGN.matches(call.uppercase())) return false
            // The pattern alone is not enough: the text must also contain at least one digit and
            // one letter, so all-letter words that fit the pattern are rejected.
            return call.any { it.isDigit() } && call.any { it.isLetter() }
        }

        fun isValidGrid(grid: String): Boolean {
            // Uppercases first, so a lowercase grid passes whenever the pattern accepts its
            // uppercase form.
            return Js8Patterns.GRID.matches(grid.uppercase())
        }

        fun parseVersion(text: String): List<Int> {
            val match = Regex("").find(text)
            return match?.value?.split(".")?.map { it.toIntOrNull() ?: 0 } ?: emptyList()
        }

        /**
         * Takes the part before the first '.' once the prefix is removed; a part that isn't a
         * whole number gives null.
         */
        fun parseLeadingNumber(text: String): Int? {
            return text.removePrefix("").substringBefore('.').toIntOrNull()
        }

        @JvmStatic
        fun getPeriodSeconds(mode: Int): Float {
            // Only modes 1, 2, 4 and 8 have their own values; 0 and any other number fall to 50.
            return when (mode) {
                1 -> 80.0f
                2 -> 160.0f
                4 -> 25.0f
                8 -> 250.0f
                else -> 50.0f
            }
        }

        @JvmStatic
        fun getSpeedFactor(mode: Int): Int {
            // Same four modes as getPeriodSeconds; everything else gets 15.
            return when (mode) {
                1 -> 10
                2 -> 6
                4 -> 30
                8 -> 4
                else -> 15
            }
        }

        fun normalizeMode(mode: Int): Int {
            // Values outside 0, 1, 2, 4, 8 map to 0, which both tables above treat as their
            // default.
            if (setOf(0, 1, 2, 4, 8).contains(mode)) return mode
            return 0
        }

        fun formatAge(then: Long, now: Long): String {
            // Integer seconds from milliseconds, picking the largest unit reached: 90 seconds
            // gives 1 from the minute branch, 47 seconds gives 45, and under 15 seconds, or a then
            // later than now, gives "now".
            val seconds = (now - then) / 1000
            if (seconds >= 86400L) return (seconds / 86400).toString() + ""
            if (seconds >= 3600L) return (seconds / 3600).toString() + ""
            if (seconds >= 60L) return (seconds / 60).toString() + ""
            if (seconds >= 15L) return (seconds - seconds % 15).toString() + ""
            return "now"
        }

        fun formatOffset(offset: Int): String {
            // Offsets from -60 to 60 are formatted, negatives by their magnitude in a separate
            // format; anything outside gets a fixed text.
            if (offset >= -60 && offset <= 60) {
                if (offset >= 0) return String.format("", offset)
                return String.format("", -offset)
            }
            return ""
        }

        fun clearLegacyKeys(prefs: SharedPreferences) {
            // apply() writes in the background, while the removal is visible to this preferences
            // object at once.
            prefs.edit()
                .remove("")
                .remove("")
                .remove("")
                .remove("")
                .remove("")
                .apply()
        }

        /**
         * No family means null, so the caller keeps its default typeface. The three built-in names
         * map to system families; any other name uses the bundled font resource.
         */
        fun resolveTypeface(context: Context, family: String?, style: String?): Typeface? {
            if (family == null) return null
            val typeface = when (family) {
                "Monospace" -> Typeface.MONOSPACE
                "Serif" -> Typeface.SERIF
                "Sans Serif" -> Typeface.SANS_SERIF
                else -> ResourcesCompat.getFont(context, 2131296259)
            }
            // The style is its position in FONT_STYLES, used as Typeface's style constant (0
            // normal, 1 bold, 2 italic, 3 both), so that list's order must match; an unknown style
            // gives -1, raised to 0.
            return Typeface.create(typeface, maxOf(Js8SettingsFragment.FONT_STYLES.indexOf(style), 0))
        }

        @JvmStatic
        fun dpToPx(view: View, value: Float): Float {
            // Scales by display density: 8 dp at density 2.75 gives 22 px.
            return value * view.resources.displayMetrics.density
        }

        fun labeledRow(context: Context, density: Float, label: String, field: TextView): LinearLayout {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            val labelView = TextView(context)
            labelView.text = label
            // Labels get at least 90 dp so fields in stacked rows line up; the field has width 0
            // and weight 1, so it takes the rest of the row.
            labelView.minWidth = (90 * density).toInt()
            layout.addView(labelView)
            layout.addView(field, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f))
            return layout
        }

        // The name MapZoomClickListener uses for showMapSettingsPopup.
        @JvmStatic
        fun showMapOptionsPopup(anchor: View, mapView: View) = showMapSettingsPopup(anchor, mapView)

        @JvmStatic
        fun showMapSettingsPopup(anchor: View, mapView: View) {
            // Builds the popup content in code from two selectors and three check boxes, each
            // bound to its preference key and the map view, then sizes and places it beside the
            // anchor.
            val context = anchor.context
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val density = context.resources.displayMetrics.density
            val typeface = ResourcesCompat.getFont(context, 2131296259)
            val textSize = context.resources.getDimension(2131165347)
            val textColor = ContextCompat.getColor(context, 2131099770)
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            val horizontalPadding = (12 * density).toInt()
            val topPadding = (6 * density).toInt()
            val bottomPadding = (8 * density).toInt()
            layout.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
            layout.addView(sectionLabel(context, typeface, textSize, textColor, density, "Map", true))
            layout.addView(sectionLabel(context, typeface, textSize, textColor, density, "Lines:", false))
            layout.addView(
                mapOptionSelector(
                    context, typeface, textSize, textColor, density, preferences, mapView,
                    "js8cfg_map_lines", "Lines:", "arrows", Js8MapView.LINE_OPTIONS
                ),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            layout.addView(
                sectionLabel(context, typeface, textSize, textColor, density, "Remove stations from map after:", false)
            )
            layout.addView(
                mapOptionSelector(
                    context, typeface, textSize, textColor, density, preferences, mapView,
                    "js8cfg_map_aging", "Remove stations from map after:", "0", Js8MapView.AGING_OPTIONS
                ),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            layout.addView(
                mapOptionCheckBox(
                    context, typeface, textSize, textColor, preferences, mapView,
                    "js8cfg_map_callsigns", "Show callsigns", true
                )
            )
            layout.addView(
                mapOptionCheckBox(
                    context, typeface, textSize, textColor, preferences, mapView,
                    "js8cfg_map_states", "Show state and province lines", true
                )
            )
            layout.addView(
                mapOptionCheckBox(
                    context, typeface, textSize, textColor, preferences, mapView,
                    "js8cfg_map_grids", "Show grid squares", false
                )
            )
            // The scroll view lets the options scroll when the map is shorter than the content.
            val scroll = ScrollView(context)
            scroll.setBackgroundResource(2131230893)
            scroll.addView(layout)
            val mapLocation = IntArray(2)
            mapView.getLocationInWindow(mapLocation)
            val anchorLocation = IntArray(2)
            anchor.getLocationInWindow(anchorLocation)
            // Measured at a fixed 300 dp width and at most the map height less 16 dp; the popup
            // uses the measured height when it fits, else the cap.
            val width = (300 * density).toInt()
            val maxHeight = mapView.height - (16 * density).toInt()
            scroll.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
            )
            val measuredHeight = scroll.measuredHeight
            val height = if (measuredHeight <= maxHeight) measuredHeight else maxHeight
            // true makes the window focusable, so it takes touches and key events until dismissed;
            // touches outside also dismiss it.
            val window = PopupWindow(scroll, width, height, true)
            window.isOutsideTouchable = true
            // The transparent background leaves the scroll view's own background visible.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.elevation = topPadding.toFloat()
            // x puts the popup's right edge 8 dp left of the anchor (at density 2: anchorX - 600 -
            // 16), y 8 dp below the map's top edge, both in the window coordinates read above.
            window.showAtLocation(
                anchor,
                Gravity.TOP or Gravity.START,
                anchorLocation[0] - width - bottomPadding,
                mapLocation[1] + bottomPadding
            )
        }

        fun mapOptionCheckBox(
            context: Context,
            typeface: Typeface?,
            textSize: Float,
            textColor: Int,
            preferences: SharedPreferences,
            mapView: View,
            key: String,
            label: String,
            defaultChecked: Boolean
        ): CheckBox {
            val box = CheckBox(context)
            box.text = label
            box.typeface = typeface
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            box.setTextColor(textColor)
            CompoundButtonCompat.setButtonTintList(box, ColorStateList.valueOf(ContextCompat.getColor(context, 2131099760)))
            var checked = defaultChecked
            // Accepts a stored Boolean or the exact strings "true" and "false"; anything else, or
            // no value, keeps defaultChecked.
            val stored = preferences.all[key]?.toString()?.toBooleanStrictOrNull()
            if (stored != null) {
                checked = stored
            }
            box.isChecked = checked
            // The listener gets the preferences, key and map view; the check state is set before
            // it is attached, so the initial value doesn't trigger it.
            box.setOnCheckedChangeListener(MapOptionCheckListener(preferences, key, mapView))
            return box
        }

        fun mapOptionSelector(
            context: Context,
            typeface: Typeface?,
            textSize: Float,
            textColor: Int,
            density: Float,
            preferences: SharedPreferences,
            mapView: View,
            key: String,
            title: String,
            defaultValue: String,
            options: List<Pair<*, *>>
        ): TextView {
            val view = TextView(context)
            view.setBackgroundResource(2131230893)
            view.typeface = typeface
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            view.setTextColor(textColor)
            val padding = (8 * density).toInt()
            view.setPadding(padding, 0, padding, 0)
            view.gravity = Gravity.CENTER_VERTICAL
            view.isSingleLine = true
            view.minHeight = (36 * density).toInt()
            // The label is set once here from the stored value; the click listener receives the
            // same view, key and default.
            updateOptionLabel(view, options, preferences, key, defaultValue)
            view.setOnClickListener(
                MapOptionClickListener(context, title, options, preferences, key, defaultValue, mapView, view)
            )
            return view
        }

        // Shows the label of the stored option, or the stored value itself when no option matches
        fun updateOptionLabel(
            view: TextView,
            options: List<Pair<*, *>>,
            preferences: SharedPreferences,
            key: String,
            defaultValue: String
        ) {
            // Options pair a label (first) with a value (second); the stored value is turned into
            // text before comparing, so an option whose value is the Int 0 never matches a stored
            // "0".
            val match = options.firstOrNull { it.second == (preferences.all[key]?.toString() ?: defaultValue) }
            val label = match?.first as String? ?: (preferences.all[key]?.toString() ?: defaultValue)
            view.text = label + ""
        }

        fun sectionLabel(
            context: Context,
            typeface: Typeface?,
            textSize: Float,
            textColor: Int,
            density: Float,
            text: String,
            bold: Boolean
        ): TextView {
            val view = TextView(context)
            view.text = text
            // Bold is derived from the given typeface, so the heading keeps the same family.
            view.typeface = if (bold) Typeface.create(typeface, Typeface.BOLD) else typeface
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            view.setTextColor(textColor)
            view.setPadding(0, (6 * density).toInt(), 0, (2 * density).toInt())
            return view
        }

        /**
         * Uses Trace.isEnabled when the platform has it; otherwise falls back to the reflected
         * isTagEnabled with TRACE_TAG_APP, cached after the first successful lookup.
         */
        fun isTraceEnabled(): Boolean {
            try {
                // Once the reflected method is cached this direct call is skipped and the
                // reflection path runs.
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (e: NoSuchMethodError) {
                // fall back to reflection below
            } catch (e: NoClassDefFoundError) {
                // fall back to reflection below
            }
            return try {
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
                }
                // The reflected method is static, hence the null receiver; its boxed result is
                // cast back to Boolean.
                isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // Failures inside isTagEnabled are rethrown, a RuntimeException cause as is and
                // others wrapped. Lookup failures only log and give false, leaving the cache empty
                // so the next call tries again.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                false
            }
        }

        fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
            // From API 29 suppressLayout is public and called directly.
            if (Build.VERSION.SDK_INT >= 29) {
                group.suppressLayout(suppress)
                return
            }
            // Older platforms try the same call until it throws NoSuchMethodError once, after
            // which suppression is skipped silently.
            if (layoutSuppressSupported) {
                try {
                    group.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    layoutSuppressSupported = false
                }
            }
        }

        @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
        fun getWrappedDb(refHolder: androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper.DBRefHolder, database: SQLiteDatabase): androidx.sqlite.db.framework.FrameworkSQLiteDatabase {
            val wrapped = refHolder.db
            // Reuses the stored wrapper only if it wraps this same database; otherwise a new
            // wrapper replaces it, so refHolder holds at most one wrapper at a time.
            if (wrapped != null && wrapped.isDelegate(database)) {
                return wrapped
            }
            return androidx.sqlite.db.framework.FrameworkSQLiteDatabase(database).also { refHolder.db = it }
        }

        fun addSuppressedCompat(throwable: Throwable, exception: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when passed itself, so that
            // case is skipped.
            if (throwable !== exception) {
                throwable.addSuppressed(exception)
            }
        }

        /**
         * NONE mode does no locking: the initializer may run more than once if the value is first
         * read from two threads.
         */
        fun <T> createLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

        /**
         * Wraps the exception in Result's internal failure holder; throwOnFailure is the matching
         * check that rethrows it.
         */
        @Suppress("INVISIBLE_REFERENCE")
        @JvmStatic
        fun createFailure(exception: Throwable): Any = Result.Failure(exception)

        // The name LogExportTask and ExportFolderAction use for createFailure.
        @JvmStatic
        fun wrapException(exception: Throwable): Any = createFailure(exception)

        /**
         * Values that aren't failures pass without effect.
         */
        @Suppress("INVISIBLE_REFERENCE")
        fun throwOnFailure(value: Any?) {
            if (value is Result.Failure) {
                throw value.exception
            }
        }

        @JvmStatic
        fun pairOf(first: String, second: Serializable): Pair<String, Serializable> = Pair(first, second)

        /**
         * Collections.singletonList and singleton are immutable; adding or removing throws
         * UnsupportedOperationException.
         */
        @JvmStatic
        fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

        @JvmStatic
        fun <T> singletonSetOf(element: T): Set<T> = Collections.singleton(element)

        /**
         * Nulls the half-open range fromIndex until toIndex; equal bounds clear nothing, and
         * bounds outside the array throw.
         */
        fun clearRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            for (i in fromIndex until toIndex) {
                array[i] = null
            }
        }

        @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
        fun finishListBuilder(builder: kotlin.collections.builders.ListBuilder<*>): List<*> = builder.build()

        @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
        fun finishSetBuilder(builder: kotlin.collections.builders.SetBuilder<*>): Set<*> = builder.build()

        /**
         * Bounds are checked before order, so (-1, 3, 2) reports IndexOutOfBoundsException and (3,
         * 1, 5) IllegalArgumentException.
         */
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        fun checkWindowSizeStep(size: Int, step: Int) {
            if (size <= 0 || step <= 0) {
                // The message names both only when they differ: size 0 with step 0 names the size
                // alone, size 0 with step 3 names both although step is valid.
                val message = if (size != step) "Both size $size and step $step must be greater than zero."
                else "size $size must be greater than zero."
                throw IllegalArgumentException(message)
            }
        }

        /**
         * toIndex equal to size is allowed; only larger values throw.
         */
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        // Names other callers use for the members above
        @JvmStatic
        fun isGrid(grid: String): Boolean = isValidGrid(grid)

        @JvmStatic
        fun isCallsign(call: String): Boolean = isValidCallsign(call)

        /**
         * Both isCallsign and isValidCommand forward to isValidCallsign, so a token passes
         * isValidCommand under callsign rules only.
         */
        @JvmStatic
        fun isValidCommand(token: String): Boolean = isValidCallsign(token)

        @JvmStatic
        fun sanitizeMode(mode: Int): Int = normalizeMode(mode)

        /**
         * speedFlag returns the normalized mode itself, not a table value.
         */
        @JvmStatic
        fun speedFlag(mode: Int): Int = normalizeMode(mode)

        // Transmit period in seconds of a submode
        @JvmStatic
        fun periodSeconds(mode: Int): Int = getSpeedFactor(mode)

        /**
         * Same as restartEngine: stops the service and recreates the activity.
         */
        @JvmStatic
        fun restartEngineService(fragment: Fragment) = restartEngine(fragment)

        @JvmStatic
        fun parseVersionParts(text: String): List<Int> = parseVersion(text)

        @JvmStatic
        fun parsePaletteColors(text: String): ArrayList<Int> = parsePalette(text)

        @JvmStatic
        fun createColorRamp(colors: List<Int>): IntArray = buildPalette(colors)

        @JvmStatic
        fun fallbackPalette(): IntArray = defaultPalette()

        @JvmStatic
        fun buildWaterfallPalette(): IntArray = defaultPalette()

        @JvmStatic
        fun paletteNames(context: Context): List<String> = listPalettes(context)

        /**
         * zoomLabels returns palette asset names, the same list as paletteNames.
         */
        @JvmStatic
        fun zoomLabels(context: Context): List<String> = listPalettes(context)

        @JvmStatic
        fun createLabeledRow(context: Context, density: Float, label: String, field: TextView): LinearLayout =
            labeledRow(context, density, label, field)

        @JvmStatic
        fun updateCyclingLabel(view: TextView, options: List<Pair<*, *>>, preferences: SharedPreferences, key: String, defaultValue: String) =
            updateOptionLabel(view, options, preferences, key, defaultValue)

        @JvmStatic
        fun checkRangeEnd(toIndex: Int, size: Int) = checkToIndex(toIndex, size)

        /**
         * Whitespace around the number is trimmed, so " 42 " gives 42; null or non-numeric text
         * gives null.
         */
        @JvmStatic
        fun parseIntOrNull(text: String?): Int? = text?.trim()?.toIntOrNull()

        // A signal report with its sign and two digits: 5 gives "+05", -12 gives "-12"
        @JvmStatic
        fun formatSignedNumber(value: Int): String = String.format(java.util.Locale.US, "%+03d", value)

        /**
         * Locale.US keeps the sign and ASCII digits fixed whatever the device locale; -3 gives
         * "-03".
         */
        @JvmStatic
        fun formatReport(snr: Int): String = formatSignedNumber(snr)

        // The channel choices the device with the given id cannot take (the choice list leaves them out)
        @JvmStatic
        fun getAudioDeviceChannelLabels(context: Context, deviceId: String?, isInput: Boolean): Set<String> =
            getChannelOptions(context, deviceId, isInput)

        // (id, name) of the selected input device
        @JvmStatic
        fun defaultAudioInput(context: Context): Pair<Int, String> =
            getSelectedAudioDevice(context).let { Pair(it.deviceId, it.deviceName) }

        // Drops the saved split positions, so the layout's defaults apply again
        @JvmStatic
        fun resetSavedLayout(prefs: SharedPreferences) {
            // apply() stores the removal asynchronously.
            prefs.edit()
                .remove("js8cfg_pc_split_main")
                .remove("js8cfg_pc_split_band")
                .remove("js8cfg_pc_split_call")
                .remove("js8cfg_pc_split_text")
                .remove("js8cfg_pc_split_wf")
                .apply()
        }

        // Asks before switching the tune on or off with the selected audio device, then tells the
        // engine: without tune_on the service flips its own tune state, so a second pick undoes the
        // first. running (the engine's state at the pick) only picks onDone's notice.
        @JvmStatic
        fun confirmRunToggle(context: Context, running: Boolean, onDone: (AudioDevice) -> Unit) {
            // The device is read once before the dialog, so onDone gets the one named in the
            // message even if the choice changes while it is open.
            val device = getSelectedAudioDevice(context)
            // OK starts the engine service with the tune action and then calls onDone; Cancel
            // closes the dialog without telling the engine.
            MaterialAlertDialogBuilder(context)
                .setMessage(device.deviceName)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    context.startService(
                        Intent(context, JS8EngineService::class.java)
                            .setAction("com.garnedor.example.ACTION_TUNE")
                    )
                    onDone(device)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * Prefers transitionAlpha and switches to plain alpha for good after the first
     * NoSuchMethodError; the flag lives in the companion, so one failure affects every instance
     * and the setter too.
     */
    fun getTransitionAlphaCompat(view: View): Float {
        if (transitionAlphaSupported) {
            try {
                return view.transitionAlpha
            } catch (e: NoSuchMethodError) {
                transitionAlphaSupported = false
            }
        }
        return view.alpha
    }

    /**
     * Same fallback as the getter: once the flag is cleared, writes go to alpha.
     */
    fun setTransitionAlphaCompat(view: View, alpha: Float) {
        if (transitionAlphaSupported) {
            try {
                view.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                transitionAlphaSupported = false
            }
        }
        view.alpha = alpha
    }

    /**
     * Writes View's private mViewFlags through reflection, replacing only the bits under mask 0xC.
     */
    fun setViewFlagsCompat(view: View, flags: Int) {
        if (!viewFlagsFetched) {
            try {
                // setAccessible is needed because the field is private; a platform without the
                // field leaves viewFlagsField null and writes are skipped.
                val mViewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField = mViewFlagsField
                mViewFlagsField.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFetched = true
        }
        val field = viewFlagsField
        if (field != null) {
            try {
                val oldFlag = field.getInt(view)
                // Bits 0xC of the old value are cleared and flags ORed in: old 0x1D with flags 0x4
                // gives 0x15. Bits of flags outside 0xC are ORed in as well.
                field.setInt(view, flags or (oldFlag and 0xC.inv()))
            } catch (e: IllegalAccessException) {
                // oh well, we did our best.
            }
        }
    }

    /**
     * Subclasses implement these five hooks; nothing in this class calls them.
     */
    @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
    abstract fun canHandle(keyMeta: AbstractResolvableFuture<*>, entities: AbstractResolvableFuture.Listener): Boolean

    @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
    abstract fun matchesEntries(entries: AbstractResolvableFuture<*>, oldEntries: AbstractResolvableFuture.Waiter, newEntries: AbstractResolvableFuture.Waiter): Boolean

    abstract fun handleValue(key: AbstractResolvableFuture<*>, oldValue: Any?, newValue: Any?): Boolean

    @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
    abstract fun onEntryUpdated(entry: AbstractResolvableFuture.Waiter, child: AbstractResolvableFuture.Waiter)

    @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
    abstract fun onThreadSwitched(entries: AbstractResolvableFuture.Waiter, to: Thread)
}

// Names Js8Util's first-commit lines use for classes that stand under other names
typealias UpdateCheckTask = FragmentActionTask
/**
 * Each alias lets this file construct the class on the right under the name on the left, e.g.
 * ConfigMenuAction(fragment, name, 0) builds a ConfigMenuClickListener.
 */
typealias ConfigMenuAction = ConfigMenuClickListener
typealias MapOptionCheckListener = PrefCheckListener
typealias MapOptionClickListener = DialogClickHandler

/**
 * Exposes DecodeStore's callsign and grid patterns as static fields, so isValidCallsign and
 * isValidGrid test text against the same regexes.
 */
object Js8Patterns {
    @JvmField val CALLSIGN: Regex = DecodeStore.CALLSIGN_PATTERN
    @JvmField val GRID: Regex = DecodeStore.GRID_PATTERN
}
