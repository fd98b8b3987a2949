package ads;

/**
 * While active, the player adapter does not tell its AdReadiness that content is ready.
 */
public interface BufferGuard {
    boolean isActive();
}
