package app.receiver;

/** Appends a log line to ALL.TXT (kind 6), after its round header when there is one. */
public final class LogWriteTask implements Runnable {
    public final String header;
    public final MessageLogWriter writer;
    public final String line;
    public final int kind;

    public LogWriteTask(String header, MessageLogWriter writer, String line, int kind) {
        this.header = header;
        this.writer = writer;
        this.line = line;
        this.kind = kind;
    }

    @Override
    public void run() {
        writer.append((header != null ? header + "\n" : "") + line + "\n");
    }
}
