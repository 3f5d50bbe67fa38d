    // ---- rig: serial bridges, open results and their errors (the rig/serial tasks call these) ----

    /** The Bluetooth and USB serial bridges a rig or RTS PTT port is opened on. */
    public BluetoothSerialBridge bluetoothSerialBridge;
    public UsbSerialBridge usbSerialBridge;
    /** How the RTS PTT port is reached, once it opened. */
    public SerialTransport rtsTransport;
    public boolean rigOpen, rtsPortOpen, lastOpenFailed, hamlibOpenPending, rigFailed;
    public boolean catConnected, catError, qmxConnected, truSdxStarting;
    /** The UV-Pro session whose audio counts (its sink's tag). */
    public int activeSessionId;
    /** UV-Pro connections open (the session's disconnect task counts them down). */
    public static final AtomicInteger engineTasks = btechConnectionCount;

    /** A Hamlib open result of an older connect attempt is stale: a rig it opened is closed again. */
    public boolean isStaleRigOpen(int generation, boolean opened, HamlibRigControl rig) {
        if (isCurrentGeneration(generation)) {
            hamlibOpenPending = false;
            return false;
        }
        if (opened && rig != null && rig != hamlib) {
            rig.close();
        }
        return true;
    }

    public void onRigOpened() {
        rigControlFailed = rigFailed = false;
        updateRigStatus(true);
        pollRigFrequency();
    }

    /** A rig open failed: shown once, not again for the retries that fail the same way. */
    public void reportRigError(String message) {
        rigControlFailed = true;
        updateRigStatus(false);
        if (lastOpenFailed) {
            Log.w(TAG, message);
        } else {
            pendingRigError = message;
            send(new Intent(PREFIX + "ACTION_RIG_ERROR").putExtra("error_message", message));
        }
    }

    public void onRtsPortOpened(EngineState params) {
        rigControlFailed = false;
        Log.i(TAG, "RTS PTT port ready at " + params.baudRate + " baud");
        updateRigStatus(true);
    }

    public void reportRtsError(String message) {
        reportRigError(message);
    }

    public void reportPttError(int generation, String message) {
        failTx(generation, message);
    }

    public void reportTruSdxError(int generation, String message) {
        truSdxStarting = false;
        onRigConnectFailed(generation, message);
    }

    /** QMX CAT open requests are rig connect attempts: the request id is the attempt's generation. */
    public boolean isCurrentRequest(int requestId) {
        return isCurrentGeneration(requestId);
    }

    public void onCatConnected(int requestId) {
        qmxConnected = true;
        onRigConnected(requestId);
    }

    public void failRequest(int requestId, String message) {
        catConnected = false;
        catError = true;
        onRigConnectFailed(requestId, message);
    }

    /** Sends a status line (kind "cat": the rig connect check) with whether it is connected. */
    public void postStatus(String kind, boolean ok, boolean error, String text) {
        send(new Intent(PREFIX + "ACTION_RIG_STATUS").putExtra("rig_connected", ok).putExtra("status_kind", kind).putExtra("status_text", text));
        if (error) {
            reportError(text);
        }
    }

    /** Stops the engine and lets the rig go (before the service stops itself). */
    public void releaseResources() {
        stopEngine(true);
        disconnectRadio();
    }
