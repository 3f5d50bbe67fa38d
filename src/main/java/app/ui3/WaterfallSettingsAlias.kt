package app.ui3

/** The waterfall/filter/drift settings panel under the name the main screen's Kotlin uses. */
typealias WaterfallSettingsController = SettingsController
