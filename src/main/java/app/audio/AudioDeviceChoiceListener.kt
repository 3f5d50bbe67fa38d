package app.audio

// The name Js8Util's device picker uses for the listener that stores the chosen device
typealias AudioDeviceChoiceListener = app.ui4.AudioDeviceClickListener
