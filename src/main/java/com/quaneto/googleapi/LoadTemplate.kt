/*
 * Runs a load-and-cache cycle on the main thread. executeTask posts a task to a main-looper
 * Handler, which calls the subclass's load. The subclass reports back through setResult, from any
 * thread, and that Result is posted to the same Handler. The Handler re-executes retry results
 * until the limit, then calls onRetryFail. It caches successful values by task id and fires
 * dataChange, and for errors it sets error and calls onError.
 */
package com.quaneto.googleapi

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.atomic.AtomicInteger

abstract class LoadTemplate<T> {

    companion object {
        const val LOAD_TASK = 1
        const val LOAD_TASK_RESULT = 2

        const val RETRY_COUNT_MAX = 2
    }

    open class Task(val taskId: Int)

    /**
     * Starts at 0, so the first id from nextTaskId is 1 and each later call yields the next
     * integer.
     */
    private val taskCount = AtomicInteger(0)
    /**
     * Starting at 1 against RETRY_COUNT_MAX of 2, one re-execution is allowed and the next retry
     * result goes to onRetryFail. A success resets it.
     */
    private var continuousRetryCount = AtomicInteger(1)
    private val cacheMap = linkedMapOf<Int, T>()
    /**
     * This is a read-only view of the same map, not a copy, and it lists entries in the order
     * their task ids were first cached.
     */
    val cacheData: Map<Int, T> = cacheMap

    var error: Boolean = false

    var dataChange: () -> Unit = {}


    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                LOAD_TASK_RESULT -> {
                    val result = msg.obj as Result<T>
                    when {
                        /*已取得超過上限的次數*/
                        result.retry && continuousRetryCount.get() >= RETRY_COUNT_MAX -> {
                            onRetryFail()
                        }
                        /*未達上限，重新執行任務*/
                        result.retry && continuousRetryCount.get() < RETRY_COUNT_MAX -> {
                            continuousRetryCount.incrementAndGet()
                            executeTask(result.task!!)
                        }
                        /*成功取得，存入快取並通知更新*/
                        result.success -> {
                            // A success resets the streak, so a later task again gets one
                            // re-execution before onRetryFail.
                            continuousRetryCount.set(1)
                            // dataChange runs inside the lock, after the new entry is already in
                            // cacheData.
                            synchronized(cacheMap) {
                                cacheMap[result.task!!.taskId] = result.value!!
                                dataChange()
                            }

                        }
                        result.error -> {
                            error = true
                            onError(result.throwable!!)
                        }
                    }
                }
                LOAD_TASK -> {
                    requestData(msg.obj as Task)
                }
            }
        }
    }


    fun nextTaskId() = taskCount.incrementAndGet()


    fun setResult(result: Result<T>) {
        Message.obtain(handler, LOAD_TASK_RESULT, result).sendToTarget()
    }

    abstract fun start()
    abstract fun load(task: Task)
    abstract fun onError(throwable: Throwable)
    abstract fun onRetryFail()
    abstract fun isEnd(): Boolean


    fun executeTask(task: Task) {
        Message.obtain(handler, LOAD_TASK, task).sendToTarget()
    }


    fun haveData(): Boolean {
        return cacheMap.isNotEmpty()
    }


    private fun requestData(task: Task) {
        try {
            // This runs on the main thread, and load is expected to hand its outcome to setResult.
            // An Error thrown here goes to onError without setting the error flag.
            load(task)
        } catch (e: Error) {
            onError(e)
        }
    }

    class Result<T>(
        val value: T? = null,
        val success: Boolean = false,
        val error: Boolean = false,
        val throwable: Throwable? = null,
        val retry: Boolean = false,
        val task: LoadTemplate.Task? = null
    ) {
        companion object {
            fun <T> success(task: LoadTemplate.Task, value: T) = LoadTemplate.Result<T>(value, true, task = task)
            fun <T> fail(throwable: Throwable) = LoadTemplate.Result<T>(error = true, throwable = throwable)
            fun <T> retry(task: LoadTemplate.Task) = LoadTemplate.Result<T>(retry = true, task = task)
        }
    }
}
