/*
 * The N3FJP logger's TCP client (Js8Api.emptyRecord): text is the client's text buffer, empty at
 * start. Sending QSOs and commands to the logger is a later issue's job.
 */
package app.tasks;

public final class TcpSender {
    public volatile String text;
}
