package com.garnedor.example.service

// The names the rig tasks give the rig classes: the truSDX serial control is the RigController, the
// BTech UV-Pro control its Bluetooth session, and a Hamlib open result HamlibOpenResultTask.
typealias TruSdxSerialControl = RigController
typealias BtechUvProControl = UvProSession
typealias OpenResultTask = HamlibOpenResultTask
