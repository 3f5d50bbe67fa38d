/*
 * Packs several unrelated helpers into one class with three untyped slots, primary, secondary and
 * tertiary. The constructor fixes what the slots hold and tags the result with kind. Each method
 * casts the slots to the types its constructor stored, so it must be called only on a holder built
 * that way. The view-model lookups need the store, factory and extras form, the resource getters
 * need the Context and TypedArray form, and the widget methods need the WidgetContainer form. A
 * mismatch fails at the cast with ClassCastException or NullPointerException.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.LegacySavedStateHandleController
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.calendar.CalendarItemStyle
import app.core.DaylightState
import app.core.ViewModelHost
import app.extras.EmptyViewModelExtras
import app.extras.MutableViewModelExtras
import app.extras.ViewModelExtras
import app.layout.WidgetMeasurer
import app.measure.WidgetMeasure
import app.tasks.ContextColors
import app.shadow.DrawableCache
import app.shadow.FontCallback
import app.widgets.LayoutWidget
import app.widgets.WidgetContainer
import com.garnedor.example.service.NavHelper
import app.tasks.FontLoader
import app.receiver.DeepLinkRequest
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds up to three values whose meaning depends on [kind], which is set by the constructor used.
 */
class StateHolder : DeepLinkRequest {

    /**
     * Tag set by the constructor: 0 for the Runnable form, 3 for view models, 4 for location, 6
     * for styled attributes and 8 for widget measuring. The Uri form and the Int form take it from
     * the caller.
     */
    var kind: Int = 0
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null


    /**
     * Deep-link form: the slots hold the uri, action and mime type, and toString formats them only
     * when kind is 5.
     */
    constructor(uri: Uri?, action: Any?, mimeType: Comparable<*>?, kind: Int) {
        this.kind = kind
        this.primary = uri
        this.secondary = action
        this.tertiary = mimeType
    }

    /**
     * Ends up with EmptyViewModelExtras as the creation extras.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, 0)

    /**
     * Any kind but 7 starts an empty style list and an AnimationListener bound to this holder,
     * both of which addAnimation relies on. Kind 7 leaves all three slots null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> Unit
            else -> {
                primary = ArrayList<CalendarItemStyle>()
                secondary = null
                tertiary = AnimationListener(2, this)
            }
        }
    }

    /**
     * getViewModel reads the store from primary, the factory from secondary and the default extras
     * from tertiary.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: ViewModelExtras) {
        kind = 3
        primary = store
        secondary = factory
        tertiary = defaultCreationExtras
    }

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, flags: Int) :
        this(store, factory, EmptyViewModelExtras.instance)

    constructor(runnable: Runnable) {
        kind = 0
        secondary = CopyOnWriteArrayList<Any>()
        tertiary = HashMap<Any, Any>()
        primary = runnable
    }

    constructor(context: Context, typedArray: TypedArray) {
        kind = 6
        primary = context
        secondary = typedArray
    }

    constructor(context: Context, locationManager: LocationManager) {
        kind = 4
        tertiary = DaylightState()
        primary = context
        secondary = locationManager
    }

    /**
     * Measuring form: primary is the list refilled by collectWrapChildren, and secondary is the
     * one WidgetMeasure reused by every measureWidget call. tertiary is the root that
     * applyDimensions lays out.
     */
    constructor(container: WidgetContainer) {
        kind = 8
        primary = ArrayList<LayoutWidget>()
        secondary = WidgetMeasure()
        tertiary = container
    }

    constructor(host: ViewModelHost) :
        this(host.viewModelStore, host.defaultViewModelProviderFactory, host.defaultViewModelCreationExtras)

    /**
     * Owners that supply default creation extras pass them through; any other owner gets empty
     * extras.
     */
    constructor(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory) : this(
        owner.viewModelStore,
        factory,
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else EmptyViewModelExtras.instance
    )


    override fun getNullValue(): Any? {
        return null
    }

    override fun release() {
    }



    override fun getUri(): Uri? {
        val out = primary as Uri?
        return out
    }

    override fun getDataUri(): Uri? {
        val out = tertiary as Uri?
        return out
    }



