package com.garnedor.example.service;

/** A serial port picked for the rig: its port index and the path Hamlib opens it by. */
public final class SerialSelection {
    public final int port, portIndex;
    public final String path;

    public SerialSelection(int port, String path) {
        this.port = port;
        this.portIndex = port;
        this.path = path;
    }
}
