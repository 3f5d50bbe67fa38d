/*
 * Packs many small zero-argument callbacks into one Function0: ids picks the branch and ps is the
 * single captured argument, which each branch casts to the type it needs. The branches cover
 * view-model and factory setup, building and restoring a navigation controller for a host
 * fragment, mapping stored call data, preference writes and a permission check. Results come back
 * as Any?, so callers cast them, and branches run only for side effects return Unit. A mismatched
 * ps type fails with ClassCastException.
 */
package app.tasks2

import android.app.Application
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import android.widget.CheckBox
import androidx.lifecycle.P_2
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.NavHostFragment
import app.ui.StateHolder
import app.ui3.CallDetail
import app.ui3.DisplayLayout
import app.ui3.SettingsController
import app.data.messages.MessageRepository
import app.fragment.DatabaseRefHolder
import app.fragment.HostFragment
import app.fragment.MessageDatabaseHolder
import app.inbox.InboxSource
import app.navigation.ActivityStoreEntries
import app.navigation.BackStackViewModel
import app.navigation.GraphInflater
import app.navigation.NavigationController
import app.navigation.SavedBackStackEntry
import app.screens.DialogScreenNavigator
import app.screens.FragmentScreenNavigator
import app.shadow.PrefsNames
import app.support.StateProvider
import app.tasks.ContextColors
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import com.garnedor.example.js8ui.Js8InboxFragment
import com.garnedor.example.js8ui.Js8MapFragment
import com.garnedor.example.js8ui.Js8MenuFragment
import com.garnedor.example.ui.SettingsFragment
import kotlin.jvm.internal.Lambda

