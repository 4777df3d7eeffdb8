package app.chatrobot.ui;

/**
 * 类型为 0 时执行 IconCache 的待处理任务并清除调度标记。
 */

public final class DispatchRunnable implements Runnable {

    public final int context;

    public DispatchRunnable(int i) {
        this.context = i;
    }

    @Override
    public final void run() {
        switch (this.context) {
            case 0:
                // The flag is cleared before the task runs, so work scheduled while it runs is
                // posted again.
                IconCache.taskScheduled = false;
                Runnable activity = IconCache.pendingTask;
                if (activity != null) {
                    activity.run();
                }
                return;
            default:
                // Any non-zero type goes here.
        }
    }
}
