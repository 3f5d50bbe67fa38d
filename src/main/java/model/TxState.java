package model;

/** The transmit queue's state as the screens show it (ACTION_TX_STATE "tx_state" extra). */
public enum TxState {
    IDLE,
    QUEUED,
    TRANSMITTING
}