/** An operation that produces an output value when invoked.  */
class TaskRunner(val ids: Int, val ps: Any?) : Lambda<Any?>(0), Function0<Any?> {
    /** Invokes this function.  */
    override fun invoke(): Any? {


        when (ids) {
            // Returns the captured value unchanged.
            0 -> return ps
            1 -> {
                val f = ps as String
                return ViewerElementsHolder(1, f)
            }
            2 -> {
                // Fetches the SavedStateHandlesVM under a fixed key through a P_2 factory,
                // creating it and storing it in the owner's store on first use.
                val owner = ps as ViewModelStoreOwner
                return StateHolder(owner, P_2()).getViewModel(
                    SavedStateHandlesVM::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM"
                ) as SavedStateHandlesVM

            }
            3 -> {
                val owner = (ps as ActivityStoreEntries)
                val context = owner.context
                val applicationContext = context?.applicationContext
                // application is null when there is no application context or it is not an
                // Application.
                val application = (applicationContext as? Application)
                val bundle = owner.arguments
                val activityViewModel = SavedStateViewModelFactory(application, owner, bundle)
                return activityViewModel
            }
            4 -> {
                // Builds a NavigationController for the host fragment, then wires the lifecycle,
                // the back-stack view model, the navigators, saved state and the graph, in that
                // order.
                val host = (ps as NavHostFragment)

                val context = host.context
                    ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                val controller = NavigationController(context)
                // Moves the controller's lifecycle observer from any previous owner onto the host,
                // so the controller follows only the host's lifecycle.
                if (host != controller.lifecycleOwner) {
                    val previousOwner = controller.lifecycleOwner
                    val observer = controller.lifecycleObserver
                    if (previousOwner != null) {
                        previousOwner.lifecycle?.removeObserver(observer)
                    }
                    controller.lifecycleOwner = host
                    host.lifecycle.addObserver(observer)
                }
                val store = host.viewModelStore
                val current = controller.viewModel
                val factory = BackStackViewModel.FACTORY
                // The first getViewModel call creates the BackStackViewModel and stores it in the
                // host's store, so the second call returns that same instance.
                if (current != StateHolder(store, factory, 0).getViewModel(BackStackViewModel::class.java) as BackStackViewModel) {
                    // The view model may change only while the back queue is empty.
                    if (controller.backQueue.isNotEmpty()) {
                        throw IllegalStateException("ViewModelStore should be set before setGraph call")
                    }
                    controller.viewModel =
                        StateHolder(store, factory, 0).getViewModel(BackStackViewModel::class.java) as BackStackViewModel
                }
                val dialogNavigator = DialogScreenNavigator(host.requireContext(), host.childFragmentManager)
                val navigators = controller.navigatorProvider
                navigators.addNavigator(dialogNavigator)
                val navigatorContext = host.requireContext()
                val fragmentManager = host.childFragmentManager
                val hostId = host.id
                // A host without a usable id, 0 or -1, falls back to a fixed container id.
                val containerId = if (hostId == 0 || hostId == -1) 2131362335 else hostId
                navigators.addNavigator(FragmentScreenNavigator(navigatorContext, fragmentManager, containerId))

                val savedNavState = host.savedStateRegistry
                    .consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                // Restoring runs only when the registry has state saved under this key.
                if (savedNavState != null) {
                    // The class loader must be set before the parcelable arrays are read, so that
                    // the saved entries can be unparceled.
                    savedNavState.classLoader = context.classLoader
                    controller.navigatorStateToRestore =
                        savedNavState.getBundle("android-support-nav:controller:navigatorState")
                    controller.backStackToRestore =
                        savedNavState.getParcelableArray("android-support-nav:controller:backStack")
                    val backStackStates = controller.backStackStates
                    backStackStates.clear()
                    val destIds = savedNavState.getIntArray("android-support-nav:controller:backStackDestIds")
                    val backStackIds = savedNavState.getStringArrayList("android-support-nav:controller:backStackIds")
                    // Destination ids and back stack ids are paired by position, so backStackIds
                    // needs an entry for each destId.
                    if (destIds != null && backStackIds != null) {
                        var index = 0
                        for (destId in destIds) {
                            controller.backStackMap[destId] = backStackIds[index]
                            index++
                        }
                    }
                    val stateIds = savedNavState.getStringArrayList("android-support-nav:controller:backStackStates")
                    if (stateIds != null) {
                        // Each saved id keeps its entries under a key with the id appended; ids
                        // whose array is missing are skipped.
                        for (id in stateIds) {
                            val states = savedNavState.getParcelableArray(
                                "android-support-nav:controller:backStackStates:$id"
                            )
                            if (states != null) {
                                val entries = ArrayDeque<SavedBackStackEntry>(states.size)
                                for (state in states) {
                                    entries.addLast(state as SavedBackStackEntry)
                                }
                                backStackStates[id] = entries
                            }
                        }
                    }
                    controller.deepLinkHandled =
                        savedNavState.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                // Registering providers under the same keys writes the controller state and the
                // graph id back whenever the registry saves.
                host.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:navControllerState", StateProvider(2, controller)
                )
                val savedGraphState = host.savedStateRegistry
                    .consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                // A graph id restored from saved state overrides the one the host already had.
                if (savedGraphState != null) {
                    host.graphId = savedGraphState.getInt("android-support-nav:fragment:graphId")
                }
                host.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:graphId", StateProvider(3, host)
                )
                val graphId = host.graphId
                val navInflater = controller.navInflater
                var startDestinationArgs: Bundle? = null
                // A nonzero graph id is inflated with no start arguments. Otherwise the graph id
                // and start destination args come from the arguments, and if neither source has a
                // graph id, no graph is set.
                if (graphId != 0) {
                    controller.setGraph((navInflater.value as GraphInflater).inflate(graphId), null)
                } else {
                    val arguments = host.arguments
                    var argumentGraphId = 0
                    if (arguments != null) {
                        argumentGraphId = arguments.getInt("android-support-nav:fragment:graphId")
                    }
                    if (arguments != null) {
                        startDestinationArgs = arguments.getBundle("android-support-nav:fragment:startDestinationArgs")
                    }
                    if (argumentGraphId != 0) {
                        controller.setGraph((navInflater.value as GraphInflater).inflate(argumentGraphId), startDestinationArgs)
                    }
                }
                return controller
            }
            5 -> {
                val viewModel = (ps as MainActivity).js8ActivityViewModel
                // Produces one CallDetail per stored entry, in the order the store's map yields
                // its values.
                return viewModel.store.map.values.map {
                    CallDetail(
                        it.call
                        , it.grid, it.snr, it.offset, it.utcMs, it.tdrift, it.submode, it.cqMs, it.ackMs, it.through)
                }
            }
            6 -> {
                return (ps as MessageRepository).create()
            }
            7 -> {
                return InboxSource.shared.get((ps as Js8InboxFragment).requireContext())
            }

            8 -> {
                val root = (ps as SettingsController).root
                val checkBox = root.findViewById<CheckBox>(R.id.js8cfg_debug_log_to_file)
                // Unchecks the log-to-file box when the view is present; a missing view is
                // ignored.
                checkBox?.isChecked = false
                return Unit
            }
            9 -> return (ps as Js8MapFragment).requireContext().let {
                // Mode 0 is Context.MODE_PRIVATE.
                it.getSharedPreferences(PrefsNames.defaultName(it), 0)
            }
            10 -> {
                // finish returns Unit, so this branch returns Unit.
                return (ps as Js8MenuFragment).requireActivity().finish()
            }
            11 -> {
                val dl = ps as DisplayLayout

                // apply stores the five split positions in memory at once and writes them to disk
                // asynchronously.
                dl.prefs.edit()
                    .putFloat("js8cfg_pc_split_band", dl.bandSplitPx)
                    .putFloat("js8cfg_pc_split_call", dl.callSplitPx)
                    .putFloat("js8cfg_pc_split_text", dl.textSplitPx)
                    .putFloat("js8cfg_pc_split_main", dl.mainSplitPx)
                    .putFloat("js8cfg_pc_split_wf", dl.waterfallSplitPx)
                    .apply()
                return Unit
            }

            12 -> {
                val config = ps as HostFragment
                // The reference starts empty and is handed to the helper.
                val cancelRef = DatabaseRefHolder()
                cancelRef.value = null
                val helper: SQLiteOpenHelper =
                    MessageDatabaseHolder(config.context, config.name, cancelRef, config.callback)
                helper.setWriteAheadLoggingEnabled(config.writeAheadLogging)
                return helper
            }
            else -> {
                val f = ps as SettingsFragment
                val context = f.context
                if (context != null) {
                    // 0 is PackageManager.PERMISSION_GRANTED: with the permission the fragment's
                    // handler runs directly, otherwise the launcher asks for it. A detached
                    // fragment does nothing.
                    if (ContextColors.checkSelfPermission(
                            context,
                            "android.permission.ACCESS_FINE_LOCATION"
                        ) == 0
                    ) {
                        f.onLocationPermissionGranted()
                    } else {
                        f.locationPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION")
                    }
                }
                return Unit

            }

        }
    }
}
