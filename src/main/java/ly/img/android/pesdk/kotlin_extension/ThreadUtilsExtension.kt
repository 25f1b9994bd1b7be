package ly.img.android.pesdk.kotlin_extension

import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Queues the task on the shared worker thread; tasks sharing a group name go through the same
 * SequencedThreadRunnable group.
 */
fun sequencedTask(group: String, task: () -> Unit) {
    ThreadUtils.getWorker().addTask(object : ThreadUtils.SequencedThreadRunnable(group) {
        override fun run() {
            task.invoke()
        }
    })
}

/**
 * Queues the task on the worker under a replace group rather than a sequence group; what
 * replacement means is left to ThreadUtils.
 */
fun replacedTask(group: String, task: () -> Unit) {
    ThreadUtils.getWorker().addTask(object : ThreadUtils.ReplaceThreadRunnable(group) {
        override fun run() {
            task.invoke()
        }
    })
}

/**
 * The worker only forwards here, so the task body itself runs on the GL thread, not the worker.
 */
fun sequencedGlTask(
    group: String,
    onReject: () -> Unit = {},
    task: () -> Unit
) {
    ThreadUtils.getWorker().addTask(object : ThreadUtils.SequencedThreadRunnable(group) {
        override fun run() {
            // Hands the task over to the GL thread; onReject is called if it cannot run there.
            ThreadUtils.runOnGlThread(group, onReject, task)
        }
    })
}

/**
 * onReject defaults to a no-op, so a rejected GL task is silently dropped unless a handler is
 * given.
 */
fun replacedGlTask(
    group: String,
    onReject: () -> Unit = {},
    task: () -> Unit
) {
    ThreadUtils.getWorker().addTask(object : ThreadUtils.ReplaceThreadRunnable(group) {
        override fun run() {
            // Hands the task over to the GL thread; onReject is called if it cannot run there.
            ThreadUtils.runOnGlThread(group, onReject, task)
        }
    })
}
