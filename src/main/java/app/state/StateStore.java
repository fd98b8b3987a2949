/*
 * Process-wide event bus built on a kotlinx MutableSharedFlow with no replay and no extra buffer.
 * emit therefore suspends until every active collector has taken the value, and values emitted
 * with no collectors are dropped. Writers call emit through the singleton INSTANCE from a
 * coroutine.
 */
package app.state;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.Unit;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class StateStore {
    public static final StateStore INSTANCE;
    /**
     * Read-only view handed to collectors, so they cannot emit.
     */
    private static final SharedFlow stateFlow;
    public static final int bufferSize = 8;
    private static final MutableSharedFlow sharedFlow;

    private StateStore() {
        super();
    }

    public final SharedFlow getStateFlow() {
        return stateFlow;
    }
    public final Object emit(Object state, Continuation continuation){
        final Object data = this.sharedFlow.emit(state, continuation);
        // A suspended emit hands back the suspension marker, which is passed on unchanged.
        if (data == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return data;
        }
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new StateStore();
        final MutableSharedFlow mutableFlow = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        sharedFlow = (MutableSharedFlow) mutableFlow;
        stateFlow = FlowKt.asSharedFlow((MutableSharedFlow) mutableFlow);
    }
}