    /**
     * The shared listener is registered on the animator before the pair is stored, so every
     * animator added through this holder reports to the same listener.
     */
    fun addAnimation(animation: IntArray, iterator: ValueAnimator) {
        val newObj = CalendarItemStyle(animation, iterator)
        iterator.addListener(tertiary as AnimationListener)
        (primary as ArrayList<CalendarItemStyle>).add(newObj)
    }

    /**
     * Keys by canonical name, so two calls with the same class share one instance. Local and
     * anonymous classes have no canonical name and are rejected.
     */
    fun getViewModel(modelClass: Class<out ViewModel>): ViewModel {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return getViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    /**
     * Returns the stored instance when it is of modelClass; otherwise it creates one and stores it
     * under key. Example: if key holds a model of another class, the new model replaces it and the
     * old one gets onCleared.
     */
    fun getViewModel(modelClass: Class<out ViewModel>, key: String): ViewModel {
        val store = primary as ViewModelStore
        val viewModels = store.map
        val viewModel = viewModels[key]
        val factory = secondary as ViewModelProvider.Factory
        if (modelClass.isInstance(viewModel)) {
            // An existing instance gets its saved state handle attached again when the factory supports it
            val savedStateFactory = factory as? SavedStateViewModelFactory
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.lifecycle
                if (lifecycle != null) {
                    LegacySavedStateHandleController.attachHandleIfNeeded(
                        viewModel!!, savedStateFactory.savedStateRegistry!!, lifecycle
                    )
                }
            }
            return viewModel as ViewModel
        }
        // The defaults are copied so the key can be added without changing the shared extras; the
        // factory can read the key through VIEW_MODEL_KEY.
        val extras = MutableViewModelExtras(tertiary as ViewModelExtras)
        extras.map[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
        val created = try {
            factory.create(modelClass, extras)
        } catch (e: AbstractMethodError) {
            factory.create(modelClass)
        }
        // put returns whatever the key held before, and that displaced model is cleared.
        viewModels.put(key, created)?.onCleared()
        return created
    }

    /**
     * Resolves a referenced resource through ContextColors first. It falls back to the
     * TypedArray's own value when the attribute is absent, holds no resource id, or the lookup
     * returns null.
     */
    fun getColorStateList(resid: Int): ColorStateList? {
        val typedArray = (secondary as TypedArray)
        var out: ColorStateList?
        if (typedArray.hasValue(resid)) {
            val resourceId = typedArray.getResourceId(resid, 0)
            if (resourceId != 0) {
                out = ContextColors.getColorStateList(primary as Context, resourceId)
                if (out != null) {
                    return out
                }
            }
        }
        out = typedArray.getColorStateList(resid)
        return out
    }

    /**
     * Unlike getColorStateList, a nonzero resource id returns the NavHelper result as it is, even
     * null. The TypedArray value is read directly only when there is no resource id.
     */
    fun getDrawable(resid: Int): Drawable? {
        (secondary as TypedArray).let {
            var out: Drawable?
            if (it.hasValue(resid)) {
                val resourceId = it.getResourceId(resid, 0)
                if (resourceId != 0) {
                    out = NavHelper.getDrawable(primary as Context, resourceId)
                    return out
                }
            }
            out = it.getDrawable(resid)
            return out
        }
    }

    /**
     * Returns null unless the attribute names a resource, with no fallback to an inline value. The
     * lookup is synchronized on the shared DrawableCache instance.
     */
    fun getCachedDrawable(resid: Int): Drawable? {
        var out: Drawable? = null
        if ((secondary as TypedArray).hasValue(resid)) {
            val resourceId = (secondary as TypedArray).getResourceId(resid, 0)
            if (resourceId != 0) {
                val drawableCache: DrawableCache = DrawableCache.get()
                synchronized(drawableCache) {
                    out = drawableCache.resourceManager.getDrawable((primary as Context), resourceId, true)
                }
            }
        }
        return out
    }

    /**
     * Returns null for a missing font resource or a restricted context. The TypedValue is created
     * once and kept in tertiary, so later calls reuse it as scratch space.
     */
    fun getFont(index: Int, style: Int, callback: FontCallback?): Typeface? {
        val resid = (secondary as TypedArray).getResourceId(index, 0)
        if (resid == 0)
            return null
        if (tertiary == null)
            tertiary = TypedValue()
        val value = (tertiary as TypedValue)
        val context = (primary as Context)
        if (context.isRestricted)
            return null
        return FontLoader.loadFont(context, resid, value, style, callback, true, false)
    }




    /**
     * Copies the widget's behaviors and size into the one shared WidgetMeasure and lets measurer
     * fill in the results. It then writes size and baseline back to the widget and returns whether
     * the measurer asked for a solver pass.
     */
    fun measureWidget(strategy: Int, widget: LayoutWidget, measurer: WidgetMeasurer): Boolean {
        val behaviors = widget.dimensionBehaviors
        val measure = secondary as WidgetMeasure
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.getWidth()
        measure.verticalDimension = widget.getHeight()
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = strategy
        val horizontalMatch = measure.horizontalBehavior == 3
        val verticalMatch = measure.verticalBehavior == 3
        // A ratio counts only along an axis whose behavior is 3.
        val horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f
        val matchDefaults = widget.resolvedMatchConstraintDefault
        // Example: behaviors 3 and 2, ratio 1.5 and resolved defaults 4 and 0 pass a horizontal
        // behavior of 1 to the measurer, while the vertical stays 2.
        if (horizontalUseRatio && matchDefaults[0] == 4) {
            measure.horizontalBehavior = 1
        }
        if (verticalUseRatio && matchDefaults[1] == 4) {
            measure.verticalBehavior = 1
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.setBaselineDistance(measure.measuredBaseline)
        // Strategy is reset so the shared measure does not carry it into its next use.
        measure.measureStrategy = 0
        return measure.measuredNeedsSolverPass
    }
    /**
     * Recycles the TypedArray; no resource getter on this holder may be called after this.
     */
    fun recycle2() {
        (secondary as TypedArray).recycle()
    }

    /**
     * Clears the minimum sizes while width and height are set, then restores them with negatives
     * clamped to 0; for example, a stored minWidth of -5 comes back as 0. Layout runs on the root
     * held in tertiary, not on the container argument.
     */
    fun applyDimensions(container: WidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight

        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)
        container.minWidth = if (minWidth < 0) 0 else minWidth
        container.minHeight = if (minHeight < 0) 0 else minHeight
        val root = tertiary as WidgetContainer
        root.pass = pass
        root.layout()
    }

    /**
     * Rebuilds the list from scratch, keeping a child when either of its dimension behaviors is 3.
     * The dependency graph is flagged so that it is rebuilt before its next use.
     */
    fun collectWrapChildren(container: WidgetContainer) {
        val widgets = primary as ArrayList<LayoutWidget>
        widgets.clear()
        val size = container.children.size
        for (i in 0 until size) {
            val widget = container.children[i] as LayoutWidget
            val behaviors = widget.dimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                widgets.add(widget)
            }
        }
        container.dependencyGraph.needsRebuild = true
    }

    override fun toString(): String {

        // Only kind 5 gets the deep-link format, such as NavDeepLinkRequest{ uri=... action=... },
        // with null parts left out. Every other kind uses the inherited toString.
        when (kind) {
            5 -> {
                val s = StringBuilder()
                s.append("NavDeepLinkRequest{")
                if (getUri() != null) {
                    s.append(" uri=")
                    s.append(getUri().toString())
                }
                if (secondary != null) {
                    s.append(" action=")
                    // secondary and tertiary are cast to String here, so a kind 5 holder must keep
                    // String values there.
                    s.append(secondary as String?)
                }
                if (tertiary != null) {
                    s.append(" mimetype=")
                    s.append(tertiary as String?)
                }
                s.append(" }")
                return s.toString()
            }
        }
        return super.toString()
    }
    override fun getClipDescription(): ClipDescription? {

                val clipDescription = secondary as ClipDescription?
                return clipDescription

    }
    companion object {
        var instance: StateHolder? = null

        /**
         * The returned holder owns a fresh TypedArray with default style resource 0; call recycle2
         * when done with it.
         */
        @JvmStatic
        fun obtainStyledAttributes(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): StateHolder {
            return StateHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }
    }
}
