package model;

/** The engine service's state as the screens show it (ACTION_ENGINE_STATE "state" extra). */
public enum EngineState {
    STOPPED,
    STARTING,
    RUNNING,
    ERROR
}
