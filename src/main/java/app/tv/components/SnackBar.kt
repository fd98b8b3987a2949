package app.tv.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shows the text of [sText] as a snackbar at the bottom of the screen whenever it becomes
 * non-empty, then clears it so the same message can be shown again.
 */
@Composable
fun showSnackBar(sText: MutableState<String>) {
    val hostState = remember { SnackbarHostState() }
    val text = sText.value
    LaunchedEffect(text) {
        if (text.isNotEmpty()) {
            hostState.showSnackbar(text)
            sText.value = ""
        }
    }
    Box(Modifier.fillMaxSize()) {
        SnackbarHost(hostState, Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp))
    }
}
