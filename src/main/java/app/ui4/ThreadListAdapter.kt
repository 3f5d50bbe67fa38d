/*
 * Fills list rows with conversation summaries taken by position from d.f: e inflates a row and
 * wraps it in a DecodeViewHolder, and d binds one item into it. The holder's views are used for
 * other data than their names: messageView shows the callsign, frequencyView the message text,
 * snrView a time label and timeView the unread badge. Click handlers are read only when a click
 * happens, so they can be set or swapped after rows are bound.
 */
package app.ui4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnedor.example.R
import app.data.messages.ConversationItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class ThreadListAdapter(callback: DiffUtil.ItemCallback<ConversationItem>) : ListAdapter<ConversationItem, RecyclerView.ViewHolder>(callback) {
    
    @JvmField var clickHandler: ConversationActionHandler? = null
    @JvmField var longClickHandler: ConversationActionHandler? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item, parent, false)
        return DecodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val decodeHolder = holder as DecodeViewHolder
        val conversation = getItem(position) as ConversationItem
        
        // Set callsign
        decodeHolder.messageView.text = conversation.callsign
        
        // Set callsign initial
        val initial = if (conversation.callsign.contains("@")) {
            "@"
        } else {
            // An empty callsign shows "?", and "k1abc" shows "K".
            conversation.callsign.firstOrNull()?.uppercase() ?: "?"
        }
        decodeHolder.callsignView.text = initial
        
        decodeHolder.frequencyView.text = conversation.lastMessage
        
        // Show timestamp
        val currentTime = System.currentTimeMillis()
        val messageTime = conversation.lastTimestamp
        val timeDiff = currentTime - messageTime
        val todayStart = getTodayStart()
        
        // Branches are tried in order. A time since local midnight shows the clock time. A time in
        // the 24 hours before midnight shows the yesterday string. A time under seven days
        // (604800000 ms) before now shows the weekday name. Anything older shows the date. A
        // message from three days ago falls through to the weekday branch.
        val timeText = when {
            messageTime >= todayStart -> {
                // Today - show time
                decodeHolder.timeFormat.format(Date(messageTime))
            }
            messageTime >= todayStart - 86400000 -> {
                // Yesterday
                decodeHolder.itemView.context.getString(R.string.conversation_yesterday) 
            }
            timeDiff < 604800000 -> {
                // Within the last week - show day name
                SimpleDateFormat("EEEE", Locale.getDefault()).format(Date(messageTime))
            }
            else -> {
                // Older - show date
                decodeHolder.dateFormat.format(Date(messageTime))
            }
        }
        
        decodeHolder.snrView.text = timeText
        
        // Show unread count
        val unreadCount = conversation.unreadCount
        if (unreadCount > 0) {
            decodeHolder.timeView.visibility = View.VISIBLE
            // Counts above 99 are capped, so 150 shows "99+".
            decodeHolder.timeView.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        } else {
            decodeHolder.timeView.visibility = View.GONE
        }
        
        // Make text bold if there are unread messages
        decodeHolder.messageView.paint.isFakeBoldText = unreadCount > 0
        
        // Set click listeners
        decodeHolder.itemView.setOnClickListener {
            clickHandler?.invoke(conversation)
        }
        
        decodeHolder.itemView.setOnLongClickListener {
            // With no long-click handler this returns false, leaving the long press unconsumed.
            longClickHandler?.invoke(conversation) as? Boolean ?: false
        }
    }
    
    /**
     * Start of the current day at local midnight in the default time zone, in epoch milliseconds.
     */
    private fun getTodayStart(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
