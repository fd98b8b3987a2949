package net.rentarex;

import kotlinx.coroutines.flow.Flow;

/**
 * Resolves an Flow from one input code string.
 */
public interface CodeSource {
    Flow<Boolean> fetchByCode(String input);
}
