package l4

import kotlin.jvm.internal.p_2
import x3.d_2

/** Function type that receives all of its arguments as a single vararg array. */
interface x_2<R> : d_2<R>, p_2<R> {
    /**
     * Every call receives its arguments packed into one array, whatever their count.
     */
    fun invoke(vararg args: Any?): R
}
