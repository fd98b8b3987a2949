/*
 * Pairs a readiness check with a call that signals readiness.
 */
package ads;

public interface AdReadiness {
    boolean isReady();
    void notifyReady();
}
