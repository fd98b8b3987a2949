package monitoring;

/**
 * Client of the monitoring service that sessions are opened on. ConvivaManager keeps one
 * registered through registerClient; no session is opened through it in this build.
 */
public class MonitoringClient {
}
