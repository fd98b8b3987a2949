package app.state;

import coroutines.Continuation;

import intrinsics.CoroutineSingleton;

import core.UnitValue;

import flow.Flows;
import flow.MutableSharedFlow;
import flow.SharedFlow;
import flow.SharedFlows;

public final class StateStore {
    public static final StateStore INSTANCE;
    private static final SharedFlow stateFlow;
    public static final int bufferSize = 8;
    private static final MutableSharedFlow sharedFlow;

    private StateStore() {
        super();
    }

    /**
     * A read-only view of the same flow that emit writes to, so collectors see every emitted
     * state.
     */
    public final SharedFlow getStateFlow() {
        return stateFlow;
    }
    /**
     * Suspends until the state is delivered, then returns the unit value. The suspension marker is
     * passed on as the comment below states.
     */
    public final Object emit(Object state, Continuation continuation){
        final Object data = this.sharedFlow.emit(state, continuation);
        // A suspended emit hands back the suspension marker, which is passed on unchanged.
        if (data == CoroutineSingleton.getCoroutineSuspended()) {
            return data;
        }
        return UnitValue.INSTANCE;
    }

    static {
        INSTANCE = new StateStore();
        // The arguments are passed as given and are not explained here.
        final MutableSharedFlow mutableFlow = SharedFlows.mutableSharedFlow(0, 0, null, 7, null);
        sharedFlow = (MutableSharedFlow) mutableFlow;
        stateFlow = Flows.asSharedFlow((MutableSharedFlow) mutableFlow);
    }
}
