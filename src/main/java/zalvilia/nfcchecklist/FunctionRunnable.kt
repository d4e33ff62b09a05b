/*
 * Adapts a no-argument lambda to Runnable, invoking it on each run.
 */
package zalvilia.nfcchecklist

class FunctionRunnable(private val function: ()->Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
