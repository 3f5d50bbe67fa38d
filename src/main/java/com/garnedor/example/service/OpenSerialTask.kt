/*
 * Tries to open the rig's serial port at the given path and baud rate, then posts the result,
 * tagged with the request id, to the service's main handler.
 */
package com.garnedor.example.service

import com.garnedor.core.HamlibRigControl

internal class OpenSerialTask(
    private val rig: HamlibRigControl?,
    private val baud: Int,
    private val path: String,
    private val service: JS8EngineService,
    private val requestId: Int
) : Runnable {
    override fun run() {
        // A null rig gives false without any open attempt, and the result is still posted.
        val result = rig?.openSerialPath(baud, path, 0, 0, 0, "None") ?: false
        service.mainHandler.post(OpenResultTask(service, requestId, result, rig, baud, path, 0))
    }
}
