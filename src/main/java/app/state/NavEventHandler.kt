package app.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The app-wide bus of [NavEvent]s (one instance in the Koin container). Events are not replayed:
 * only collectors present when an event is sent receive it.
 */
class NavEventHandler : Flow<NavEvent> {
    private val events = MutableSharedFlow<NavEvent>()

    suspend fun send(event: NavEvent) {
        events.emit(event)
    }

    override suspend fun collect(collector: FlowCollector<NavEvent>) {
        events.collect(collector)
    }
}
