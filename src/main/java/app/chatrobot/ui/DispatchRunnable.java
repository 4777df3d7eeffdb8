package app.chatrobot.ui;

/**
 * 类型为 0 时执行 IconCache 的待处理任务并清除调度标记。
 */

public final class DispatchRunnable implements Runnable {

    public final int type;

    public DispatchRunnable(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // The flag is cleared before the task runs, so work scheduled while it runs is
                // posted again.
                IconCache.taskScheduled = false;
                Runnable task = IconCache.pendingTask;
                if (task != null) {
                    task.run();
                }
                return;
            default:
                // Any non-zero type goes here.
        }
    }
}
