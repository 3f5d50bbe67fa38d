package com.garnedor.example.service;

/**
 * The station a report names (MessageEntity's default kind copies the normalized call, grid and
 * antenna onto it when they change).
 */
public final class StationReport {
    public String callsign, grid, antenna;
}
