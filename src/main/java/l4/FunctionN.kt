package l4

import kotlin.jvm.internal.FunctionBase

/** Function type that receives all of its arguments as a single vararg array. */
interface FunctionN<R> : Function<R>, FunctionBase<R> {
    /**
     * Every call receives its arguments packed into one array, whatever their count.
     */
    fun invoke(vararg args: Any?): R
}
