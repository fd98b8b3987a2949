package net.rentarex;

import kotlinx.coroutines.flow.Flow;

/**
 * Resolves an Flow from one input code string.
 */
public interface LogoutRepository {
    Flow<Boolean> fetchByCode(String input);
}
