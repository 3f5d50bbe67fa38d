package mainui

/** The transmit queue as the main screen judges it: switched on, paused, stopped, items waiting. */
data class TxQueueState(val enabled: Boolean, val paused: Boolean, val pending: Int, val stopped: Boolean)
