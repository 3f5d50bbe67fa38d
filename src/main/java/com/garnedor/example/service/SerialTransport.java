package com.garnedor.example.service;

/** How a serial rig line (RTS/DTR PTT) is reached. */
public enum SerialTransport {
    USB,
    BLUETOOTH
}
